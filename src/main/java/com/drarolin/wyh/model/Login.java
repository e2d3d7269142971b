/*
 * A parsed user answer: status and msg come from CommentRelease, and data holds username, img,
 * sex, mobile and content plus level, diss, comm and pra, all held as Strings. SetUserInfo and
 * UserInfo add nothing, so they parse the same shape; uploadHead in PersonalDateActivity reads
 * only data's img from a SetUserInfo.
 */
package com.drarolin.wyh.model;

/**
 * An answer whose data is the user.
 */
public class Login extends CommentRelease {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String img;
        private String sex;
        private String mobile;
        private String level;
        private String diss;
        private String comm;
        private String pra;
        private String content;

        public String getUsername() {
            return username;
        }

        public String getImg() {
            return img;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLevel() {
            return level;
        }

        public String getDiss() {
            return diss;
        }

        public String getComm() {
            return comm;
        }

        public String getPra() {
            return pra;
        }

        public String getContent() {
            return content;
        }
    }
}
