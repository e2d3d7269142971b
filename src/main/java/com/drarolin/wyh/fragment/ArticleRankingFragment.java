/*
 * Shows a list of articles fetched from the articleList service with order set to comment, and
 * opens the tapped article. getview inflates the layout, binds Channel_Adapter to the shared aList
 * and calls getData. getData checks connectivity, posts the request and, on a status of 0, swaps
 * the response rows into aList. When there is no network or the request fails, the retry panel
 * appears, and its button calls getData again. initdata only repeats the visibility check.
 */
package com.drarolin.wyh.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.ChannelFt;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//文章排行
public class ArticleRankingFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private ListView aListView;
    private String sign;
    /**
     * Backing list shared with cAdapter. getData replaces its contents, and the item click reads
     * rows from it by position, so the list and the adapter must stay in step.
     */
    private List<ChannelFt.DataEntity> aList = new ArrayList<>();
    private Channel_Adapter cAdapter;
    private int page = 0;
    private Button bt_nowifi;
    private RelativeLayout rl_nowifi;
    private static final String TAG = "ArticleRankingFragment";

    @Override
    public View getview() {
        view = View.inflate(getActivity(), R.layout.fragment_article_ranking, null);
        rl_nowifi = view.findViewById(R.id.rl_nowifi_articleranking);
        sign = MD5Util.md5s("articleList");//字符串加密
        aListView = view.findViewById(R.id.lv_article);
        bt_nowifi = view.findViewById(R.id.bt_nowifi_articleranking);
        bt_nowifi.setOnClickListener(this);
        cAdapter = new Channel_Adapter(MyApplication.context, aList, 3);
        aListView.setAdapter(cAdapter);
        getData();
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records rankingid as "2" in shared preferences before the article opens.
                SPUtils.put(MyApplication.context,"rankingid","2");
                // The row's numeric id travels to App_ArticleActivity as a String extra named aid.
                String aid = String.valueOf(aList.get(position).getId());
                Intent intent = new Intent(getActivity(), App_ArticleActivity.class);
                intent.putExtra("aid", aid);
                startActivity(intent);
            }
        });
        return view;
    }

    private void getData() {
        // A value of -1 is treated as no network: the list is hidden behind the retry panel and no
        // request is sent.
        if (NetTypeUtils.getNetype(MyApplication.context) == -1) {
            rl_nowifi.setVisibility(View.VISIBLE);
            aListView.setVisibility(View.GONE);
        } else {
            rl_nowifi.setVisibility(View.GONE);
            aListView.setVisibility(View.VISIBLE);
            Map<String, String> map = new HashMap<>();
            map.put("order", "comment");
            map.put("page", String.valueOf(page));
            // Posts order=comment and the page number. The endpoint name is articleList followed
            // by MD5Util.sing of the md5s result, and the listener runs when the response arrives.
            new BaseTask(getActivity(), "articleList" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String json) {
                    Log.d(TAG, "11111111onSuccess: " + json);
                    if (json != null) {
                        ChannelFt channelFt = JSONUtils.parseJSON(json, ChannelFt.class);
                        // Only status 0 touches the list, so any other status leaves the rows
                        // already shown in place.
                        if (channelFt.getStatus() == 0) {
                            List<ChannelFt.DataEntity> mList = channelFt.getData();
                            // Replaces the rows shown, so a recreated page lists them once; the
                            // adapter reads aList directly.
                            aList.clear();
                            if (mList != null) {
                                aList.addAll(mList);
                            }
                            // The adapter holds aList itself, so this call is what makes the
                            // ListView redraw with the new rows.
                            cAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail() {
                    Log.d(TAG, "111111artickeonFail: ");
                    rl_nowifi.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    protected void initdata() {
        super.initdata();
        if (NetTypeUtils.getNetype(MyApplication.context) == -1) {
            rl_nowifi.setVisibility(View.VISIBLE);
            aListView.setVisibility(View.GONE);
        } else {
            rl_nowifi.setVisibility(View.GONE);
            aListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled. Other views reaching this listener do nothing.
        switch (v.getId()) {
            case R.id.bt_nowifi_articleranking:
                Log.d(TAG, "111111111onClick: dianjile");
                getData();
                break;
        }
    }
}
