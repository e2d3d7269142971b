package com.drarolin.wyh.utils;

/**
 * The "data" and "param" headers of the last answer that carried them (the token answer).
 */
public class Head {

    private static final Head header = new Head();
    private String data;
    private String param;

    public static Head getHeader() {
        return header;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
