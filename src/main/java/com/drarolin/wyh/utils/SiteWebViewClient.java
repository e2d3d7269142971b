package com.drarolin.wyh.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarolin.wyh.activity.M16laoActivity;

/**
 * For a WebView that gives its pages the jsObj bridge: only https pages of the host it shows stay
 * in it; any other link opens in M16laoActivity, which has no bridge.
 */
public class SiteWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("https".equals(uri.getScheme()) && uri.getHost() != null
                && uri.getHost().equals(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            return false;
        }
        view.getContext().startActivity(new Intent(view.getContext(), M16laoActivity.class).putExtra("url", url));
        return true;
    }
}
