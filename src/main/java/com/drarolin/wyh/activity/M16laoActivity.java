/*
 * Loads the URL passed in the "url" intent extra into a WebView, or shows a no-network panel
 * instead when NetTypeUtils.getNetype returns -1. The retry button calls initData again, so each
 * press re-checks the network and either keeps the panel or swaps to the WebView and loads the
 * page.
 */
package com.drarolin.wyh.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;
import com.drarolin.wyh.utils.NetTypeUtils;

public class M16laoActivity extends BaseActivity {

    private WebView webView;
    private Button bt_nowifi;
    private RelativeLayout rl_nowifi;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_m16lao);
        rl_nowifi= findViewById(R.id.rl_nowifi_m16lao);
        webView= findViewById(R.id.webView);
        findViewById(R.id.bt_nowifi_m16lao).setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        //设置保存表单数据的
        webSettings.setSaveFormData(true);
        //设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置不支持缩放
        webSettings.setSupportZoom(false);
        //设置文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //允许WebView加载网络图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);//设置HTML布局适应手机屏幕大小
        webSettings.setLoadWithOverviewMode(true);//如果WebView使用的内容自身的宽度超出了手机屏幕的宽度，则设WebView置自动缩小
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        super.initData();
        // A missing "url" extra makes the toString call throw NullPointerException.
        String url = getIntent().getStringExtra("url").toString();
        // Both views' visibility is set on every call so a retry after the network returns swaps
        // the panel out correctly.
        if (NetTypeUtils.getNetype(this)==-1){
            webView.setVisibility(View.GONE);
            rl_nowifi.setVisibility(View.VISIBLE);
        }else {
            rl_nowifi.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_nowifi_m16lao:
                // Retry simply reruns initData, repeating the network check and load.
                initData();
                break;
        }
    }
}
