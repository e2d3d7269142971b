/*
 * Shows an article's comment page in a WebView, selected by the "aid" extra of the launching
 * intent. initView builds the views and sets up the WebView with a JavaScript bridge named
 * "jsObj". Calls made through that bridge are handed to Web_Jump. initData reads the view fields
 * that initView assigns, so it has to run after initView. It checks connectivity, then shows
 * either a no-network panel or the page, loaded with the aid and the stored "appid". The retry
 * button runs initData again, and the edit icon opens ArticleEditActivity with the same aid.
 */
package com.drarolin.wyh.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.ArticleList;
import com.drarolin.wyh.utils.MD5Util;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.SiteWebViewClient;
import com.drarolin.wyh.utils.Web_Jump;

public class ArticleActivity extends BaseActivity {

    private static final String TAG = "ArticleActivity";
    private WebView wev_article;
    private int netStates;
    private RelativeLayout rl_noNet;
    /**
     * Taken from the intent extra; if the extra is missing this is null and the URL built later
     * contains the text "null".
     */
    String aid;
    String sign_articleList;
    private ArticleList.DataBean data;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_article);
        aid = getIntent().getStringExtra("aid");
        Log.d(TAG, "111111initView: aid"+aid);
        sign_articleList = MD5Util.md5s("articleList/" + aid);
        findViewById(R.id.iv_article_back).setOnClickListener(this);
        rl_noNet=findViewById(R.id.rl_nonet_article);
        findViewById(R.id.bt_nowifi_article).setOnClickListener(this);

        rl_noNet.setOnClickListener(this);
        findViewById(R.id.iv_article_edit).setOnClickListener(this);

        wev_article = findViewById(R.id.web_article);
        wev_article.setWebViewClient(new SiteWebViewClient());
        // Page scripts reach the object from getHtmlObject as jsObj; on Android only methods
        // marked @JavascriptInterface are callable from script.
        wev_article.addJavascriptInterface(getHtmlObject(), "jsObj");
        WebSettings webSettings = wev_article.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        netStates = NetTypeUtils.getNetype(MyApplication.context);
    }
    /**
     * HtmlcallJava receives a string from page JavaScript, passes it to Web_Jump.Jump with this
     * activity, and returns the same string to the script. Android runs bridge methods on a
     * background thread, not the main thread.
     */
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                Log.d("=====", "HtmlcallJava: " + object);
                Web_Jump.Jump(object, ArticleActivity.this);
                return object;
            }
        };
    }


    /**
     * The network type is read again on every call, so pressing retry reflects the current
     * connection; -1 is treated as offline, which hides the WebView and shows the retry panel.
     */
    @Override
    public void initData() {
        super.initData();
        netStates = NetTypeUtils.getNetype(MyApplication.context);
        Log.d(TAG, "11111111init: "+netStates);
        if(netStates==-1){
            rl_noNet.setVisibility(View.VISIBLE);
            wev_article.setVisibility(View.GONE);
        }else {
            Log.d(TAG, "11111111init: youwang");
            rl_noNet.setVisibility(View.GONE);
            wev_article.setVisibility(View.VISIBLE);
            // For example, aid "12" with stored appid "7" loads comment/comment?aid=12&id=7.
            wev_article.loadUrl("https://comments.example/comment/comment?aid=" +aid+"&id="+ SPUtils.get(MyApplication.context,"appid",""));
            Log.d(TAG, "111111iniurl: "+"https://comments.example/comment/comment?aid=" +aid+"&id="+SPUtils.get(MyApplication.context,"appid",""));
        }

    }

    /**
     * rl_noNet has this activity as its click listener but no case here, so tapping the panel only
     * does what super.onClick does.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_article_back:
                finish();
                break;
            case R.id.iv_article_edit:
                startActivity(new Intent(this, ArticleEditActivity.class).putExtra("aid",aid));
                break;
            case R.id.bt_nowifi_article:
                Log.d(TAG, "1111onClick:bt_nowifi_article ");
                // Retry repeats the connectivity check and, if online, loads the page.
                initData();
                break;
        }
    }
}
