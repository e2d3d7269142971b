/*
 * Robolectric tests that drive the user screens through their views and check three things: what a
 * screen shows, which activity it starts next with which extras, and what ends up in SPUtils after
 * a server round trip. Most tests log in and then start one activity. Assertions follow the order
 * in which the screen reacts, and waitUntil polls for results that arrive asynchronously, such as
 * the pen name, a stored head-picture path or the sex value. The static helpers read a started
 * intent's class, a TextView's text or an ImageView's drawable resource, and the tests reuse them.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarolin.wyh.activity.IntroductionActivity;
import com.drarolin.wyh.activity.LoginActivity;
import com.drarolin.wyh.activity.M16laoActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.activity.MyActivity;
import com.drarolin.wyh.activity.PersonalDateActivity;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.activity.SexActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The user tab, my pages, personal page, personal data, sex and introduction.
 */
public class UserTest extends AppTestCase {

    /**
     * Returns the target class name of the next started intent. nextStarted gives null when
     * nothing was started (jumpTypes in WebTest asserts this), so calling this then throws a
     * NullPointerException on getComponent.
     */
    static String startedClass(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * Clicks the view, then checks that the next started intent targets exactly the given class by
     * comparing full class names.
     */
    static void assertOpens(Activity a, int id, Class<?> type) {
        click(a, id);
        assertEquals(type.getName(), startedClass(a));
    }

    /**
     * Casts to TextView, so an id that belongs to a non-text view throws ClassCastException
     * instead of failing the assertion.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the resource id that Robolectric's shadow recorded for the drawable's creation, so
     * tests can compare against R.drawable constants instead of bitmaps.
     */
    static int resOf(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts logged out, so the user tab shows the first header and both the login button and the
     * collection row lead to LoginActivity. After login, a new MainActivity shows the profile and
     * its rows, and a screen left before its answer came still stores the profile.
     */
    @Test
    public void userTabOffersLoginThenShowsProfileAndOpensPages() {
        MainActivity out = startApp();
        out.rb_user.performClick();
        // Runs what the tab click posted to the main looper, so the header visibility is read
        // after the tab has switched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, out.findViewById(R.id.rl_user_headpic1).getVisibility());
        assertOpens(out, R.id.bt_login_user, LoginActivity.class);
        assertOpens(out, R.id.rl_user_collection, LoginActivity.class);
        login();
        MainActivity main = start(MainActivity.class);
        main.rb_user.performClick();
        // The pen name arrives asynchronously, so the test polls for it first; the second header,
        // the level badge and the female photo are then expected to be set as well.
        waitUntil(() -> "文友小白".equals(text(main, R.id.tv_user_penname)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_user_headpic2).getVisibility());
        assertEquals(R.drawable.vip_ple, resOf(main, R.id.iv_user_level));
        assertEquals(R.drawable.photo_female, resOf(main, R.id.iv_user_headpic2));
        // The order of this array matters: rows[i] must send num i + 1, so rows[0], contribute,
        // gives "1" and rows[3], collection, gives "4".
        int[] rows = {R.id.rl_user_contribute, R.id.rl_user_article, R.id.rl_user_comments,
                R.id.rl_user_collection, R.id.rl_user_news};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            Intent intent = nextStarted(main);
            assertEquals(MyActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("num"));
        }
        // Only the extra is checked for the settings icon: num "0", one below the first row.
        click(main, R.id.iv_user_set);
        assertEquals("0", nextStarted(main).getStringExtra("num"));
        // Tapping the logged-in head picture opens the personal page for the pen name shown above,
        // passed in the username extra.
        click(main, R.id.rl_user_headpic2);
        Intent own = nextStarted(main);
        assertEquals(PersonalPageActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("文友小白", own.getStringExtra("username"));

        // left before the answer came: the profile is still kept, and nothing throws
        SPUtils.remove(MyApplication.context, "level");
        synchronized (server) { // the stub answers once the screen has gone
            // setup() and destroy() both run inside the synchronized block, so the screen with num
            // "4" is already destroyed when the monitor is released.
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("num", "4")).setup().destroy();
        }
        waitUntil(() -> SPUtils.contains(MyApplication.context, "level"));
    }

    /**
     * num picks the title and URL of MyActivity. With no active network an offline panel is shown,
     * and once the network is back the retry button hides it and loads the page.
     */
    @Test
    public void myPagesShowTitleAndPageOrOfflinePanel() {
        // appid is stored before the screens start because both expected URLs end in it: did=1001
        // for num "4" and id=1001 for num "5".
        SPUtils.put(MyApplication.context, "appid", "1001");
        MyActivity collection = start(MyActivity.class, new Intent(MyApplication.context, MyActivity.class).putExtra("num", "4"));
        assertEquals("我的收藏", text(collection, R.id.tv_my_titlename));
        assertEquals("https://app.example/usercenter/collection?did=1001",
                shadowOf((WebView) collection.findViewById(R.id.wv_my)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry click; setting
        // null makes the activity see no connection.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // num "5" selects the messages page, whose URL uses id= where num "4" uses did=.
        MyActivity news = start(MyActivity.class, new Intent(MyApplication.context, MyActivity.class).putExtra("num", "5"));
        assertEquals(View.VISIBLE, news.findViewById(R.id.rl_my_nowifi).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The retry can load only because the saved network info was put back just before the
        // click.
        click(news, R.id.bt_nowifi_my);
        assertEquals(View.GONE, news.findViewById(R.id.rl_my_nowifi).getVisibility());
        assertEquals("https://app.example/comment/message?id=1001",
                shadowOf((WebView) news.findViewById(R.id.wv_my)).getLastLoadedUrl());
    }

    /**
     * Loads the personal page with the pen name percent-encoded in the query and checks how its
     * WebViewClient routes links. The edit icon shows for the own name 文友小白 and is gone for
     * another user.
     */
    @Test
    public void personalPageEditsOnlyOwnPage() {
        login();
        PersonalPageActivity own = start(PersonalPageActivity.class,
                new Intent(MyApplication.context, PersonalPageActivity.class).putExtra("username", "文友小白"));
        WebView web = own.findViewById(R.id.web_personalpage);
        assertEquals("https://app.example/center?id=1001&username=%E6%96%87%E5%8F%8B%E5%B0%8F%E7%99%BD", shadowOf(web).getLastLoadedUrl());
        // a link keeps the bridge only on https pages of the same site; others open in M16laoActivity
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load the link itself: same host over https, even with a raw
        // non-ASCII query.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://app.example/center?id=1001&username=林间鹿"));
        // Plain http on the same host is not kept, so the client returns true and starts
        // M16laoActivity.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://app.example/center"));
        assertEquals(M16laoActivity.class.getName(), startedClass(own));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://outer.example/"));
        // A foreign https URL is also handed off, passed unchanged in the url extra.
        assertEquals("https://outer.example/", nextStarted(own).getStringExtra("url"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_personalpage_edit).getVisibility());
        assertOpens(own, R.id.iv_personalpage_edit, PersonalDateActivity.class);
        PersonalPageActivity other = start(PersonalPageActivity.class,
                new Intent(MyApplication.context, PersonalPageActivity.class).putExtra("username", "林间鹿"));
        assertEquals(View.GONE, other.findViewById(R.id.iv_personalpage_edit).getVisibility());
    }

    /**
     * Clicks the head row, idles the main looper so anything posted by the click runs, then takes
     * Robolectric's latest popup and requires it to be showing.
     */
    private static PopupWindow openPhotoWindow(PersonalDateActivity date) {
        click(date, R.id.rl_personaldate_head);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    /**
     * Checks the stored profile fields and three ways the photo popup closes: cancel, a tap on its
     * content, and choosing a source. An album pick and a camera shot then each end with a new
     * upload path stored in SPUtils.
     */
    @Test
    public void personalDataUploadsHeadPicture() {
        login();
        PersonalDateActivity date = start(PersonalDateActivity.class);
        assertEquals("文友小白", text(date, R.id.tv_personaldate_penname));
        assertEquals("女", text(date, R.id.tv_personaldate_sex));
        assertEquals("13900000000", text(date, R.id.tv_personaldate_mobile));
        PopupWindow pop = openPhotoWindow(date);
        pop.getContentView().findViewById(R.id.bt_takephoto_cancle).performClick();
        assertFalse(pop.isShowing());
        pop = openPhotoWindow(date);
        View root = pop.getContentView();
        long now = SystemClock.uptimeMillis();
        // A down/up pair with equal times at (10, 5), near the top left of the popup's root, acts
        // as a tap there; the popup is expected to dismiss on it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 5, 0));
        assertFalse(pop.isShowing());
        pop = openPhotoWindow(date);
        pop.getContentView().findViewById(R.id.bt_takephoto_photo).performClick();
        assertFalse(pop.isShowing());
        // The album choice starts ACTION_PICK for a result; the same IntentForResult is answered
        // below so the request code matches.
        ShadowActivity.IntentForResult album = shadowOf(date).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8×8 PNG is encoded and registered for the picked content URI, so the activity can
        // open and decode the chosen image through its content resolver.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(date.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(date).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The expected paths assume uploads are numbered from 1 in this test: the album pick gives
        // /upload/1.jpg and the camera shot gives /upload/2.jpg.
        waitUntil(() -> "/upload/1.jpg".equals(SPUtils.get(MyApplication.context, "img", "")));
        pop = openPhotoWindow(date);
        pop.getContentView().findViewById(R.id.bt_takephoto_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(date).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries a bitmap in the "data" extra, the form in which
        // ACTION_IMAGE_CAPTURE returns a thumbnail when no output URI is given.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(date).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        waitUntil(() -> "/upload/2.jpg".equals(SPUtils.get(MyApplication.context, "img", "")));
        assertOpens(date, R.id.rl_personaldate_sex, SexActivity.class);
        assertOpens(date, R.id.rl_personaldate_introduction, IntroductionActivity.class);
    }

    /**
     * The stored sex marks the woman row at start. Tapping the man row moves the mark, hides the
     * woman mark with INVISIBLE rather than GONE, and posts the choice, which is stored as "0".
     */
    @Test
    public void sexMarksStoredAndPostsChoice() {
        login();
        SexActivity sex = start(SexActivity.class);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.iv_sex_woman).getVisibility());
        assertEquals(View.GONE, sex.findViewById(R.id.iv_sex_man).getVisibility());
        click(sex, R.id.rl_sex_man);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.iv_sex_man).getVisibility());
        assertEquals(View.INVISIBLE, sex.findViewById(R.id.iv_sex_woman).getVisibility());
        waitUntil(() -> "0".equals(SPUtils.get(MyApplication.context, "sex", "")));
    }

    /**
     * The counter shows the typed length against 500: the nine characters of 爱读书，也爱写字。 give
     * "9/500". Saving shows a toast, finishes the screen and stores the text under content.
     */
    @Test
    public void introductionCountsAndSaves() {
        login();
        IntroductionActivity intro = start(IntroductionActivity.class);
        type(intro, R.id.et_indtoduction, "爱读书，也爱写字。");
        assertEquals("9/500", text(intro, R.id.tv_introduction_num));
        click(intro, R.id.tv_introduction_save);
        waitForToast("保存成功");
        assertTrue(intro.isFinishing());
        assertEquals("爱读书，也爱写字。", SPUtils.get(MyApplication.context, "content", ""));
    }
}
