/*
 * Shows all comments on an article in a WebView, using the same setup as the article page but
 * loading the comment/index path. initView configures the WebView and a JavaScript bridge "jsObj"
 * that routes page calls to Web_Jump. initData checks connectivity and shows either the retry
 * panel or the page, loaded with the aid and the stored appid. The edit icon opens
 * CommentEditActivity with the aid.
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

/*
    全部评论


 */
public class CommentActivity extends BaseActivity {
    private static final String TAG="CommentActivity";
    private WebView web_comment;
    String aid;
    String sign_articleList;
    private ArticleList.DataBean data;
    private RelativeLayout rl_noNet;
    private int netStates;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_comment);
        aid = getIntent().getStringExtra("aid");
        sign_articleList = MD5Util.md5s("articleList/" + aid);
        web_comment = findViewById(R.id.web_comment);

        rl_noNet=findViewById(R.id.rl_nonet_comment);
        rl_noNet.setOnClickListener(this);

        findViewById(R.id.bt_nowifi_comment).setOnClickListener(this);

        findViewById(R.id.iv_comment_edit).setOnClickListener(this);
        findViewById(R.id.iv_comment_back).setOnClickListener(this);

        WebSettings webSettings=web_comment.getSettings();
        web_comment.setWebViewClient(new SiteWebViewClient());
        // Exposes the object from getHtmlObject to page scripts as jsObj; only its
        // @JavascriptInterface method is callable from script.
        web_comment.addJavascriptInterface(getHtmlObject(), "jsObj");
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        initWebView();

    }

    private void initWebView() {

    }

    /**
     * The bridge method passes the page's string to Web_Jump.Jump with this activity and returns
     * it unchanged; Android calls it on a background thread.
     */
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                Log.d("=====", "HtmlcallJava: " + object);
                Web_Jump.Jump(object, CommentActivity.this);
                return object;
            }
        };
    }

    @Override
    public void initData() {
        super.initData();
        netStates = NetTypeUtils.getNetype(MyApplication.context);
        // -1 from NetTypeUtils is treated as offline; any other value loads the page.
        if(netStates==-1){
            rl_noNet.setVisibility(View.VISIBLE);
            web_comment.setVisibility(View.GONE);
        }else {
            rl_noNet.setVisibility(View.GONE);
            web_comment.setVisibility(View.VISIBLE);
            // For aid "12" and stored appid "7" this loads comment/index?aid=12&id=7.
            web_comment.loadUrl("https://comments.example/comment/index?aid="+aid+"&id="+SPUtils.get(MyApplication.context,"appid",""));
        }

    }

    /**
     * rl_noNet is registered with this listener but has no case, so tapping it only runs
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_comment_back:
                finish();
                break;
            case R.id.iv_comment_edit:
                startActivity(new Intent(this, CommentEditActivity.class).putExtra("aid",aid));
                break;
            case R.id.bt_nowifi_comment:
                // Retry runs the connectivity check and page load again.
                initData();
                break;
        }
    }
}
