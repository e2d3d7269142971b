/*
 * Stand-in for the share SDK (not served by any registry): only the members the app calls.
 * It reaches no other app; see stubs/umeng in the README.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Where the WeChat app answers a share; nothing answers here.
 */
public class WXCallbackActivity extends Activity {
}
