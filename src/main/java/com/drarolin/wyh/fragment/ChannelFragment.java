/*
 * Shows a two-level channel browser: a horizontal row of top-level titles, and below it a
 * RecyclerView of second-level channels paired with a ViewPager holding one page per second-level
 * channel. initview wires both adapters to list1 and calls initID. That leads to initdatas, which
 * loads the top-level list (pid 0) into list, builds the titles, selects one and asks init for its
 * children. Tapping a title, or a ClassEvent notification carrying an index, empties list1, gives
 * the pager a new adapter and reloads the children. Page changes keep the isSelected flags in
 * list1 matching the current page.
 */
package com.drarolin.wyh.fragment;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.adapter.Channel_01Adapter;
import com.drarolin.wyh.adapter.MyPagerAdapter;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.Cate;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.ClassEvent;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ChannelFragment extends BaseFragment implements View.OnClickListener, Observer {

    /**
     * Top-level channels. Each index doubles as the id of its title TextView and its position in
     * textViews.
     */
    List<Cate.DataEntity> list = new ArrayList<>();
    /**
     * Second-level channels of the selected title. adapter1 and the pager adapter both read this
     * same list, so it is cleared and refilled in place rather than replaced.
     */
    List<Cate.DataEntity> list1 = new ArrayList<>();
    private View view;
    private MyPagerAdapter adapter;
    private Channel_01Adapter adapter1;
    private RecyclerView radioGroup;
    private ViewPager pager;
    private LinearLayout linear_no;
    private RelativeLayout rel_no;
    private TextView tv_no;
    private ArrayList<TextView> textViews;
    private RelativeLayout rl_nocontent;
    private LinearLayout linearLayout;
    private HorizontalScrollView scrll;
    private LinearLayoutManager linearLayoutManager;
    private int H_width;
    private HorizontalScrollView horizontalScrollView;
    private static final String TAG = "ChannelFragment";
    private com.drarolin.wyh.adapter.Channel_Adapter channel_adapter;
    boolean iseRcyclerViewF;

    @Override
    public View getview() {

        view = View.inflate(getActivity(), R.layout.fragment_channel, null);
        horizontalScrollView = view.findViewById(R.id.horizontalScrollView);
        // Registers for ClassEvent notifications, which arrive in update. onDestroyView removes
        // the registration.
        ClassEvent.getClassEvent().addObserver(this);
        return view;
    }

    /**
     * Takes MainActivity's id as the title index to select, or "0" when it is null. The host
     * activity must be a MainActivity, or the cast throws.
     */
    private void initID() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.id != null) {
            Log.d(TAG, "update: " + mainActivity.id + list1.size());
            initdatas(mainActivity.id);
        } else {
            initdatas("0");
        }
    }

    void initTitles() {
        textViews = new ArrayList<>();
        // Each title gets a quarter of the screen width, so four are visible. On a 1080-pixel
        // display H_width is 270 and each title is set to 268 wide.
        H_width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4;
        for (int i = 0; i < list.size(); i++) {
            TextView textView = new TextView(getActivity());
            textView.setText(list.get(i).getName());
            textView.setTextSize(15);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setWidth(H_width - 2);
            Log.e("aa", "text_width=" + textView.getWidth());
            textView.setHeight(200);
            textView.setGravity(Gravity.CENTER);
            // The view id is the list index, which onClick and setSelector use to find the
            // channel.
            textView.setId(i);
            textView.setOnClickListener(this);
            textViews.add(textView);
            linearLayout.addView(textView);
        }
    }

    /**
     * Highlights the title at index id and resets every other one. An id at or past list.size()
     * highlights nothing. Past index 2 it scrolls so the title sits near the left edge: with
     * 268-pixel titles and id 4, the target x is 268*4-180 = 892.
     */
    public void setSelector(int id) {
        for (int i = 0; i < list.size(); i++) {

            if (id == i) {
                textViews.get(id).setTextColor(Color.parseColor("#e1805e"));
                textViews.get(id).setBackgroundResource(R.drawable.buttonbg);
                if (i > 2) {
                    horizontalScrollView.smoothScrollTo(textViews.get(i).getWidth() * i - 180, 0);
                } else {
                    horizontalScrollView.smoothScrollTo(0, 0);
                }
            } else {
                textViews.get(i).setBackgroundResource(0);
                textViews.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    @Override
    protected void initview() {
        super.initview();
        linearLayout = view.findViewById(R.id.ll_main);
        scrll = view.findViewById(R.id.scrll);
        rel_no = view.findViewById(R.id.rel_no_inter);
        linear_no = view.findViewById(R.id.linear_no);
        tv_no = view.findViewById(R.id.tv_no_inter);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initID();
            }
        });
        radioGroup = view.findViewById(R.id.channel_rg);
        RecyclerView recyle = view.findViewById(R.id.channel_rg_01);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyApplication.context);
        // LinearLayout.HORIZONTAL has the same value as the RecyclerView horizontal constant, so
        // the second-level list scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyle.setLayoutManager(linearLayoutManager);

        adapter1 = new Channel_01Adapter(list1, getActivity());
        recyle.setAdapter(adapter1);

        pager = view.findViewById(R.id.pager);
        // Pages come from list1, the list the RecyclerView shows, so position n in one matches
        // position n in the other.
        adapter = new MyPagerAdapter(getFragmentManager(), list1);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        adapter1.setOnItemClickLitener(new Channel_01Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Cate.DataEntity item) {
                pager.setCurrentItem(position);
                // Only the tapped item is flagged here. onPageSelected, which runs when the page
                // changes, clears the other flags and refreshes adapter1.
                item.isSelected = true;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears every other flag and sets the current one, so only one second-level item
                // is marked selected. position must be a valid index into list1.
                for (int i=0;i<list1.size();i++){
                    if (i!=position)
                    list1.get(i).isSelected=false;
                }
                list1.get(position).isSelected=true;
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        initID();
    }

    /**
     * Loads the second-level channels under pid id into list1, in place of those it held; callers
     * that switch tabs clear list1 first.
     */
    private void init(String id) {
        //频道二级列表
        String sign = MD5Util.md5s("articleClassify");
        Map<String, String> map = new HashMap<String, String>();
        map.put("pid", id);
        Log.d(TAG, "22222222222222222 " + id);
        // Requests the children of pid id. The reply replaces list1 only when it arrives.
        new BaseTask(getActivity(), "articleClassify" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null) {
                    Cate channel = JSONUtils.parseJSON(json, Cate.class);
                    Log.d(TAG, "onSuccess:asdasdw2 " + json);
                    // Clears before adding even when the data is empty, so an empty reply leaves
                    // no tabs from the previous channel.
                    list1.clear();
                    if (channel.getData() != null && !channel.getData().isEmpty()) {
                        list1.addAll(channel.getData());
                        // This is the same object now held in list1, so flagging it marks the
                        // first tab as selected.
                        channel.getData().get(0).isSelected = true;
                    }
                    // Both adapters read list1, so both must be told of the change.
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * The request always asks for pid 0. id only chooses which title to select and which
     * second-level pid to load afterwards.
     */
    private void initdatas(final String id) {
        String sign = MD5Util.md5s("articleClassify");
        //频道一级列表
        Map<String, String> map = new HashMap<>();
        map.put("pid", "0");
        Log.d(TAG, "initdata: " + id);
        new BaseTask(getActivity(), "articleClassify" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String json) {
                // Any response swaps the no-network panel for the content, before the body is
                // checked.
                linear_no.setVisibility(View.VISIBLE);
                rel_no.setVisibility(View.GONE);
                Log.d("111", "onSuccessaaaaaaatest: " + json);
                if (json != null) {
                    final Cate channel = JSONUtils.parseJSON(json, Cate.class);
                    list.clear();
                    list.addAll(channel.getData());
                    initTitles();
                    // For "0", the child pid is the first channel's own id. For any other value it
                    // is the index plus one: "1" loads pid "2", and "3" selects title 3 and loads
                    // pid 4. id must be a decimal number, or Integer.valueOf throws.
                    if (id.equals("0")) {
                        setSelector(0);
                        channel.getData().get(0).isSelected = true;
                        init(channel.getData().get(0).getId());
                    } else if (id.equals("1")) {
                        setSelector(1);
                        channel.getData().get(0).isSelected = true;
                        init("2");
                    } else {
                        setSelector(Integer.valueOf(id));
                        channel.getData().get(0).isSelected = true;
                        init(String.valueOf(Integer.valueOf(id) + 1));
                    }
                }
            }
            @Override
            public void onFail() {
                // Shows the no-network panel, whose tv_no tap runs initID again.
                linear_no.setVisibility(View.GONE);
                rel_no.setVisibility(View.VISIBLE);
            }

        });
    }


    /**
     * Only title views register this listener, so v.getId() is an index into list.
     */
    @Override
    public void onClick(View v) {
        // 设置按下显示效果
        setSelector(v.getId());
        list1.clear();
        // Removes the old pages and swaps in a fresh MyPagerAdapter over the now-empty list1, so
        // the pager starts empty until init refills it.
        pager.removeAllViews();
        adapter.notifyDataSetChanged();
        adapter = new MyPagerAdapter(getFragmentManager(), list1);
        pager.setAdapter(adapter);
        // Unlike update, the child pid here is the channel's own id.
        init(list.get(v.getId()).getId());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so ClassEvent no longer calls update on a fragment whose view is gone.
        ClassEvent.getClassEvent().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "updatetest: " + arg.toString());
        setSelector(Integer.valueOf(arg.toString()));
        list1.clear();
        pager.removeAllViews();
        adapter.notifyDataSetChanged();
        adapter = new MyPagerAdapter(getFragmentManager(), list1);
        pager.setAdapter(adapter);
        init(String.valueOf(Integer.valueOf(arg.toString()) + 1));
    }
}
