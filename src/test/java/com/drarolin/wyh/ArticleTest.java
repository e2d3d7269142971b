/*
 * Robolectric tests of the article screens against the stub, each opening App_ArticleActivity with
 * an aid extra as a list row would. openArticle treats the count badge becoming visible as the
 * sign that the article's status has loaded. The offline case pairs Device.online(false) with a
 * changed API base, then restores both before the retry. Praise and collect need a login while
 * share does not, and the two editors enforce length and sensitive-word checks reported by toast.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.activity.ArticleActivity;
import com.drarolin.wyh.activity.ArticleEditActivity;
import com.drarolin.wyh.activity.CommentActivity;
import com.drarolin.wyh.activity.CommentEditActivity;
import com.drarolin.wyh.activity.LoginActivity;
import com.drarolin.wyh.globle.MyApplication;

import org.junit.Test;

/**
 * The article page (App_ArticleActivity), praise and collect, share, and the discussion
 * and review pages with their editors.
 */
public class ArticleTest extends AppTestCase {

    /** Opens article aid, as a row does, and waits for its counts. */
    private static App_ArticleActivity openArticle(String aid) {
        App_ArticleActivity article = start(App_ArticleActivity.class,
                new Intent(MyApplication.context, App_ArticleActivity.class).putExtra("aid", aid));
        waitUntil(() -> article.findViewById(R.id.tv_article_new).getVisibility() == View.VISIBLE);
        return article;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articlePageCountsAndOfflineRetry() {
        login();
        Device.online(false);
        // Points requests away from the stub, so requests made now do not reach it.
        System.setProperty("wyh.api", "http://127.0.0.1:1/api/");
        App_ArticleActivity article = start(App_ArticleActivity.class,
                new Intent(MyApplication.context, App_ArticleActivity.class).putExtra("aid", "1"));
        // With no network the screen shows its no-network panel instead of the page.
        assertEquals(View.VISIBLE, article.findViewById(R.id.rl_app_nonet).getVisibility());
        click(article, R.id.iv_article_share); // no status yet: nothing to share
        Device.online(true);
        System.setProperty("wyh.api", server.baseUrl());
        // without the status, praise still posts for the article, from the first tap
        click(article, R.id.iv_article_praise);
        waitForToast("点赞成功");
        click(article, R.id.iv_article_praise);
        waitForToast("取消点赞");
        // The retry hides the panel and loads the article page built from aid.
        click(article, R.id.bt_nowifi_app);
        assertEquals(View.GONE, article.findViewById(R.id.rl_app_nonet).getVisibility());
        WebView web = article.findViewById(R.id.web_arti_cle);
        assertEquals("https://app.example/apparticle?aid=1&id=1001", shadowOf(web).getLastLoadedUrl());
        // the retry fetches the article's status too
        waitUntil(() -> "99+".equals(text(article, R.id.tv_article_new)));
        // Counts above 99 show as "99+" in both badges; article 2 below shows its small counts as
        // they are.
        assertEquals("99+", text(article, R.id.tv_articlecomment_new));
        // Praised then unpraised above, so the status reloaded by the retry leaves the box
        // unchecked.
        assertFalse(((CheckBox) article.findViewById(R.id.iv_article_praise)).isChecked());
        App_ArticleActivity few = openArticle("2");
        assertEquals("1", text(few, R.id.tv_article_new));
        assertEquals("3", text(few, R.id.tv_articlecomment_new));
    }

    @Test
    public void praiseAndCollect() {
        startApp();
        App_ArticleActivity guest = openArticle("2");
        // A guest's praise is refused: the box goes back unchecked, a login toast shows and
        // LoginActivity is started.
        click(guest, R.id.iv_article_praise);
        waitForToast("请登录");
        assertFalse(((CheckBox) guest.findViewById(R.id.iv_article_praise)).isChecked());
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        // Logs in within the same test; the article is then reopened so its status reflects the
        // user.
        login();
        App_ArticleActivity article = openArticle("2");
        click(article, R.id.iv_article_praise);
        waitForToast("点赞成功");
        click(article, R.id.iv_article_collection);
        waitForToast("收藏成功");
        // A fresh screen reads praise and collect back from the stub, so both boxes start checked.
        App_ArticleActivity again = openArticle("2");
        CheckBox praise = again.findViewById(R.id.iv_article_praise);
        assertTrue(praise.isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.iv_article_collection)).isChecked());
        click(again, R.id.iv_article_praise);
        waitForToast("取消点赞");
        // The same CheckBox flips back to unchecked after the cancel toast.
        assertFalse(praise.isChecked());
    }

    @Test
    public void shareIsPostedAndToasted() {
        startApp();
        // Only startApp, no login: sharing is accepted for a guest.
        App_ArticleActivity article = openArticle("3");
        click(article, R.id.iv_article_share);
        waitForToast("分享成功");
    }

    @Test
    public void discussionPageAndEditor() {
        login();
        CommentActivity page = Device.follow(openArticle("1"), R.id.iv_article_comment, CommentActivity.class);
        assertEquals("https://comments.example/comment/index?aid=1&id=1001",
                shadowOf((WebView) page.findViewById(R.id.web_comment)).getLastLoadedUrl());
        CommentEditActivity edit = Device.follow(page, R.id.iv_comment_edit, CommentEditActivity.class);
        click(edit, R.id.tv_comment_release);
        waitForToast("评论不能为空");
        // 201 characters: the counter shows the count over the 200 limit, and release is refused
        // by the upper-limit check.
        type(edit, R.id.et_commedit_content, "长".repeat(201));
        assertEquals("201/200", text(edit, R.id.tv_no));
        click(edit, R.id.tv_comment_release);
        waitForToast("评论字数超过上限");
        // A short text with a sensitive word gets its own refusal toast.
        type(edit, R.id.et_commedit_content, "你是笨蛋");
        click(edit, R.id.tv_comment_release);
        waitForToast("包含敏感字");
        type(edit, R.id.et_commedit_content, "写得真好");
        // The counter counts characters, so four Chinese characters show as 4.
        assertEquals("4/200", text(edit, R.id.tv_no));
        click(edit, R.id.tv_comment_release);
        waitForToast("评论成功");
        assertTrue(edit.isFinishing());
    }

    @Test
    public void reviewPageAndEditor() {
        login();
        ArticleActivity page = Device.follow(openArticle("1"), R.id.iv_article_articl, ArticleActivity.class);
        assertEquals("https://comments.example/comment/comment?aid=1&id=1001",
                shadowOf((WebView) page.findViewById(R.id.web_article)).getLastLoadedUrl());
        ArticleEditActivity edit = Device.follow(page, R.id.iv_article_edit, ArticleEditActivity.class);
        // 199 characters fail the 200-character minimum for a review.
        type(edit, R.id.et_indtoduction_articleedit, "文".repeat(199));
        click(edit, R.id.tv_article_release);
        waitForToast("评文不能少于200");
        // 200 characters plus a sensitive word pass the length check but are still refused.
        type(edit, R.id.et_indtoduction_articleedit, "文".repeat(200) + "违禁词");
        click(edit, R.id.tv_article_release);
        waitForToast("包含敏感字");
        // Exactly 200 characters meet the minimum, so the review posts and the editor closes.
        type(edit, R.id.et_indtoduction_articleedit, "文".repeat(200));
        click(edit, R.id.tv_article_release);
        waitForToast("评文成功");
        assertTrue(edit.isFinishing());
    }
}
