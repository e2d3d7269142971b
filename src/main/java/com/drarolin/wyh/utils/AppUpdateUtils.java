/*
 * Offers and installs an app update from static state. init stores the context, the AppVersion and
 * the two flags, and upDate reads them, so init must run first. upDate either downloads at once or
 * shows an AlertDialog whose positive button starts the download. download copies the apk from the
 * version's url to external storage on a background thread, then returns to the UI thread to toast
 * a failure or open the package installer on the file.
 */
package com.drarolin.wyh.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.Toast_Log.ToastMgr;
import com.drarolin.wyh.model.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update dialog: confirming downloads the new apk and opens the installer on it.
 */
public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";
    /**
     * Held statically until the next init; download needs it to start the installer activity.
     */
    private static Context context;
    private static AppVersion appVersion;
    private static boolean showDialog;
    private static boolean force;

    /**
     * @param showDialog ask first; false downloads at once
     * @param force      the dialog can't be declined
     */
    public static void init(Context context, AppVersion appVersion, boolean showDialog, boolean force) {
        AppUpdateUtils.context = context;
        AppUpdateUtils.appVersion = appVersion;
        AppUpdateUtils.showDialog = showDialog;
        AppUpdateUtils.force = force;
    }

    public static void upDate() {
        if (!showDialog) {
            download();
            return;
        }
        // The title joins name and version: appName "Reader" and versionName "2.1" give "Reader
        // V2.1".
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(appVersion.getAppName() + " V" + appVersion.getVersionName())
                .setMessage(appVersion.getContent())
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download();
                    }
                });
        // With force set, the dialog has no decline button and setCancelable(false) ignores back
        // presses, so the only button left starts the download.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static void download() {
        // Copied into final locals so the thread uses this call's values even if init runs again
        // in the meantime.
        final Context context = AppUpdateUtils.context;
        final AppVersion appVersion = AppUpdateUtils.appVersion;
        ToastMgr.builder.display("正在下载");
        new Thread() {
            @Override
            public void run() {
                // Written directly under the external storage root with apkName as its name;
                // FileOutputStream replaces any earlier file of that name.
                final File file = new File(Environment.getExternalStorageDirectory(), appVersion.getApkName());
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(appVersion.getUrl()).openConnection();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies the stream in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "download", e);
                    // The toast is posted to the UI thread because this catch runs on the download
                    // thread.
                    CommonUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMgr.builder.display("下载失败");
                        }
                    });
                    return;
                }
                CommonUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // NEW_TASK lets the installer start from a context that may not be an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }.start();
    }
}
