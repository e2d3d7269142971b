/*
 * Shows a fixed web page in a WebView with JavaScript on, zoom off and the layout fitted to the
 * screen width, and closes when the back icon is tapped.
 */
package com.drarolin.wyh.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;

public class LevelInstructionsActivity extends BaseActivity {

    private WebView web_level;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_level_instructions);
        findViewById(R.id.iv_levelinstructions_back).setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {

        web_level= findViewById(R.id.web_level);
        // All settings are applied before loadUrl so the first page load already uses them.
        WebSettings webSettings = web_level.getSettings();
        //不保存密码
        webSettings.setSavePassword(false);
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
        // Together with overview mode below, a page wider than the screen is shrunk to fit its
        // width.
        webSettings.setUseWideViewPort(true);//设置HTML布局适应手机屏幕大小
        webSettings.setLoadWithOverviewMode(true);//如果WebView使用的内容自身的宽度超出了手机屏幕的宽度，则设WebView置自动缩小
        //设置加载的URL
        web_level.loadUrl("http://app.example/app/level");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back icon is handled; other ids do nothing beyond super.onClick.
        switch (v.getId())
        {
            case R.id.iv_levelinstructions_back:
                finish();
                break;
        }
    }
}
