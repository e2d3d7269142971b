package com.drarolin.wyh.model;

/**
 * The token answer's body: the server's time.
 */
public class Now {

    private String now;

    public String getNow() {
        return now;
    }
}
