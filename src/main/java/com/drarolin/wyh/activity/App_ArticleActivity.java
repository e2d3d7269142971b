/*
 * Shows one article, chosen by the intent's "aid" extra, in a WebView and lets the user praise,
 * collect, comment on, discuss and share it. initData first requests the article's status, which
 * sets the two boxes, the count badges and the share data. It then configures the WebView and
 * loads the page unless the network type reads as none. Box changes post add or del to the article
 * endpoint and, on success, call the page's add or reduce script. isFirst and collectionIsFirst
 * keep box changes made by the status answer from posting. Praise, collect, comment and discussion
 * need a stored "sex" preference and otherwise open LoginActivity.
 */
package com.drarolin.wyh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.ArticleList;
import com.drarolin.wyh.model.CommentRelease;
import com.drarolin.wyh.retrofit.BaseTask;
import com.drarolin.wyh.retrofit.ResponseListener;
import com.drarolin.wyh.utils.JSONUtils;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.SiteWebViewClient;
import com.drarolin.wyh.utils.Web_Jump;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class App_ArticleActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "App_ArticleActivity";

    /**
     * Article id from the intent's "aid" extra; it goes into every request path, the page URL and
     * the extra handed to the comment and discussion screens.
     */
    String aid;
    private WebView webView;
    private CheckBox cb_collection;
    private CheckBox cb_praise;
    private ImageView iv_comment;
    private ImageView iv_article;
    private RelativeLayout rl_app;
    private RelativeLayout rl_noNet;
    /**
     * MD5 of articleList/<aid> that signs the status GET; sing_release holds the same hash and
     * signs the three POSTs.
     */
    private String sign_articleList;
    /**
     * Status answer's data; stays null until a status request succeeds, and share does nothing
     * while it is null.
     */
    private ArticleList.DataBean data;
    private String sing_release;
    // false while a box's next change is the status answer's own, which sends nothing
    private boolean isFirst = true;
    private boolean collectionIsFirst = true;
    /**
     * Platform read from the intent's "platform" extra each time share is tapped.
     */
    private SHARE_MEDIA share_media;
    private UMImage img;
    /**
     * Badge for the article's comment count, filled by the status answer.
     */
    private TextView tv_article;
    /**
     * Badge for the article's discussion count.
     */
    private TextView tv_comment;

    /**
     * Reads aid and builds the hashes before the layout is inflated; the box listeners are
     * attached here, so later setChecked calls from the status answer also reach onCheckedChanged.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        super.initView();
        aid = getIntent().getStringExtra("aid");
        LogUtils.d(TAG, "11111111111initView:aid " + aid);
        // Both hashes cover the same string, e.g. aid 7 gives the MD5 of articleList/7.
        sign_articleList = MD5Util.md5s("articleList/" + aid);
        sing_release = MD5Util.md5s("articleList/" + aid);

        setContentView(R.layout.activity_app__article);
        findViewById(R.id.iv_apparticle_back).setOnClickListener(this);
        findViewById(R.id.bt_nowifi_app).setOnClickListener(this);
        findViewById(R.id.iv_article_share).setOnClickListener(this);
        rl_app = findViewById(R.id.rl_app);
        rl_noNet = findViewById(R.id.rl_app_nonet);
        rl_app = findViewById(R.id.rl_app);
        rl_noNet = findViewById(R.id.rl_app_nonet);
        iv_comment = findViewById(R.id.iv_article_comment);
        iv_article = findViewById(R.id.iv_article_articl);
        cb_collection = findViewById(R.id.iv_article_collection);
        cb_praise = findViewById(R.id.iv_article_praise);
        cb_collection.setOnCheckedChangeListener(this);
        cb_praise.setOnCheckedChangeListener(this);
        iv_article.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        tv_article = findViewById(R.id.tv_article_new);
        tv_comment = findViewById(R.id.tv_articlecomment_new);

    }


    @Override
    public void initData() {
        super.initData();
        // The status request goes out before the WebView is set up; its answer touches only data,
        // the boxes and the badges, not the WebView.
        getArticleStatus();
        webView = findViewById(R.id.web_arti_cle);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        // Script must run for the jsObj bridge and for the add and reduce calls made after praise
        // and collection succeed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Page script reaches the object from getHtmlObject as window.jsObj, e.g.
        // jsObj.HtmlcallJava(...).
        webView.addJavascriptInterface(getHtmlObject(), "jsObj");
        webView.setWebViewClient(new SiteWebViewClient() {
            // Only logs the URL and leaves the decision to SiteWebViewClient.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtils.d(TAG, "shouldOverrideUrlLoading: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        LogUtils.d(TAG, "init: " + aid);
        loadData();

    }

    /**
     * 文章请求状态
     */
    private void getArticleStatus() {
        // GETs articleList/<aid> followed by whatever MD5Util.sing returns for the hash, and
        // parses the answer as ArticleList.
        new BaseTask(this, "articleList/" + aid + MD5Util.sing(sign_articleList), "get").handleResponse(new ResponseListener() {
            @Override
            public void onSuccess(String t) {
                LogUtils.d(TAG, "111111onSuccess: t" + t);
                // A null body is ignored, and data is taken only when status is 0 and data is
                // present, so a failed answer keeps the previous values.
                if (t != null) {
                    ArticleList articleList = JSONUtils.parseJSON(t, ArticleList.class);
                    if (articleList.getStatus() == 0 && articleList.getData() != null) {
                        data = articleList.getData();
                        LogUtils.d(TAG, "1111111111111onSuccess: " + data);
                        // Box states are applied only for a logged-in user; otherwise the boxes
                        // stay as they are.
                        if (SPUtils.contains(MyApplication.context, "sex")) {
                            // Trace for is_collect 1 on an unchecked box: collectionIsFirst
                            // becomes false, and setChecked(true) fires onCheckedChanged, which
                            // resets the flag and posts nothing. On a box that is already checked,
                            // the flag stays true and setChecked fires nothing.
                            if (data.getIs_collect()==1) {
                                collectionIsFirst = cb_collection.isChecked();
                                cb_collection.setChecked(true);
                            }
                            // For 0 the box is cleared and the flag set true, so the user's next
                            // tap posts again.
                            if (data.getIs_collect()==0) {
                                cb_collection.setChecked(false);
                                collectionIsFirst = true;
                            }
                            // Same trace as the collection box, using isFirst.
                            if (data.getIs_praise()==1) {
                                isFirst = cb_praise.isChecked();
                                cb_praise.setChecked(true);
                            }
                            if (data.getIs_praise()==0) {
                                cb_praise.setChecked(false);
                                isFirst = true;
                            }
                        }
                        //评论小红点
                        if (data.getComment()==0){
                            // Badge rule: 0 hides it, 1 to 99 shows the number, and over 99 shows
                            // 99+, e.g. 150 shows 99+. A negative count matches no branch and
                            // leaves the badge unchanged.
                            tv_article.setVisibility(View.GONE);
                        }else if (data.getComment()>0&&data.getComment()<100){
                            tv_article.setVisibility(View.VISIBLE);
                            tv_article.setText(String.valueOf(data.getComment()));
                        }else if (data.getComment()>99){
                            tv_article.setVisibility(View.VISIBLE);
                            tv_article.setText("99+");
                        }

                        //讨论小红点
                        if (data.getDiscuss()==0){
                            // Same rule for the discussion count, where 100 and above show 99+.
                            tv_comment.setVisibility(View.GONE);
                        }else if (data.getDiscuss()>0&&data.getDiscuss()<100){
                            tv_comment.setVisibility(View.VISIBLE);
                            tv_comment.setText(String.valueOf(data.getDiscuss()));
                        }else if (data.getDiscuss()>=100){
                            tv_comment.setVisibility(View.VISIBLE);
                            tv_comment.setText("99+");
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // Failure only logs; data and the boxes keep their previous state.
                LogUtils.d(TAG, "111111faile");
            }
        });
    }


    /**
     * 供网页js调用的接口对象
     */
    private Object getHtmlObject() {
        // Only methods marked @JavascriptInterface are visible to page script; WebView calls them
        // on its own background thread, not the UI thread.
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                // Logged through Log directly, so it appears even when LogUtils is switched off.
                Log.d("=====", "HtmlcallJava: " + object);
                // The page's string is handed to Web_Jump with this activity and then echoed back
                // to the page as the return value.
                Web_Jump.Jump(object, App_ArticleActivity.this);
                return object;
            }


        };
    }

    /**
     * 当网络可用时才可以请求数据
     */
    private void loadData() {
        // A network type of -1 is treated as no connection: the no-network panel replaces the
        // content and nothing is loaded.
        if (NetTypeUtils.getNetype(MyApplication.context) == -1) {
            rl_noNet.setVisibility(View.VISIBLE);
            rl_app.setVisibility(View.GONE);
        } else {
            rl_noNet.setVisibility(View.GONE);
            rl_app.setVisibility(View.VISIBLE);
            // The page URL carries aid and the stored appid, which is empty if none is stored,
            // e.g. aid 12 with no appid loads ...apparticle?aid=12&id=.
            webView.loadUrl("https://app.example/apparticle" + "?aid=" + aid + "&id=" + SPUtils.get(MyApplication.context, "appid", ""));
            Log.d(TAG, "1111111Contents.apparticle " + "https://app.example/apparticle" + "?aid=" + aid + "&id=" + SPUtils.get(MyApplication.context, "appid", ""));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_apparticle_back:
                finish();
                break;
            //查看评论
            case R.id.iv_article_comment:
                // A stored "sex" preference is taken as being logged in; without it the user gets
                // a prompt and LoginActivity instead.
                if (SPUtils.contains(MyApplication.context, "sex")) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("aid", aid);
                    startActivity(intent);
                } else {
                    ToastMgr.builder.display("请登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            //查看讨论
            case R.id.iv_article_articl:
                // Same login check as for comments; the discussion screen also gets aid.
                if (SPUtils.contains(MyApplication.context, "sex")) {
                    Intent intent = new Intent(this, ArticleActivity.class);
                    intent.putExtra("aid", aid);
                    Log.d(TAG, "11111onClick: " + aid);
                    startActivity(intent);
                } else {
                    ToastMgr.builder.display("请登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            //分享
            case R.id.iv_article_share:
                // the link and title come with the article's status
                if (data == null) {
                    break;
                }
                // The thumbnail URL is the image host plus the path from the status answer.
                UMImage img = new UMImage(this, "http://images.example" + data.getImg());
                // The platform comes from the launching intent; the panel still lists four
                // platforms to pick from.
                share_media = (SHARE_MEDIA) getIntent().getSerializableExtra("platform");
                UMWeb web = new UMWeb(data.getLink());
                web.setTitle(data.getTitle());
                LogUtils.d(TAG, "o11111111nClick: " + data.getTitle());
                LogUtils.d(TAG, "o11111111nClick:img " + img);
                LogUtils.d(TAG, "o11111111nClick:img " + "http://images.example" + data.getImg());
                web.setThumb(img);
                // The description is fixed text, not taken from the article.
                web.setDescription("说点什么吧");
                // open shows the share panel, and umShareListener receives the outcome.
                new ShareAction(App_ArticleActivity.this)
                        .withText("")
                        .setPlatform(share_media)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open();
                break;
            case R.id.bt_nowifi_app:
                // Retry repeats both steps of initData: the status request, then the network check
                // with page load.
                getArticleStatus();
                loadData();
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes follow one pattern. When not logged in, the box is cleared and LoginActivity
        // opens. A false flag means the change came from the status answer, so the flag is reset
        // and nothing is posted. Otherwise the new state is posted as add or del.
        switch (buttonView.getId()) {
            case R.id.iv_article_praise:
                LogUtils.d(TAG, "11111isfirst " + isFirst);
                if (SPUtils.contains(MyApplication.context, "sex")) {
                    if (!isFirst) {
                        LogUtils.d(TAG, "111111111111onCheckedCh: ");
                        isFirst = true;
                    } else if (isChecked) {
                        Log.d(TAG, "111111111111onCheckedChanged: ");
                        // The box already holds this state, so this setChecked fires no further
                        // change.
                        cb_praise.setChecked(true);
                        praise("add");
                    } else {
                        cb_praise.setChecked(false);
                        praise("del");
                    }
                } else {
                    // Clearing a box the user just checked fires this method again with isChecked
                    // false.
                    cb_praise.setChecked(false);
                    ToastMgr.builder.display("请登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.iv_article_collection:
                if (SPUtils.contains(MyApplication.context, "sex")) {
                    if (!collectionIsFirst) {
                        collectionIsFirst = true;
                    } else if (isChecked) {
                        cb_collection.setChecked(true);
                        collection("add");
                    } else {
                        cb_collection.setChecked(false);
                        collection("del");
                    }
                } else {
                    cb_collection.setChecked(false);
                    ToastMgr.builder.display("请登录");
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;

        }

    }

    /**
     * 点赞请求
     *
     * @param value 要加的参数
     */
    private void praise(final String value) {
        // Posts key praise with value add or del to the signed article path; on status 0 it toasts
        // the server message and calls add('dz') or reduce('dz') in the page.
        Map<String, String> map = new HashMap<>();
        map.put("key", "praise");
        map.put("value", value);
        new BaseTask(this, "articleList/" + aid + MD5Util.sing(sing_release), map, "post")
                .handleResponse(new ResponseListener() {
                    @Override
                    public void onSuccess(String t) {
                        LogUtils.d(TAG, "1111111onSuccess: t" + t);
                        if (t != null) {
                            CommentRelease cRelease = JSONUtils.parseJSON(t, CommentRelease.class);
                            // A non-zero status also toasts the server message; neither it nor
                            // onFail reverts the checkbox.
                            if (cRelease.getStatus() == 0) {
                                ToastMgr.builder.display(cRelease.getMsg());
                                if (value.equals("add")) {
                                    webView.loadUrl("javascript:add('" + "dz" + "')");
                                }
                                if (value.equals("del")) {
                                    webView.loadUrl("javascript:reduce('" + "dz" + "')");
                                }
                            } else {
                                ToastMgr.builder.display(cRelease.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });

    }

    /**
     * 收藏请求
     *
     * @param value 要加的参数
     */
    private void collection(final String value) {
        // Same request as praise, with key collection and page marker sc.
        Map<String, String> map = new HashMap<>();
        map.put("key", "collection");
        map.put("value", value);
        new BaseTask(this, "articleList/" + aid + MD5Util.sing(sing_release), map, "post")
                .handleResponse(new ResponseListener() {
                    @Override
                    public void onSuccess(String t) {
                        LogUtils.d(TAG, "1111111onSuccess:collection t" + t);
                        if (t != null) {
                            CommentRelease cRelease = JSONUtils.parseJSON(t, CommentRelease.class);
                            if (cRelease.getStatus() == 0) {
                                ToastMgr.builder.display(cRelease.getMsg());
                                if (value.equals("add")) {
                                    webView.loadUrl("javascript:add('" + "sc" + "')");
                                }
                                if (value.equals("del")) {
                                    webView.loadUrl("javascript:reduce('" + "sc" + "')");
                                }
                            } else {
                                ToastMgr.builder.display(cRelease.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });

    }

    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

            LogUtils.d(TAG, "11111111onStart: ");
        }

        // Once a share succeeds, it is reported by posting key share with value APP分享 to the
        // article path. Status 0 shows a fixed success toast; any other status shows the server
        // message.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.d(TAG, "11111111onResult: ");
            Map<String, String> map = new HashMap<>();
            map.put("key", "share");
            map.put("value", "APP分享");
            LogUtils.d(TAG, "111111111111111run: share" + MD5Util.sing(MD5Util.md5s("share")));
            new BaseTask(App_ArticleActivity.this, "articleList/" + aid + MD5Util.sing(sing_release), map, "post").handleResponse(new ResponseListener() {
                @Override
                public void onSuccess(String t) {
                    LogUtils.d(TAG, "11111111111onSuccess: ttt" + t);
                    if (t != null) {
                        CommentRelease cRelease = JSONUtils.parseJSON(t, CommentRelease.class);
                        if (cRelease.getStatus() == 0) {
                            ToastMgr.builder.display("分享成功");
                        } else {
                            ToastMgr.builder.display(cRelease.getMsg());
                        }
                    }
                }

                @Override
                public void onFail() {
                    LogUtils.d(TAG, "11111111111onfaile");
                }
            });
        }

        // Every share error shows the same not-installed toast; the throwable's message only goes
        // to the log.
        @Override
        public void onError(SHARE_MEDIA share_media , Throwable throwable) {
            Toast.makeText(App_ArticleActivity.this,"分享失败，没有安装应用",Toast.LENGTH_LONG).show();
            LogUtils.d(TAG,"111"+"onError: " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

    };

    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                Log.d(TAG, "111111111handleMessage: "+msg);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                    }
                }).start();
                Looper.loop();
            }
        }
    };



    /**
     * Every result is handed to UMShareAPI so the share library can process results from screens
     * it started; the rest only logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(App_ArticleActivity.this).onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "11111onActivityResult:requestCode " + requestCode);
        LogUtils.d(TAG, "11111onActivityResult:resultCode " + resultCode);
        LogUtils.d(TAG, "11111onActivityResult:data " + data);
    }
}
