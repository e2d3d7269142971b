package com.drarolin.wyh.model;

/**
 * The device's appid and token, decrypted from the token answer's "data" header.
 */
public class Token {

    private String appid;
    private String token;

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }
}
