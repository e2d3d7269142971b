/*
 * Shows one of five user-center web pages in a WebView under a title bar, chosen by the "num"
 * intent extra. initView wires the views, the WebView client and the JavaScript bridge. initData
 * maps num 1 to 5 to a title resource and a URL carrying the stored "appid". initWebView then
 * either loads that URL or swaps in the no-network panel when NetTypeUtils reports -1. The retry
 * button reruns initData, so the same page is requested again, and page scripts can pass a string
 * to Web_Jump through jsObj.HtmlcallJava.
 */
package com.drarolin.wyh.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.SiteWebViewClient;
import com.drarolin.wyh.utils.Web_Jump;

public class MyActivity extends BaseActivity {

    private WebView webView;
    private static final String TAG = "MyActivity";
    private RelativeLayout rl_noNet;
    private RelativeLayout rl_title;
    private TextView tv_title;
    /**
     * -1 from NetTypeUtils.getNetype is the only value treated as offline; initWebView re-reads it
     * before every load.
     */
    private int netState;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_my);
        /**
         * 点击返回按钮
         */
        findViewById(R.id.iv_my_back).setOnClickListener(this);
        /**
         * 点击重试按钮
         */
        rl_noNet = findViewById(R.id.rl_my_nowifi);
        findViewById(R.id.bt_nowifi_my).setOnClickListener(this);

        tv_title = findViewById(R.id.tv_my_titlename);
        rl_title = findViewById(R.id.rl_my_title);
        webView = findViewById(R.id.wv_my);
        //获取焦点
        webView.requestFocus();
        //用于去除WebView的滚动条
        webView.setHorizontalScrollBarEnabled(false); //水平滚动
        webView.setVerticalScrollBarEnabled(false);   // 垂直滚动
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //提高其渲染的优先级
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Page scripts reach the object from getHtmlObject as jsObj; only methods annotated
        // @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(getHtmlObject(), "jsObj");

        webView.setWebViewClient(new SiteWebViewClient() {
            /**
             * 不使用浏览器，打开本应用的WebView(返回回退)
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link clicks replace the title set in initData with view.getTitle(); url has not
                // loaded yet, so this reads the title of the page being left.
                tv_title.setText(view.getTitle());
                Log.d(TAG, "11111111shouldOverrideUrlLoading: " + view.getTitle());

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Only logged here; initWebView overwrites it before any URL is loaded.
        netState = NetTypeUtils.getNetype(MyApplication.context);
        LogUtils.d(TAG, "11111111111netState: " + netState);
    }

    /**
     * 给JS暴露一个类
     * @return
     */
    private Object getHtmlObject(){
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object){
                Log.d("=====", "HtmlcallJava: " + object);
                Web_Jump.Jump(object,MyActivity.this);
                return object;

            }
        };
    }

    /**
     * 初始化WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(String url) {
        netState = NetTypeUtils.getNetype(this);
        // When offline, the URL is neither loaded nor stored, so the retry button has to go back
        // through initData to rebuild it.
        if (netState == -1) {
            rl_noNet.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            rl_noNet.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }

    }

    @Override
    public void initData() {
        super.initData();
        String num = getIntent().getStringExtra("num");
        if (num != null) {
            // A non-numeric extra makes parseInt throw NumberFormatException. Values outside 1 to
            // 5 leave the title and WebView untouched. For example, "3" sets mine_comments and
            // loads usercenter/discuss?did= followed by the stored appid.
            int intNum = Integer.parseInt(num);
            switch (intNum) {
                case 1:
                    tv_title.setText(R.string.mine_contribute);
                    initWebView("https://app.example/usercenter/articleaz?did=" + SPUtils.get(MyApplication.context, "appid", ""));
                    Log.d(TAG, "111111initData: ");
                    break;
                case 2:
                    tv_title.setText(R.string.mine_article);
                    initWebView("https://app.example/usercenter/comment?did=" + SPUtils.get(MyApplication.context, "appid", ""));
                    break;
                case 3:
                    tv_title.setText(R.string.mine_comments);
                    initWebView("https://app.example/usercenter/discuss?did=" + SPUtils.get(MyApplication.context, "appid", ""));
                    break;
                case 4:
                    tv_title.setText(R.string.mine_collection);
                    initWebView("https://app.example/usercenter/collection?did=" + SPUtils.get(MyApplication.context, "appid", ""));
                    break;
                case 5:
                    tv_title.setText(R.string.user_news);
                    // Unlike cases 1 to 4, this page takes the appid under the "id" parameter
                    // rather than "did".
                    initWebView("https://app.example/comment/message?id=" + SPUtils.get(MyApplication.context, "appid", ""));

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_my_back:
                finish();
                break;
            case R.id.bt_nowifi_my:
                Log.d(TAG, "11111onClick:bt_nowifi_my ");
                // Retry rereads "num" from the intent and calls initWebView again, which rechecks
                // the network first.
                initData();
                break;


        }
    }


}
