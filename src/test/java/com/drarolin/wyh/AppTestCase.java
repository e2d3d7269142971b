/*
 * Shared base for Robolectric tests: each test gets its own stub API server, its base URL in the
 * wyh.api system property and an empty ClassEvent observer list, and the server stops afterwards.
 * Helpers start fully set-up activities, type and click by view id, and poll the main looper while
 * answers arrive from other threads. startApp, submitLogin and login build on one another to reach
 * a started app holding a token, then a logged-in profile.
 */
package com.drarolin.wyh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.drarolin.wyh.activity.LoginActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.stub.ApiServer;
import com.drarolin.wyh.utils.ClassEvent;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh stub server on 127.0.0.1, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        // Set before any activity starts, so this test's requests reach this server.
        System.setProperty("wyh.api", server.baseUrl());
        // ClassEvent is a process-wide singleton, so observers from an earlier test's activities
        // would otherwise keep receiving tab messages.
        ClassEvent.getClassEvent().deleteObservers();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitUntil(Callable<Boolean> condition) {
        // A wall-clock deadline, since answers come from other threads; each pass runs queued
        // main-looper tasks, checks, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test at once as an AssertionError.
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    protected static void waitForToast(final String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup drives create, start, postCreate, resume and visible, so views and listeners exist
        // before any typing.
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(MyApplication.context, type));
    }

    /** The next Activity the given one started. */
    protected static Intent nextStarted(Activity activity) {
        // Consumes the recorded intent, so the next call returns the following start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setText runs any TextWatcher on the field, as typing would.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** First start: MainActivity gets the device's appid and token from the server. */
    protected MainActivity startApp() {
        MainActivity main = start(MainActivity.class);
        // The token key appearing in preferences marks the end of the first-start exchange.
        waitUntil(() -> SPUtils.contains(MyApplication.context, "token"));
        return main;
    }

    /** Opens LoginActivity, fills both fields and taps login. */
    protected static LoginActivity submitLogin(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_telphon, mobile);
        type(login, R.id.et_login_password, password);
        click(login, R.id.bt_login_login);
        return login;
    }

    /** Logs in through LoginActivity as the seeded account that has a pen name. */
    protected void login() {
        startApp();
        submitLogin("13900000000", "123456");
        // sex is one of the profile values a finished login caches, so its presence signals the
        // login is done.
        waitUntil(() -> SPUtils.contains(MyApplication.context, "sex"));
    }
}
