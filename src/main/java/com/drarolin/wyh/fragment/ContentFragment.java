/*
 * Shows a paged, pull-to-refresh list of articles for one channel, whose id arrives in the
 * fragment arguments under "title" and is sent as cid. getview inflates the layout, and initview
 * wires the list, the adapter (num 0, all three counts) and the refresh callbacks. initdata posts
 * one page request, and its rows are appended to the shared list. Pulling down clears the list and
 * fetches page 0 again, while pulling up moves to the next page. getview has to run before
 * initview, because initview reads the inflated view field.
 */
package com.drarolin.wyh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarolin.wyh.R;
import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.model.ChannelFt;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.PullLable_Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * content_fragment   继承基类 并且实现页面数据适配
 */


public class ContentFragment extends BaseFragment {

    private static final String TAG = "ContentFragment";
    private View view;
    private PullToRefreshListView listview;
    private List<ChannelFt.DataEntity> list = new ArrayList<>();
    private Channel_Adapter channel_adapter;
    /**
     * Index of the page to request; pull-up increments it before fetching and a failed fetch steps
     * it back.
     */
    private int page = 0;
    private TextView textView;
    private RelativeLayout no_rel;

    /**
     * The bundle has to hold the channel id under "title", because initdata reads it on every
     * fetch.
     */
    public static Fragment getInstance(Bundle bundle) {
        ContentFragment fragment=new ContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getview() {
        view = View.inflate(getActivity(), R.layout.fragment_content, null);
        return view;
    }

    /**
     * 适配数据
     */
    @Override
    protected void initview() {
        super.initview();
        listview = view.findViewById(R.id.connet_list);
        PullLable_Utils.setPullToRefreshLable(listview);
        textView = view.findViewById(R.id.tv_wz);
        no_rel = view.findViewById(R.id.tv_no_rel);

        // Num 0 makes each row show the hit, discuss and comment counts together.
        channel_adapter = new Channel_Adapter(getActivity(), list,0);


        listview.setAdapter(channel_adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared (and the adapter told) and page reset to 0 before
                // reloading, so the first page replaces the old rows. Mode BOTH turns pull-up
                // back on after an empty page had limited it to pull-down.
                list.clear();
                channel_adapter.notifyDataSetChanged();
                page = 0;
                initdata();
                listview.setMode(PullToRefreshBase.Mode.BOTH);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before initdata so the request asks for the following page, for
                // example 1 after the first load of page 0.
                page++;
                initdata();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), App_ArticleActivity.class);
                // Positions here count the pull-to-refresh header row, so position 1 is list item
                // 0.
                intent.putExtra("aid",""+list.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initdata() {
        super.initdata();
        String sign =  MD5Util.md5s("articleList");

        Map<String,String> map = new HashMap<>();
        Log.d(TAG, "onSuccessaaaaaaa:: "+getArguments().getString("title"));

        // getArguments must be non-null and hold "title", which getInstance supplies; the value is
        // sent as the cid field.
        map.put("cid",getArguments().getString("title"));
        map.put("page", String.valueOf(page));

        Log.d(TAG, "onSuccessaaaaaaa: http://api.example:8000/api/articleList"+ MD5Util.sing(sign));
        // Same articleList endpoint and sign scheme as the ranking fragments, here with cid and
        // page.
        new BaseTask(getActivity(),"articleList"+MD5Util.sing(sign),map,"post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                Log.d(TAG, "onSuccessaaaaaaa:: "+t);
                if (t != null) {
                    ChannelFt c = JSONUtils.parseJSON(t, ChannelFt.class);
                    // Non-null data is appended rather than replacing the rows, so pages build up
                    // until a pull-down clears them; textView is hidden once rows arrive.
                    if(c.getData() != null) {
                        list.addAll(c.getData());
                        channel_adapter.notifyDataSetChanged();
                        textView.setVisibility(View.GONE);
                    }else{
                        // Null data is treated as the end: no_rel becomes the empty view and the
                        // mode drops to pull-from-start, so pull-up cannot request past the end
                        // until a pull-down restores BOTH.
                        no_rel.setVisibility(View.VISIBLE);
                        listview.getRefreshableView().setEmptyView(no_rel);
                        listview.onRefreshComplete();
                        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Ends the refresh indicator for any non-null response.
                    listview.onRefreshComplete();
                }
            }



            @Override
            public void onFail() {
                // a failed pull-up asks for the same page next time
                if (page > 0) {
                    page--;
                }
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment through its manager when that manager exists and is not destroyed,
        // then notifies the adapter.
        FragmentManager f = getFragmentManager();
        if(f != null && !f.isDestroyed()){
            FragmentTransaction ft = f.beginTransaction();
            if (ft != null) {
              ft.remove(this).commit();
            }
        }

        channel_adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channel_adapter.notifyDataSetChanged();
    }

}
