/*
 * A parsed page of articles: status and msg come from CommentRelease, and each DataEntity is one
 * article row with its picture, author head picture, author, time, classify label, title and three
 * counts.
 */
package com.drarolin.wyh.model;

import java.util.List;

/**
 * A page of articles; data is null when the page is empty.
 */
public class ChannelFt extends CommentRelease {

    private List<DataEntity> data;

    /**
     * Check for null before iterating or taking the size.
     */
    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String img;
        private String head_img;
        private String author;
        /**
         * Stays the text the answer sent; nothing here parses it into a time.
         */
        private String created_at;
        private String classify;
        private String title;
        /**
         * Missing counts read as 0, the int default.
         */
        private int hit;
        private int discuss;
        private int comment;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getAuthor() {
            return author;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getClassify() {
            return classify;
        }

        public String getTitle() {
            return title;
        }

        public int getHit() {
            return hit;
        }

        public int getDiscuss() {
            return discuss;
        }

        public int getComment() {
            return comment;
        }
    }
}
