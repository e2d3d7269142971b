/*
 * Robolectric tests of the account screens, driven through real views: each test types into fields
 * by id, clicks, then waits for a toast, a finishing activity or preferences written after the
 * stub answers. Fields are filled step by step so that each click reaches the next check's toast.
 * Codes are read from the stub's record for a phone number, and the accounts 13900000000 (with a
 * pen name) and 13800000000 (without one) lead to different post-login paths.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.drarolin.wyh.activity.ChangePasswordActivity;
import com.drarolin.wyh.activity.FogotPasswordActivity;
import com.drarolin.wyh.activity.LoginActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.activity.PenNameActivity;
import com.drarolin.wyh.activity.RegisterActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.MyUtils;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;

import java.time.Duration;

/**
 * Register, login, pen name, forgot and change password, against the stub.
 */
public class AccountTest extends AppTestCase {

    /** Clicks the view and waits for the toast it gives. */
    static void clickToToast(Activity a, int id, String toast) {
        // Compares with the latest toast only, so it passes at once if the expected text is
        // already the latest toast from an earlier step.
        click(a, id);
        waitForToast(toast);
    }

    @Test
    public void registerAsksForCodeThenOpensLogin() {
        startApp();
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.et_register_penname, "小明");
        type(reg, R.id.et_register_password, "12345");
        type(reg, R.id.et_register_code, "000000");
        // With the phone empty, asking for a code stops at the emptiness check.
        clickToToast(reg, R.id.bt_register_getcode, "手机号为空");
        type(reg, R.id.et_register_telphon, "12345678901");
        clickToToast(reg, R.id.bt_register_getcode, "手机格式不正确");
        type(reg, R.id.et_register_telphon, "13712345678");
        // A five-character password fails the six-character minimum before the code is checked.
        clickToToast(reg, R.id.bt_register_register, "密码长度不能小于6位");
        type(reg, R.id.et_register_password, "abcdef");
        // A code the stub never issued is rejected and the screen stays open.
        clickToToast(reg, R.id.bt_register_register, "验证码错误");
        assertFalse(reg.isFinishing());
        click(reg, R.id.bt_register_getcode);
        // The label switches to the seconds countdown once the code request has gone through,
        // hence the polling wait.
        waitUntil(() -> UserTest.text(reg, R.id.bt_register_getcode).endsWith("秒"));
        assertFalse(reg.findViewById(R.id.bt_register_getcode).isEnabled());
        // Advances the paused main looper's clock by 61 s, past the 60 s countdown, so its finish
        // restores the label and re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", UserTest.text(reg, R.id.bt_register_getcode));
        assertTrue(reg.findViewById(R.id.bt_register_getcode).isEnabled());
        type(reg, R.id.et_register_code, server.codeFor("13712345678"));
        clickToToast(reg, R.id.bt_register_register, "注册成功");
        assertTrue(reg.isFinishing());
        assertEquals(LoginActivity.class.getName(), UserTest.startedClass(reg));
    }

    @Test
    public void loginCachesProfileAndCloses() {
        startApp();
        LoginActivity login = start(LoginActivity.class);
        UserTest.assertOpens(login, R.id.tv_login_fogetpassword, FogotPasswordActivity.class);
        type(login, R.id.et_login_telphon, "13900000000");
        type(login, R.id.et_login_password, "654321");
        // A wrong password for this account gives the error toast and keeps the screen open.
        clickToToast(login, R.id.bt_login_login, "密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.bt_login_login);
        // Finishing marks a successful login; the profile is cached by then, which the asserts
        // below rely on.
        waitUntil(login::isFinishing);
        assertEquals("文友小白", SPUtils.get(MyApplication.context, "username", ""));
        // Preferences hold text, so sex comes back as "1", not a number.
        assertEquals("1", SPUtils.get(MyApplication.context, "sex", ""));
        assertEquals("13900000000", SPUtils.get(MyApplication.context, "mobile", ""));
        // A second login screen checks the register link, which also finishes the login screen
        // that opened it.
        LoginActivity again = start(LoginActivity.class);
        UserTest.assertOpens(again, R.id.tv_login_register, RegisterActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void accountWithoutPenNameSetsOneAndOpensUserTab() {
        startApp();
        // 13800000000 has no pen name, so login leads to PenNameActivity rather than simply
        // closing.
        LoginActivity login = submitLogin("13800000000", "123456");
        // The start happens after the stub answers, so this polls until an intent is recorded
        // before reading it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toPenName = nextStarted(login);
        assertEquals(PenNameActivity.class.getName(), toPenName.getComponent().getClassName());
        PenNameActivity pen = start(PenNameActivity.class, toPenName);
        type(pen, R.id.et_penname, "ab");
        // Any text shows the clear icon, and tapping it empties the field.
        assertEquals(View.VISIBLE, pen.findViewById(R.id.iv_penname_cancel).getVisibility());
        click(pen, R.id.iv_penname_cancel);
        assertEquals("", ((EditText) pen.findViewById(R.id.et_penname)).getText().toString());
        // Four Chinese characters at two each plus two letters count as 10, inside the 4 to 16
        // range.
        type(pen, R.id.et_penname, "新人笔名ab");
        click(pen, R.id.bt_penname_save);
        waitUntil(() -> "新人笔名ab".equals(SPUtils.get(MyApplication.context, "username", "")));
        Intent toMain = nextStarted(pen);
        // num "4" asks MainActivity for the user tab, which checks rb_user and adds the fragment
        // tagged UserFragment.
        assertEquals("4", toMain.getStringExtra("num"));
        MainActivity main = start(MainActivity.class, toMain);
        assertTrue(main.rb_user.isChecked());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UserFragment"));
    }

    @Test
    public void forgotPasswordResetsWithCode() {
        FogotPasswordActivity fogot = start(FogotPasswordActivity.class);
        clickToToast(fogot, R.id.bt_fogot_getcode, "手机号为空");
        type(fogot, R.id.et_fogot_telphon, "13900000000");
        type(fogot, R.id.et_fogot_code, "000000");
        type(fogot, R.id.et_fogot_setpw, "newpass1");
        type(fogot, R.id.et_fogot_surepw, "newpass2");
        clickToToast(fogot, R.id.bt_fogot_commit, "两次密码输入不一致");
        type(fogot, R.id.et_fogot_surepw, "newpass1");
        clickToToast(fogot, R.id.bt_fogot_commit, "验证码错误");
        click(fogot, R.id.bt_fogot_getcode);
        // Waits until the stub has issued a code for the number before reading it.
        waitUntil(() -> server.codeFor("13900000000") != null);
        type(fogot, R.id.et_fogot_code, server.codeFor("13900000000"));
        click(fogot, R.id.bt_fogot_commit);
        waitUntil(fogot::isFinishing);
    }

    @Test
    public void changePasswordChecksOldPassword() {
        login();
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // The phone field is prefilled from the mobile cached by login.
        assertEquals("13900000000", ((EditText) change.findViewById(R.id.et_change_telphon)).getText().toString());
        click(change, R.id.bt_change_getcode);
        waitUntil(() -> server.codeFor("13900000000") != null);
        type(change, R.id.et_change_code, server.codeFor("13900000000"));
        type(change, R.id.et_change_oldpw, "999999");
        type(change, R.id.et_change_newpw, "abcdef");
        // With a valid code, the old password is what gets rejected.
        clickToToast(change, R.id.bt_change_commit, "原密码错误");
        type(change, R.id.et_change_oldpw, "123456");
        // 123456 is the account's password, so the change succeeds and the screen closes.
        clickToToast(change, R.id.bt_change_commit, "修改成功");
        assertTrue(change.isFinishing());
    }

    @Test
    public void penNameLengthAndMobileRules() {
        // getChar counts two per Chinese character and one per ASCII letter: "ab中" is 1 + 1 + 2 =
        // 4, while null and empty give 0.
        RegisterActivity reg = start(RegisterActivity.class);
        assertEquals(0, reg.getChar(null));
        assertEquals(0, reg.getChar(""));
        assertEquals(4, reg.getChar("ab中"));
        assertEquals(4, reg.getChar("小明"));
        assertEquals(16, reg.getChar("abcdefghijklmnop"));
        assertEquals(18, reg.getChar("一二三四五六七八九"));
        // Accepted numbers are 11 digits starting 13 or 18; prefixes 12 and 16, 10 or 12 digits,
        // empty and null are all rejected.
        assertTrue(RegisterActivity.isMobileNO("13812345678"));
        assertTrue(MyUtils.isMobileNO("18912345678"));
        assertFalse(RegisterActivity.isMobileNO("12812345678"));
        assertFalse(RegisterActivity.isMobileNO("16912345678"));
        assertFalse(RegisterActivity.isMobileNO("1381234567"));
        assertFalse(RegisterActivity.isMobileNO("138123456789"));
        assertFalse(RegisterActivity.isMobileNO(""));
        assertFalse(RegisterActivity.isMobileNO(null));
        type(reg, R.id.et_register_telphon, "13812345678");
        type(reg, R.id.et_register_password, "abcdef");
        type(reg, R.id.et_register_code, "123456");
        type(reg, R.id.et_register_penname, "abc");
        // "abc" counts 3, under the minimum of 4; this check is reached before the code check.
        clickToToast(reg, R.id.bt_register_register, "昵称少于4个字符");
        type(reg, R.id.et_register_penname, "一二三四五六七八九");
        // Nine Chinese characters count 18, above the 16 maximum.
        clickToToast(reg, R.id.bt_register_register, "昵称大于16个字符");
    }

    /** Types each field id / text pair in turn, then tells whether the button is enabled. */
    private static boolean enabledAfter(Activity a, int button, Object... idText) {
        // idText alternates Integer ids and String texts; an odd length fails at idText[i + 1].
        for (int i = 0; i < idText.length; i += 2) {
            type(a, (Integer) idText[i], (String) idText[i + 1]);
        }
        // Fields keep text from earlier calls on the same activity, so each check builds on the
        // previous state.
        return a.findViewById(button).isEnabled();
    }

    /** Each screen's main button and the field lengths that enable it. */
    @Test
    public void buttonsEnableByFieldRules() {
        LoginActivity login = start(LoginActivity.class);
        int bt = R.id.bt_login_login;
        // Login enables only with both fields non-empty: the phone alone is not enough, the
        // password completes it, and clearing the phone undoes it.
        assertFalse(login.findViewById(bt).isEnabled());
        assertFalse(enabledAfter(login, bt, R.id.et_login_telphon, "1"));
        assertTrue(enabledAfter(login, bt, R.id.et_login_password, "1"));
        assertFalse(enabledAfter(login, bt, R.id.et_login_telphon, ""));

        RegisterActivity reg = start(RegisterActivity.class);
        bt = R.id.bt_register_register;
        // With every register field filled but a 10-digit phone the button stays off; 11 digits
        // turn it on, and an empty code turns it off again.
        assertFalse(enabledAfter(reg, bt, R.id.et_register_penname, "a", R.id.et_register_password, "a",
                R.id.et_register_code, "1", R.id.et_register_telphon, "1381234567"));
        assertTrue(enabledAfter(reg, bt, R.id.et_register_telphon, "13812345678"));
        assertFalse(enabledAfter(reg, bt, R.id.et_register_code, ""));

        FogotPasswordActivity fogot = start(FogotPasswordActivity.class);
        bt = R.id.bt_fogot_commit;
        // A 5-digit code keeps commit off, 6 digits enable it, and a 5-character confirmation
        // disables it again.
        assertFalse(enabledAfter(fogot, bt, R.id.et_fogot_telphon, "13812345678", R.id.et_fogot_code, "12345",
                R.id.et_fogot_setpw, "abcdef", R.id.et_fogot_surepw, "abcdef"));
        assertTrue(enabledAfter(fogot, bt, R.id.et_fogot_code, "123456"));
        assertFalse(enabledAfter(fogot, bt, R.id.et_fogot_surepw, "abcde"));

        // The change screen prefills its phone from the cached mobile, so the value is stored
        // before the screen starts.
        SPUtils.put(MyApplication.context, "mobile", "13812345678");
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        bt = R.id.bt_change_commit;
        // A 5-character new password keeps commit off; 6 characters enable it; a 10-digit phone
        // disables it.
        assertFalse(enabledAfter(change, bt, R.id.et_change_code, "123456", R.id.et_change_oldpw, "abcdef",
                R.id.et_change_newpw, "abcde"));
        assertTrue(enabledAfter(change, bt, R.id.et_change_newpw, "abcdef"));
        assertFalse(enabledAfter(change, bt, R.id.et_change_telphon, "1381234567"));

        PenNameActivity pen = start(PenNameActivity.class);
        View save = pen.findViewById(R.id.bt_penname_save);
        type(pen, R.id.et_penname, "abc");
        // The save control is gated by clickability rather than enabled state, switching on at 4
        // counted characters.
        assertFalse(save.isClickable());
        type(pen, R.id.et_penname, "abcd");
        assertTrue(save.isClickable());
    }
}
