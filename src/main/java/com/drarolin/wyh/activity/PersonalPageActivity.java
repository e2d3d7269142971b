/*
 * Shows a user's personal page in a WebView for the username passed in the intent. An edit button
 * is offered only when that username matches the one stored locally. initView configures the
 * WebView, the JavaScript bridge and the buttons. initData checks connectivity, then either shows
 * the no-network panel or loads the center URL built from the stored appid and the URI-encoded
 * username. The retry button reruns initData, and the edit button opens PersonalDateActivity.
 */
package com.drarolin.wyh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.SPUtils;
import com.drarolin.wyh.utils.SiteWebViewClient;
import com.drarolin.wyh.utils.Web_Jump;

public class PersonalPageActivity extends BaseActivity {

    private static final String TAG = "PersonalPageActivity";
    private ImageView iv_back, iv_edit;
    private Intent intent;
    private WebView webView;
    private RelativeLayout rl_title, rl_nonet;
    /**
     * Taken from the "username" extra; it must be present, since initView calls equals on it and
     * initData encodes it.
     */
    private String username;
    /**
     * -1 from NetTypeUtils.getNetype is treated as offline.
     */
    private int net_status;

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_personal_page);
        intent = getIntent();
        rl_title = findViewById(R.id.rl_personalpage_title);
        iv_back = findViewById(R.id.iv_personalpage_back);
        iv_edit = findViewById(R.id.iv_personalpage_edit);
        rl_nonet = findViewById(R.id.rl_personalpager_nonet);
        findViewById(R.id.bt_personalpage_nowifi).setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        // This reading is only logged; initData reads the state again before deciding what to
        // show.
        net_status = NetTypeUtils.getNetype(this);
        Log.d(TAG, "initView: natetype" + net_status);
        username = intent.getStringExtra("username");
        webView = findViewById(R.id.web_personalpage);
        WebSettings webSettings = webView.getSettings();
        /**
         * 设置是否保存表单数据
         */
        webSettings.setSaveFormData(true);
        /**
         * 设置是否支持js
         */
        webSettings.setJavaScriptEnabled(true);
        /**
         * 设置是否支持缩放
         */
        webSettings.setSupportZoom(false);
        /**
         * 设置网页编码格式
         */
        webSettings.setDefaultTextEncodingName("utf-8");
        /**
         * 设置是否可以加载网络图片。
         */
        webSettings.setBlockNetworkImage(false);
        /**
         * 扩大比例的缩放比例
         */
        webSettings.setUseWideViewPort(true);
        // Combined with the wide viewport above, overview mode zooms out so the page's full width
        // fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts call HtmlcallJava on jsObj to hand a string to Web_Jump.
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

                Log.d(TAG, "11111111shouldOverrideUrlLoading: " + view.getTitle());

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The edit icon appears only when the intent's username equals the stored one; for
        // example, "amy" against stored "amy" shows it.
        if (username.equals(SPUtils.get(MyApplication.context, "username", ""))) {
            iv_edit.setVisibility(View.VISIBLE);
        } else {

            iv_edit.setVisibility(View.GONE);
        }
    }

    /**
     * 给JS暴露一个类
     *
     * @return
     */
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                Log.d("=====", "HtmlcallJava: " + object);
                Web_Jump.Jump(object, PersonalPageActivity.this);
                return object;

            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_personalpage_back:
                finish();
                break;
            case R.id.iv_personalpage_edit:
                startActivity(new Intent(this, PersonalDateActivity.class));
                break;
            case R.id.bt_personalpage_nowifi:
                // Retry reruns initData, which re-reads the network state before loading again.
                initData();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        net_status = NetTypeUtils.getNetype(this);
        if (net_status == -1) {
            rl_nonet.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            rl_nonet.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // Uri.encode percent-escapes the username so spaces, ampersands or non-ASCII
            // characters cannot break the query; for example, "a b&c" becomes "a%20b%26c". The
            // appid is inserted as stored, without escaping.
            webView.loadUrl("https://app.example/center?id=" + SPUtils.get(MyApplication.context, "appid", "") + "&username=" + Uri.encode(username));
            LogUtils.d(TAG, "initWebView: https://app.example/center?id=" + SPUtils.get(MyApplication.context, "appid", "") + "&username=" + Uri.encode(username));
        }
    }
}
