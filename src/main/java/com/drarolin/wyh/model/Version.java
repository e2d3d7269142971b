/*
 * A parsed newest-version answer. The version and type in data are Strings, so type is compared as
 * the text "0" or "1", and a missing data object leaves getData returning null.
 */
package com.drarolin.wyh.model;

/**
 * The newest version; type "0" may be skipped, "1" is forced.
 */
public class Version extends CommentRelease {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String url;
        private String brief;
        private String type;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getBrief() {
            return brief;
        }

        public String getType() {
            return type;
        }
    }
}
