/*
 * Article search screen with paged results and a stored search history. The search button resets
 * page and sList and calls getData, which saves the keyword to the greenDAO His table and then
 * calls initSearch. initSearch posts keyword and page to "articleList" and, on success, appends
 * results to sList and switches between the no-data, content and history panels. Pulling up from
 * the end of the list increments page and searches again, using the typed keyword or, when the box
 * is empty, the last tapped history tag. initHistory runs once from initView and shows up to ten
 * saved keywords, newest first, as tags in a FlowLayout.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.fragment.Channel_Adapter;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.greendao.His;
import com.drarolin.wyh.greendao.HisDao;
import com.drarolin.wyh.helper.FlowLayout;
import com.drarolin.wyh.model.ChannelFt;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.CommonUtils;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.PullLable_Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerchActivity extends BaseActivity{

    private static final String TAG = "SerchActivity";
    private EditText et_serch;

    private RelativeLayout rl_nodata;
    private RelativeLayout rl_nonet;
    private RelativeLayout rl_data;

    private PullToRefreshListView sListView;
    private Channel_Adapter cAdapter;
    /**
     * Backing list of cAdapter; each request appends to it, so callers must clear it whenever page
     * goes back to 0.
     */
    private List<ChannelFt.DataEntity> sList = new ArrayList<>();

    private ImageView iv_cut;
    private String sign;
    /**
     * Zero-based page index sent with every request; new searches reset it to 0 and each pull-up
     * adds 1 before the request.
     */
    private int page=0;
    private RelativeLayout rl_history;

    private Button[] bt;

    private List<String> list_history = new ArrayList<String>();
    private FlowLayout flow;
    private His his;
    private String sign_history;
    /**
     * Copy of the stored history taken once in initHistory and reversed to newest first; the
     * delete button checks its size.
     */
    private List<His> historyList = new ArrayList<>();

    /**
     * Keyword of the last tapped history tag, used by pull-up loading when the search box is
     * empty.
     */
    private String history="";


    TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is shown only while the box holds text.
            if(et_serch.length() >0){
                iv_cut.setVisibility(View.VISIBLE);
            }else {
                iv_cut.setVisibility(View.GONE);

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_serch);
        sign = MD5Util.md5s("articleList");

        findViewById(R.id.tv_serch_goserch).setOnClickListener(this);
        findViewById(R.id.bt_nowifi).setOnClickListener(this);
        et_serch = findViewById(R.id.et_serch);
        et_serch.addTextChangedListener(textWatcher);

        rl_nodata = findViewById(R.id.rl_serch_nodata);
        rl_nonet = findViewById(R.id.rl_nowifi);
        rl_data = findViewById(R.id.rl_serch_content);
        rl_history = findViewById(R.id.rl_serch_history);
        iv_cut = findViewById(R.id.iv_serch_cut);
        iv_cut.setOnClickListener(this);
        findViewById(R.id.iv_serch_back).setOnClickListener(this);
        findViewById(R.id.iv_serch_delete).setOnClickListener(this);

        sListView = findViewById(R.id.lv_serch);
        // Only pulling from the end triggers loading; onPullDownToRefresh just logs.
        sListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        PullLable_Utils.setPullToRefreshLable(sListView);
        cAdapter = new Channel_Adapter(MyApplication.context, sList,0);
        sListView.setAdapter(cAdapter);

        flow = findViewById(R.id.rl_serch_btcotent);

        sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of sList, so tapping position 1 opens sList.get(0);
                // the article id is passed to App_ArticleActivity as the string extra "aid".
                String aid = String.valueOf(sList.get(position - 1).getId());
                Intent intent=new Intent(SerchActivity.this,App_ArticleActivity.class);
                intent.putExtra("aid",aid);
                LogUtils.d(TAG, "onItemClick:aid "+intent);
                startActivity(intent);
            }
        });

        sListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.d(TAG, "11111onPullDownToRefresh:ddd ");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                String keyword =et_serch.getText().toString();
                LogUtils.d(TAG, "111111onPullUpToRefresh: "+ keyword);
                // With an empty box the next page is fetched for the last tapped history keyword,
                // and the refresh indicator is also closed through CommonUtils.runOnUIThread.
                if (keyword.equals("") || keyword ==null ){
                    LogUtils.d(TAG, "11111111113333onPullUpToRefresh:history "+ history );

                    initSearch(history);

                    CommonUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d(TAG, "111111onPullUpToRefresh:2222111 ");
                            sListView.onRefreshComplete();
                        }
                    });

                }else {
                    initSearch(keyword);
                    LogUtils.d(TAG, "111111onPullUpToRefresh:2222 "+ keyword);

                }
            }
        });

        // Tags are built only here, so keywords saved by later searches appear only when the
        // screen is opened again.
        initHistory();

    }

    /**
     * Loads every stored His row, reverses it and adds one tag per entry for the first min(size,
     * 10), e.g. 14 stored keywords show the 10 newest. Each tag inflates search_tv with
     * attachToRoot false and is added to the flow explicitly. With no stored rows the history
     * panel keeps its layout visibility.
     */
    public void initHistory() {
        List<His> list = MyApplication.hisDao.queryBuilder().list();

        if(list.size() >0) {
            rl_history.setVisibility(View.VISIBLE);
            historyList.addAll(list);
            // newest entries first
            Collections.reverse(historyList);
            LayoutInflater mInflater = LayoutInflater.from(this);

            if(historyList.size() >=10){
                for (int i = 0; i < 10; i++) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.search_tv, flow, false);
                    tv.setText(historyList.get(i).getName());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(TAG, "1111111111onClick: history"+ tv.getText().toString());
                            // Tapping a tag starts a fresh search from page 0 without going
                            // through getData, so the history order is not changed by this tap.
                            page=0;
                            sList.clear();
                            initSearch(tv.getText().toString());
                            history = tv.getText().toString();
                            et_serch.setText(history);
                        }
                    });
                    flow.addView(tv);
                }
            }else {
                for (int i = 0; i < historyList.size(); i++) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.search_tv, flow, false);
                    tv.setText(historyList.get(i).getName());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(TAG, "1111111111onClick: history"+ tv.getText().toString());
                            page=0;
                            sList.clear();
                            initSearch(tv.getText().toString());
                            history = tv.getText().toString();
                            et_serch.setText(history);

                        }
                    });
                    flow.addView(tv);
                }

            }

        }
    }
    /**
     * Saves the typed keyword as the newest history entry, then searches for it. When history is
     * not empty, an existing row with the same name is deleted before inserting, so history [a, b]
     * plus a search for "a" becomes [b, a]. This keeps at most one row per keyword, which the
     * unique() query relies on.
     */
    private  void getData(){
        String keyword =et_serch.getText().toString();

        List<His> histories = MyApplication.hisDao.queryBuilder().list();
        LogUtils.d(TAG, "1111getData: "+ historyList.size());
        if(histories.size() >0) {
            // move an existing entry for this keyword to the end
            His his= MyApplication.hisDao.queryBuilder().where(HisDao.Properties.Name.eq(keyword)).unique();
            if (his != null) {
                MyApplication.hisDao.deleteByKey(his.getId());
            }
            His newHis = new His();
            newHis.setName(keyword);
            MyApplication.hisDao.insert(newHis);
        } else {
            this.his = new His();
            this.his.setName(keyword);
            MyApplication.hisDao.insert(this.his);
        }

        initSearch(keyword);

    }

    /**
     * Sends one page request; it neither resets page nor clears sList, which is up to the caller.
     */
    private void initSearch( String keyword) {

        LogUtils.d(TAG, "111111111initSearch: "+ page);
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("page", String.valueOf(page));
        new BaseTask(SerchActivity.this, "articleList" + MD5Util.sing(sign), map, "post").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String response) {

                LogUtils.d(TAG, "1111111onSuccess: imgarticleList"+MD5Util.sing(sign));
                ChannelFt channelFT = JSONUtils.parseJSON(response, ChannelFt.class);
                if(response !=null){
                    // A status 0 reply with no data on page 0 means nothing matched; on later
                    // pages a null list only ends the loading, leaving the earlier results in
                    // place. Any other status changes no panel.
                    if(channelFT.getStatus() == 0 &&channelFT.getData()==null && page==0){
                        rl_nodata.setVisibility(View.VISIBLE);
                        rl_data.setVisibility(View.GONE);
                        rl_history.setVisibility(View.GONE);
                    } else if(channelFT.getStatus() ==0 &&channelFT.getData() !=null) {
                        rl_data.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        rl_history.setVisibility(View.GONE);
                        // Appends instead of replacing, so pages accumulate in the list in request
                        // order.
                        sList.addAll(channelFT.getData());
                        cAdapter.notifyDataSetChanged();
                    }
                }
                // Closes the pull-up indicator after every success, whether or not data came back.
                sListView.onRefreshComplete();
            }

            @Override
            public void onFail() {
                // A failed request shows the no-network panel; its retry button hides it and calls
                // getData again with the current page and list.
                rl_nonet.setVisibility(View.VISIBLE);
                sListView.onRefreshComplete();
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_serch_back:
                finish();
                break;
            case R.id.iv_serch_cut:
                // Clearing the text also makes the TextWatcher hide this icon.
                et_serch.setText(null);
                break;
            case R.id.tv_serch_goserch:
                // An empty box gets a prompt instead of a request; a non-empty one starts a new
                // search from page 0 with an empty list.
                if(!et_serch.getText().toString().equals("")){
                    page=0;
                    sList.clear();
                    getData();
                } else {
                    ToastMgr.builder.display("请输入关键词进行搜索");
                }
                break;

            case R.id.iv_serch_delete:
                Log.d(TAG, "onClick: 11111111111");
                // Deletes all stored history rows, removes every tag and hides the history panel.
                if(historyList.size() >0) {
                    Log.d(TAG, "onClick: 11111111111");
                    MyApplication.hisDao.deleteAll();
                    flow.removeAllViews();
                    rl_history.setVisibility(View.GONE);
                }

                break;
            case R.id.bt_nowifi:
                rl_nonet.setVisibility(View.GONE);
                getData();
                break;

            default:
                break;
        }
    }
}
