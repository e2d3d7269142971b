/*
 * An answer for one article: status and msg come from CommentRelease, and data holds the article's
 * title, picture, link and counts plus this user's praise and collect marks. The nested DataBean
 * has only getters, so its fields are set only by the code that parses the answer, and a missing
 * numeric key reads as 0, the int default.
 */
package com.drarolin.wyh.model;

/**
 * One article's status for the device's user.
 */
public class ArticleList extends CommentRelease {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String img;
        private String link;
        private int comment;
        private int discuss;
        private int is_praise;
        private int is_collect;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public int getComment() {
            return comment;
        }

        public int getDiscuss() {
            return discuss;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public int getIs_collect() {
            return is_collect;
        }
    }
}
