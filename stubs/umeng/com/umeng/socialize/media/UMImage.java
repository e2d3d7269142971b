/*
 * Stand-in for the share SDK (not served by any registry): only the members the app calls.
 * It reaches no other app; see stubs/umeng in the README.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image by its URL.
 */
public class UMImage {

    private String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
