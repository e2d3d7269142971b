/*
 * Stand-in for the share SDK (not served by any registry): only the members the app calls.
 * It reaches no other app; see stubs/umeng in the README.
 */
package com.umeng.socialize.bean;

/**
 * The platforms a share can go to.
 */
public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, WEIXIN_CIRCLE
}
