/*
 * Shows articles ranked by discuss count, using Channel_Adapter with num 2 so each row's counts
 * line shows only the discuss count. getview builds the list and adapter and calls getData.
 * getData either shows a no-network panel or posts an articleList request ordered by discuss and
 * replaces the shared list with the result. The retry button calls getData again, and tapping a
 * row opens that article.
 */
package com.drarolin.wyh.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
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

/**
 * 评论排行界面
 */

public class CommentRankingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "CommentRankingFragment";
    private ListView mListView;
    private View view;
    private String sign;
    /**
     * Shared by reference with cAdapter; getData empties and refills it in place.
     */
    private List<ChannelFt.DataEntity> commList = new ArrayList<>();
    private Channel_Adapter cAdapter;
    private Button bt_nowifi;
    private RelativeLayout rl_nowifi;
    /**
     * Not read here: the request carries no page field.
     */
    private int page = 0;


    @Override
    public View getview() {

        view = View.inflate(getActivity(), R.layout.fragment_comment_ranking, null);
        // getData needs this to build the endpoint name, so it is set before getData runs.
        sign = MD5Util.md5s("articleList");
        mListView = view.findViewById(R.id.lv_comment);

        cAdapter = new Channel_Adapter(MyApplication.context, commList, 2);
        mListView.setAdapter(cAdapter);
        bt_nowifi = view.findViewById(R.id.bt_nowifi_commranking);
        rl_nowifi = view.findViewById(R.id.rl_commentranking_nowifi);
        bt_nowifi.setOnClickListener(this);
        // Called after the button and panel views are found, because getData toggles rl_nowifi.
        getData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores "1" under rankingid before opening the article by its id, where the hit
                // ranking stores "0".
                SPUtils.put(MyApplication.context, "rankingid", "1");
                String aid = String.valueOf(commList.get(position).getId());
                Intent intent = new Intent(getActivity(), App_ArticleActivity.class);
                intent.putExtra("aid", aid);
                startActivity(intent);
            }
        });
        return view;
    }


    private void getData() {
        // A network type of -1 counts as no connection: the list is hidden, the panel is shown and
        // no request is sent.
        if (NetTypeUtils.getNetype(MyApplication.context) == -1){
            mListView.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            rl_nowifi.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("order", "discuss");
            // Posts to articleList plus MD5Util.sing of the sign, with only the order field.
            new BaseTask(getActivity(), "articleList" + MD5Util.sing(sign), map, "post")
                    .handleResponse(new ResponseListener() {
                        @Override
                        public void onSuccess(String t) {
                            LogUtils.d(TAG, "111111onSuccess: " + t);
                            if (t != null) {
                                ChannelFt channelFt = JSONUtils.parseJSON(t, ChannelFt.class);
                                // On status 0 the list is emptied even when data is null, so a
                                // null result leaves no rows; any other status is ignored and the
                                // old rows stay.
                                if (channelFt.getStatus() == 0) {
                                    List<ChannelFt.DataEntity> mList = channelFt.getData();
                                    commList.clear();
                                    if (mList != null) {
                                        commList.addAll(mList);
                                    }
                                    cAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            LogUtils.d(TAG, "111111onfail");
                            // Failure shows the panel without hiding the list.
                            rl_nowifi.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_nowifi_commranking:
                    // getData hides the panel itself when a network is found, so the button needs
                    // no extra step.
                    getData();
                    break;
            }
    }
}
