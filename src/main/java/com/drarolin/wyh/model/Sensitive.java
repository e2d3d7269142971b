package com.drarolin.wyh.model;

import java.util.List;

/**
 * The words a comment or review may not contain.
 */
public class Sensitive extends CommentRelease {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
