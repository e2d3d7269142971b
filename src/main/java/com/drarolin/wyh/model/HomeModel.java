/*
 * Only getters exist, so the fields are filled by parsing the page's message. Every field is a
 * String, and a key the page leaves out makes its getter return null, so callers must check for
 * null before comparing.
 */
package com.drarolin.wyh.model;

/**
 * What a web page asks of the app through jsObj.HtmlcallJava.
 */
public class HomeModel {

    private String action;
    private String type;
    private String artid;
    private String username;
    private String id1;
    private String id;
    private String url;

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getArtid() {
        return artid;
    }

    public String getUsername() {
        return username;
    }

    public String getId1() {
        return id1;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
