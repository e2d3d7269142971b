/*
 * Sets a newer version on the test server and checks the update dialog and the apk download that
 * follows. With type "1" the dialog from MainActivity cannot be cancelled, and its negative button
 * starts the download and closes the app. From settings, the negative button just dismisses the
 * dialog and the positive button downloads. A finished download starts an install intent for the
 * apk in external storage. The server is stopped before a button is pressed to check how each path
 * handles a failed download.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.drarolin.wyh.activity.FragmentActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * A newer version on the stub; the update dialog and the apk download.
 */
public class UpdateTest extends AppTestCase {

    /**
     * The MIME type of the install intent.
     */
    static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * The download target, in the root of external storage.
     */
    static File apk(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the main looper's pending work so the click's effects are in place before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forcedUpdateDownloadsWithProgressAndInstalls() {
        // External storage is mounted so the download can write the apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startApp();
        server.setVersion("2.0");
        // Version "2.0" with type "1" gives the non-cancelable dialog checked below.
        server.setType("1");
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本提示", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // In this dialog the negative button starts the download and finishes MainActivity.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        waitUntil(main::isFinishing);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // The progress reached 100 and closed. The install intent points at wyh2.0.apk, which is
        // 4096 bytes, and "appid" is removed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(APK_TYPE, install.getType());
        assertEquals(apk("wyh2.0.apk").getPath(), install.getData().getPath());
        assertEquals(4096, apk("wyh2.0.apk").length());
        assertFalse(SPUtils.contains(MyApplication.context, "appid"));
    }

    @Test
    public void failedForcedDownloadClosesProgress() {
        startApp();
        server.setVersion("2.0");
        server.setType("1");
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Stopping the server after the dialog appears makes the download fail, so the progress
        // dialog closes and MainActivity stays open.
        server.stop();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitUntil(() -> !progress.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateDialogDownloadsApkFromStub() {
        // openSettings starts FragmentActivity straight away, with no startApp.
        FragmentActivity set = SettingsTest.openSettings();
        server.setVersion("2.0");
        click(set, R.id.rl_set_checkupdata);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文友汇 V2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 修复了一些问题\n2. 优化阅读体验", shadowOf(dialog).getMessage().toString());
        // In this dialog the negative button only dismisses it and starts nothing.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(set).getNextStartedActivity());

        click(set, R.id.rl_set_checkupdata);
        // Waits for a new dialog, not the one just dismissed.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The positive button downloads the apk and starts an ACTION_VIEW install intent.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(apk("wyh2.0.apk").getPath(), install.getData().getPath());
        assertEquals(4096, apk("wyh2.0.apk").length());

        click(set, R.id.rl_set_checkupdata);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The server is stopped only after the dialog is showing, so the positive button's
        // download fails and shows "下载失败".
        server.stop();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("下载失败");
    }
}
