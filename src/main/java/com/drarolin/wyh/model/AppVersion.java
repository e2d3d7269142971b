/*
 * A plain holder for the update that AppUpdateUtils offers: appName and versionName form the
 * dialog title, content is its message, url is the download source and apkName names the file that
 * is written.
 */
package com.drarolin.wyh.model;

/**
 * A version to update to, as AppUpdateUtils shows and downloads it.
 */
public class AppVersion {

    /**
     * Becomes the downloaded file's name directly under the external storage root.
     */
    private String apkName;
    private String appName;
    private String url;
    private String content;
    private String versionName;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
