package com.drarolin.wyh.model;

/**
 * An answer's status (0 is success) and message.
 */
public class CommentRelease {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
