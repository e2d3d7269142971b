/*
 * Robolectric tests for how the app's web pages reach native screens. A page's JSON message, sent
 * through the jsObj interface or straight to Web_Jump.Jump, starts an activity chosen by its type,
 * and links a WebViewClient rejects open in M16laoActivity. Other tests cover the web screens'
 * offline panel and loaded URLs, the loading dialog shown during a search request, and LogUtils
 * printing only while its switch is on. Helpers build jump messages, call the bridge by
 * reflection, and read the next started intent and a WebView's last URL.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarolin.wyh.Toast_Log.LogUtils;
import com.drarolin.wyh.activity.AboutUsActivity;
import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.activity.FragmentActivity;
import com.drarolin.wyh.activity.LevelInstructionsActivity;
import com.drarolin.wyh.activity.M16laoActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.activity.RankingActivity;
import com.drarolin.wyh.activity.SerchActivity;
import com.drarolin.wyh.activity.SubmissionKonwActivity;
import com.drarolin.wyh.activity.WebPageActivity;
import com.drarolin.wyh.dialog.AppLoading;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.Web_Jump;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The web bridge (Web_Jump), the 网手语 tab, the web screens, the loading dialog and
 * the log switch.
 */
public class WebTest extends AppTestCase {

    /** What a page's script does: jsObj.HtmlcallJava(json) on the given WebView. */
    private static void callJava(WebView web, String json) throws Exception {
        // The object registered as jsObj is found through Robolectric's shadow, and HtmlcallJava
        // is invoked reflectively with the raw JSON; setAccessible lets the call work even when
        // the object's class is not public.
        Object jsObj = shadowOf(web).getJavascriptInterface("jsObj");
        Method call = jsObj.getClass().getMethod("HtmlcallJava", String.class);
        call.setAccessible(true);
        call.invoke(jsObj, json);
    }

    private static String jump(String type, String field, String value) {
        // Builds the message without escaping, so values must not contain quotes or backslashes;
        // jump("rankingpage", "id", "1") gives {"action":"jump","type":"rankingpage","id":"1"}.
        return "{\"action\":\"jump\",\"type\":\"" + type + "\",\"" + field + "\":\"" + value + "\"}";
    }

    /** Asserts that from started type with extra name = value, and returns that intent. */
    private static Intent opened(Activity from, Class<?> type, String name, String value) {
        // If nothing was started, next is null and the component check throws a
        // NullPointerException.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(name));
        return next;
    }

    private static String url(Activity activity, int web) {
        // Gives null when the WebView was never asked to load, which webScreens relies on for the
        // offline start.
        return shadowOf((WebView) activity.findViewById(web)).getLastLoadedUrl();
    }

    @Test
    public void homePageBridgeOpensArticle() throws Exception {
        MainActivity main = startApp();
        // The home WebView sits inside a PullToRefreshWebView, so the bridge and client are read
        // from its refreshable view; a detailpage jump passes artid on as the aid extra.
        WebView home = ((PullToRefreshWebView) main.findViewById(R.id.wv_home)).getRefreshableView();
        callJava(home, jump("detailpage", "artid", "5"));
        opened(main, App_ArticleActivity.class, "aid", "5");
        // true means the app handles the URL itself, here by starting M16laoActivity with it.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "https://outer.example/"));
        opened(main, M16laoActivity.class, "url", "https://outer.example/");
    }

