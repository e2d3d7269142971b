/*
 * Stand-in for the share SDK (not served by any registry): only the members the app calls.
 * It reaches no other app; see stubs/umeng in the README.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds a share and opens it. open() shares to the platform set, else the first one
 * displayed, and reports it to the callback as done.
 */
public class ShareAction {

    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA chosen = platform != null || displayList.length == 0 ? platform : displayList[0];
        if (listener != null) {
            listener.onStart(chosen);
            listener.onResult(chosen);
        }
    }
}
