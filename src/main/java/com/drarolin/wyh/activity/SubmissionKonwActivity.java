/*
 * Shows a web page with a back button; initView sets the layout, wires the back click, then
 * configures and loads the WebView.
 */
package com.drarolin.wyh.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseActivity;

public class SubmissionKonwActivity extends BaseActivity {
    private ImageView iv_submission_know_back;
    private WebView web_submission;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_submission_konw);
        findViewById(R.id.iv_submission_back).setOnClickListener(this);

        // Must run after setContentView, since initWeb finds the WebView in that layout.
        initWeb();
    }

    private void initWeb() {
        web_submission = findViewById(R.id.web_submission);
        WebSettings webSettings = web_submission.getSettings();
        webSettings.setSavePassword(false);//关闭webview密码保存
        webSettings.setSaveFormData(true);//设置webview保存表单数据
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webSettings.setSupportZoom(false);//设置webview不支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");//设置webview的字符集
        webSettings.setBlockNetworkImage(false);//设置webview加载图片资源
        // Together with overview mode, this applies the page's viewport width and fits the page to
        // the screen width when it loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        web_submission.loadUrl("http://portal.example/app/submission");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_submission_back:
                finish();
                break;
        }
    }
}