    /**
     * Walks the types Web_Jump.Jump handles, each starting its screen with the named field as an
     * extra. It then sends malformed or unknown messages that start nothing, and finally
     * channelpage messages, which switch MainActivity's channel tab or bring MainActivity back
     * from another screen.
     */
    @Test
    public void jumpTypes() throws Exception {
        MainActivity main = startApp();
        // laoapp ignores its id and opens a fixed portal address.
        Web_Jump.Jump(jump("laoapp", "id", ""), main);
        opened(main, M16laoActivity.class, "url", "http://m.portal.example");
        Web_Jump.Jump(jump("ownerpage", "username", "墨染"), main);
        opened(main, PersonalPageActivity.class, "username", "墨染");
        Web_Jump.Jump(jump("searchpage", "id", ""), main);
        // searchpage passes no url, so the extra is expected to be null.
        opened(main, SerchActivity.class, "url", null);
        Web_Jump.Jump(jump("rankingpage", "id", "1"), main);
        opened(main, RankingActivity.class, "id", "1");
        Web_Jump.Jump(jump("webpage", "url", "http://portal.example/news"), main);
        opened(main, WebPageActivity.class, "url", "http://portal.example/news");
        Web_Jump.Jump(jump("outWeb", "url", "http://outer.example/"), main);
        opened(main, M16laoActivity.class, "url", "http://outer.example/");
        // None of these start anything: an empty outWeb url, an action other than jump, an unknown
        // type, or a message missing its action, type or value field. The single assertNull covers
        // all of them.
        Web_Jump.Jump(jump("outWeb", "url", ""), main);
        Web_Jump.Jump("{\"action\":\"close\",\"type\":\"detailpage\",\"artid\":\"5\"}", main);
        Web_Jump.Jump(jump("nopage", "id", "1"), main);
        Web_Jump.Jump("{\"type\":\"searchpage\"}", main);
        Web_Jump.Jump("{\"action\":\"jump\",\"artid\":\"5\"}", main);
        Web_Jump.Jump("{\"action\":\"jump\",\"type\":\"outWeb\"}", main);
        assertNull(nextStarted(main));

        // channel pages: id1 counts the home page first, so "3" is the third channel tab, 散文
        Web_Jump.Jump(jump("channelpage", "id1", "3"), main);
        // The channel fragment appears asynchronously, so the test waits for it by tag before
        // reading the radio button and the sub-channel list.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ChannelFragment") != null);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_channel)).isChecked());
        RecyclerView subs = main.findViewById(R.id.channel_rg_01);
        waitUntil(() -> subs.getChildCount() == 3);
        assertEquals("抒情散文", ((TextView) subs.getChildAt(0)).getText().toString());
        // The highlighted tab's index in ll_main is one less than id1: id1 "3" colours child 2 in
        // #e1805e.
        TextView tab = (TextView) ((LinearLayout) main.findViewById(R.id.ll_main)).getChildAt(2);
        assertEquals(Color.parseColor("#e1805e"), tab.getCurrentTextColor());
        // Going back to the home tab first checks that the next channelpage selects the channel
        // tab again by itself.
        click(main, R.id.rb_main_home);
        Web_Jump.Jump(jump("channelpage", "id1", "2"), main);
        // id1 "2" gives two sub-channels with 现代诗 first.
        waitUntil(() -> subs.getChildCount() == 2 && "现代诗".equals(((TextView) subs.getChildAt(0)).getText().toString()));

        // from another screen MainActivity comes back, the screens above it closing, and runs the jump
        click(main, R.id.rb_main_home);
        App_ArticleActivity article = start(App_ArticleActivity.class,
                new Intent(MyApplication.context, App_ArticleActivity.class).putExtra("aid", "5"));
        callJava(article.findViewById(R.id.web_arti_cle), jump("channelpage", "id1", "4"));
        // From a screen other than MainActivity the bridge does not switch tabs; it starts
        // MainActivity with the whole message in the jump extra.
        Intent back = opened(article, MainActivity.class, "jump", jump("channelpage", "id1", "4"));
        // CLEAR_TOP with SINGLE_TOP makes Android hand the intent to the existing MainActivity's
        // onNewIntent instead of creating a new instance; the test delivers it there by hand.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, back);
        // Two sub-channels with 评论 first show that onNewIntent ran the jump from the extra,
        // selecting id1 "4".
        waitUntil(() -> subs.getChildCount() == 2 && "评论".equals(((TextView) subs.getChildAt(0)).getText().toString()));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_main_channel)).isChecked());
    }

    /**
     * While offline, the 网手语 tab still loads its first page, with LOAD_CACHE_ELSE_NETWORK so a
     * cached copy can serve it, and its WebView carries the same jsObj bridge as the home page.
     */
    @Test
    public void wangShouYuTabReadsCacheOfflineAndBridges() throws Exception {
        MainActivity main = startApp();
        Device.online(false);
        click(main, R.id.rb_main_wangshouyu);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("WangShouYuFragment") != null);
        WebView web = main.findViewById(R.id.wb_wangshouyu);
        assertEquals("https://m.host.example/app/firpage", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        callJava(web, jump("rankingpage", "id", "2"));
        opened(main, RankingActivity.class, "id", "2");
    }

    /**
     * M16laoActivity started offline shows its panel and loads nothing until the retry button is
     * pressed while online. The test then goes from settings (num "0") through about-us to the
     * submission guide and level pages and checks their fixed URLs.
     */
    @Test
    public void webScreens() {
        Device.online(false);
        Intent outer = new Intent(MyApplication.context, M16laoActivity.class).putExtra("url", "http://outer.example/");
        M16laoActivity lao = start(M16laoActivity.class, outer);
        assertEquals(View.VISIBLE, lao.findViewById(R.id.rl_nowifi_m16lao).getVisibility());
        assertNull(url(lao, R.id.webView));
        Device.online(true);
        click(lao, R.id.bt_nowifi_m16lao);
        assertEquals(View.GONE, lao.findViewById(R.id.rl_nowifi_m16lao).getVisibility());
        assertEquals("http://outer.example/", url(lao, R.id.webView));
        WebPageActivity page = start(WebPageActivity.class,
                new Intent(MyApplication.context, WebPageActivity.class).putExtra("url", "http://portal.example/news"));
        assertEquals("http://portal.example/news", url(page, R.id.webView));

        FragmentActivity settings = start(FragmentActivity.class,
                new Intent(MyApplication.context, FragmentActivity.class).putExtra("num", "0"));
        AboutUsActivity about = Device.follow(settings, R.id.rl_set_aboutus, AboutUsActivity.class);
        SubmissionKonwActivity guide = Device.follow(about, R.id.rl_submission_know, SubmissionKonwActivity.class);
        assertEquals("http://portal.example/app/submission", url(guide, R.id.web_submission));
        LevelInstructionsActivity level = Device.follow(about, R.id.rl_level_instructions, LevelInstructionsActivity.class);
        assertEquals("http://app.example/app/level", url(level, R.id.web_level));
    }

    @Test
    public void loadingShowsWhileARequestRuns() {
        startApp();
        SerchActivity serch = start(SerchActivity.class);
        type(serch, R.id.et_serch, "春");
        click(serch, R.id.tv_serch_goserch);
        // The dialog is read right after the search click, while the request is still running, so
        // it must be showing. The later poll waits for the result panel, by which time the dialog
        // has been dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AppLoading);
        assertTrue(loading.isShowing());
        waitUntil(() -> serch.findViewById(R.id.rl_serch_content).getVisibility() == View.VISIBLE);
        assertFalse(loading.isShowing());
    }

    /**
     * Only messages logged between setOpen(true) and setOpen(false) reach Robolectric's log. "
     * open " comes out trimmed, an empty message as [""] and a null one as [null], which gives
     * open|[""]|[null]|.
     */
    @Test
    public void logPrintsOnlyWhileOpen() {
        LogUtils.d("WebTest", "closed");
        try {
            LogUtils.setOpen(true);
            LogUtils.d("WebTest", " open ");
            LogUtils.i("WebTest", "");
            LogUtils.e("WebTest", null, null);
        } finally {
            // Switching off in finally keeps the static switch from staying open for later tests
            // if a call throws.
            LogUtils.setOpen(false);
        }
        LogUtils.w("WebTest", "closed again", null);
        StringBuilder printed = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WebTest")) {
            printed.append(item.msg).append('|');
        }
        assertEquals("open|[\"\"]|[null]|", printed.toString());
    }
}
