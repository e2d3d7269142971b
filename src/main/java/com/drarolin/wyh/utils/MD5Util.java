package com.drarolin.wyh.utils;

import com.drarolin.wyh.globle.MyApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * Lower-case hex MD5 of s in UTF-8.
     */
    public static String md5s(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The query every request carries: the device's appid and token, and the request's sign.
     */
    public static String sing(String sign) {
        return "?appid=" + SPUtils.get(MyApplication.context, "appid", "")
                + "&token=" + SPUtils.get(MyApplication.context, "token", "")
                + "&sign=" + sign;
    }
}
