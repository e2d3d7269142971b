/*
 * Shows a web page in a WebView and lets the page's script call back into the app. initview
 * chooses a cache mode from the network state, applies settings, registers the bridge object under
 * the name "jsObj" and then loads the page. When the page calls the bridge method, its string
 * argument is forwarded to Web_Jump.Jump together with the hosting activity.
 */
package com.drarolin.wyh.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarolin.wyh.R;
import com.drarolin.wyh.base.BaseFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.NetTypeUtils;
import com.drarolin.wyh.utils.Web_Jump;

public class WangShouYuFragment extends BaseFragment{
    private View view;
    private WebView webView;

    @Override
    public View getview() {
        view = View.inflate(getActivity(), R.layout.fragment_wangshouyu, null);
        return view;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initview() {
        webView = view.findViewById(R.id.wb_wangshouyu);
        // When getNetype returns -1, any cached copy is used regardless of expiry and the network
        // is tried only if none exists; otherwise normal cache rules apply.
        if(NetTypeUtils.getNetype(MyApplication.context) == -1){
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }


        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Registered before loadUrl, so the object is already exposed when the page's script first
        // runs.
        webView.addJavascriptInterface(getHtmlObject(),"jsObj");
        webView.loadUrl("https://m.host.example/app/firpage");
    }

    /**
     * 供Html开放的接口
     */
    private Object getHtmlObject(){
        return new Object(){
            // Callable from page script as jsObj.HtmlcallJava; WebView invokes it on a background
            // thread, not the UI thread. The argument is returned unchanged to the caller.
            @JavascriptInterface
            public String HtmlcallJava(String object) {
                Log.d("=====", "HtmlcallJava: "+object);
                Web_Jump.Jump(object,getActivity());
                return object;
            }
        };
    }

}
