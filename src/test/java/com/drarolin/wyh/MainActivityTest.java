/*
 * Launches MainActivity and checks the home tab, the "appid" stored on the first start, the
 * offline panel and its retry, the tab switching, and the back-key handling. Tabs are switched by
 * clicking the radio buttons, and each new fragment is awaited by its tag. Back presses are sent
 * through dispatchKeyEvent, with the home WebView's history set up through its shadow.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.fragment.HomeFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start. Launching MainActivity shows the home tab and gets the device's token.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void firstStartShowsHomeAndStoresToken() {
        MainActivity main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
        // The appid stored on the first start is "1001", the same id that ends the home URL in the
        // offline test.
        assertEquals("1001", SPUtils.get(MyApplication.context, "appid", ""));
    }

    @Test
    public void offlineFirstStartShowsPanelAndRetryLoadsHome() {
        // Connectivity is off before the activity is created, so the home fragment shows
        // rl_nowifi_home at once.
        Device.online(false);
        MainActivity main = start(MainActivity.class);
        View home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_nowifi_home).getVisibility());
        // Device.online changes only the connectivity that is reported, so the token request still
        // completes; the test waits for it before the retry.
        waitUntil(() -> SPUtils.contains(MyApplication.context, "token"));
        Device.online(true);
        home.findViewById(R.id.bt_nowifi_home).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rl_nowifi_home).getVisibility());
        WebView web = ((PullToRefreshWebView) home.findViewById(R.id.wv_home)).getRefreshableView();
        // The retry hides the panel and loads the portal URL with the stored id.
        assertEquals("https://portal.example/app?id=1001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tabsAndBackKey() {
        MainActivity main = startApp();
        click(main, R.id.rb_main_channel);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ChannelFragment") != null);
        click(main, R.id.rb_main_user);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("UserFragment") != null);
        click(main, R.id.rb_main_wangshouyu);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("WangShouYuFragment") != null);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // Other tabs hide HomeFragment instead of removing it, so the same instance is shown again
        // later.
        assertTrue(home.isHidden());
        click(main, R.id.rb_main_home);
        waitUntil(() -> !home.isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WangShouYuFragment").isHidden());

        WebView web = ((PullToRefreshWebView) home.getView().findViewById(R.id.wv_home)).getRefreshableView();
        shadowOf(web).pushEntryToHistory("http://portal.example/a");
        shadowOf(web).pushEntryToHistory("http://portal.example/b");
        // A key other than back never makes the WebView go back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        // While the WebView has history, back goes back in the page instead of leaving the app.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        web.clearHistory();
        // With no history, the first back only shows a toast and the second back finishes the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
