package com.drarolin.wyh.model;

import java.util.List;

/**
 * Channels under one parent channel.
 */
public class Cate extends CommentRelease {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String name;
        /**
         * The channel shown as selected; set by the app, not by the answer.
         */
        public boolean isSelected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
