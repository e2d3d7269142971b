/*
 * Opens the settings page (FragmentActivity with num "0") after a login and checks its rows, the
 * logout, and the push switches. openSettings waits for every AppLoading dialog to close before
 * returning, so the page's loaded values are in place; UpdateTest uses it too. The push test sets
 * the notification permission through the NotificationManager shadow and reads the stored "comm",
 * "diss" and "pra" values through SPUtils.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarolin.wyh.activity.AboutUsActivity;
import com.drarolin.wyh.activity.ChangePasswordActivity;
import com.drarolin.wyh.activity.FragmentActivity;
import com.drarolin.wyh.activity.PersonalDateActivity;
import com.drarolin.wyh.dialog.AppLoading;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings (FragmentActivity num 0 → SetFragment) and its push switches.
 */
public class SettingsTest extends AppTestCase {

    static FragmentActivity openSettings() {
        // With num "0", FragmentActivity shows the settings page.
        FragmentActivity set = start(FragmentActivity.class,
                new Intent(MyApplication.context, FragmentActivity.class).putExtra("num", "0"));
        // The page is ready only when no shown AppLoading dialog is still showing.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AppLoading && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return set;
    }

    @Test
    public void settingsRowsAndLogout() throws Exception {
        login();
        // 2048 bytes written to the cache make the cache row read "2.00KB"; after clearing it
        // reads "0K".
        Files.write(new File(MyApplication.context.getCacheDir(), "page.html").toPath(), new byte[2048]);
        FragmentActivity set = openSettings();
        assertEquals("2.00KB", ((TextView) set.findViewById(R.id.tv_set_clearcache)).getText().toString());
        assertEquals("V1.0", ((TextView) set.findViewById(R.id.tv_set_checkupdate)).getText().toString());
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_set_display).getVisibility());
        // clickToToast, from AccountTest, taps the row and expects the toast text.
        AccountTest.clickToToast(set, R.id.rl_set_clearcache, "清除缓存");
        assertEquals("0K", ((TextView) set.findViewById(R.id.tv_set_clearcache)).getText().toString());
        AccountTest.clickToToast(set, R.id.rl_set_checkupdata, "当前是最新版本");
        UserTest.assertOpens(set, R.id.rl_set_aboutus, AboutUsActivity.class);
        UserTest.assertOpens(set, R.id.rl_set_changepassword, ChangePasswordActivity.class);
        UserTest.assertOpens(set, R.id.rl_set_personaldate, PersonalDateActivity.class);
        // Logging out asks for confirmation. The positive button finishes the screen and removes
        // "username" and "sex".
        click(set, R.id.rl_exit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(set::isFinishing);
        assertFalse(SPUtils.contains(MyApplication.context, "username"));
        assertFalse(SPUtils.contains(MyApplication.context, "sex"));
    }

    @Test
    public void pushSwitchesFollowNotificationSetting() {
        login();
        NotificationManager nm = (NotificationManager) MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the article switch starts off.
        shadowOf(nm).setNotificationsEnabled(false);
        FragmentActivity off = openSettings();
        ToggleButton article = off.findViewById(R.id.tbt_received_article);
        assertFalse(article.isChecked());
        // The tap leaves the switch off and opens this app's details screen in system settings.
        // The assertNull after it shows nothing else was started.
        article.performClick();
        assertFalse(article.isChecked());
        Intent settings = nextStarted(off);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.drarolin.wyh", settings.getDataString());
        assertNull(shadowOf(off).getNextStartedActivity());

        // With notifications enabled, the switches start on.
        shadowOf(nm).setNotificationsEnabled(true);
        FragmentActivity on = openSettings();
        ToggleButton comment = on.findViewById(R.id.tbt_received_comment);
        ToggleButton praise = on.findViewById(R.id.tbt_received_prise);
        assertTrue(comment.isChecked());
        // After the three taps, the stored values under "comm", "diss" and "pra" all become "0",
        // and no settings screen opens.
        on.<ToggleButton>findViewById(R.id.tbt_received_article).performClick();
        comment.performClick();
        praise.performClick();
        waitUntil(() -> "0".equals(SPUtils.get(MyApplication.context, "comm", ""))
                && "0".equals(SPUtils.get(MyApplication.context, "diss", ""))
                && "0".equals(SPUtils.get(MyApplication.context, "pra", "")));
        assertNull(shadowOf(on).getNextStartedActivity());
    }
}
