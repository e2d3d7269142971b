/*
 * Shows articles ranked by hit count in a ListView backed by Channel_Adapter with num 1, so each
 * row's counts line shows only the hit count. getview builds the view and the adapter, then calls
 * getData. getData either shows a no-network panel or posts an articleList request ordered by hit
 * and refills the shared list on success. The panel's button retries through onClick, and tapping
 * a row opens that article by its id.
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

/**
 * 点击排行界面
 */

public class ClickRankingFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ClickRankingFragment";
    private ListView mListView;
    private View view;
    private List<ChannelFt.DataEntity> channelList = new ArrayList<>();
    private Channel_Adapter cAdapter;
    /**
     * Only read when the request is built and never changed, so every fetch asks for page 0.
     */
    private int page = 0;
    private RelativeLayout rl_nowifi;
    private Button bt_nowifi;
    /**
     * Set in getview before getData uses it to build the endpoint name.
     */
    private String sign;

    @Override
    public View getview() {

        view = View.inflate(getActivity(), R.layout.fragment_click_ranking, null);
        sign = MD5Util.md5s("articleList");
        // The adapter holds channelList by reference, so getData only has to refill that list and
        // notify.
        cAdapter = new Channel_Adapter(MyApplication.context, channelList, 1);
        mListView = view.findViewById(R.id.ll_click);
        mListView.setAdapter(cAdapter);
        if (cAdapter != null) {
            cAdapter.notifyDataSetChanged();
        }
        rl_nowifi = view.findViewById(R.id.rl_nowifi_clickranking);
        bt_nowifi = view.findViewById(R.id.bt_nowifi_clickranking);
        bt_nowifi.setOnClickListener(this);
        // Runs after rl_nowifi and bt_nowifi are found, because getData toggles the panel.
        getData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores "0" under rankingid before opening the article; CommentRankingFragment
                // stores "1" under the same key.
                SPUtils.put(MyApplication.context, "rankingid", "0");
                String aid = String.valueOf(channelList.get(position).getId());
                Intent intent = new Intent(getActivity(), App_ArticleActivity.class);
                intent.putExtra("aid", aid);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void initdata() {
        super.initdata();

    }

    private void getData() {
        // A network type of -1 counts as no connection: the list is hidden, the retry panel is
        // shown and no request is sent.
        if (NetTypeUtils.getNetype(MyApplication.context) == -1) {
            mListView.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);

        } else {
            mListView.setVisibility(View.VISIBLE);
            rl_nowifi.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("order", "hit");
            map.put("page", String.valueOf(page));
            // The endpoint name is articleList followed by MD5Util.sing of the sign, posted with
            // the order and page fields.
            new BaseTask(getActivity(), "articleList" + MD5Util.sing(sign), map, "post")
                    .handleResponse(new ResponseListener() {
                        @Override
                        public void onSuccess(String t) {
                            if (t != null) {
                                ChannelFt channelFT = JSONUtils.parseJSON(t, ChannelFt.class);
                                // Only status 0 with non-null data replaces the rows. Clearing
                                // first keeps a retry from duplicating them, and any other status
                                // just logs the message and keeps the current rows.
                                if (channelFT.getStatus() == 0) {
                                    if (channelFT.getData() != null) {
                                        channelList.clear();
                                        channelList.addAll(channelFT.getData());
                                        cAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Log.d(TAG, "onSuccess: " + channelFT.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            // The panel is shown while the list stays visible with its earlier
                            // rows.
                            rl_nowifi.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_nowifi_clickranking:
                // The panel is hidden before the retry; getData shows it again if there is still
                // no network.
                rl_nowifi.setVisibility(View.GONE);
                getData();
                break;
            default:
                break;

        }
    }
}
