/*
 * Stand-in for the share SDK (not served by any registry): only the members the app calls.
 * It reaches no other app; see stubs/umeng in the README.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Receives the platforms' answers; there are none here.
 */
public class UMShareAPI {

    private static final UMShareAPI api = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return api;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
