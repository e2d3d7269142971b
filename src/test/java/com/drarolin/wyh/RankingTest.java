/*
 * Opens RankingActivity with an "id" extra that selects the starting page, and checks that the
 * pager and the three radio tabs follow each other both ways. It also checks that each page's rows
 * show only that page's counter, that a row opens its article, and that the page stored in
 * "rankingid" overrides the intent and is cleared on destroy.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.activity.RankingActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * RankingActivity's three pages (hits, discussions, reviews) in step with its tabs.
 */
public class RankingTest extends AppTestCase {

    /**
     * The "id" extra is the starting page index; "2" opens the reviews page.
     */
    private static RankingActivity open(String id) {
        return start(RankingActivity.class, new Intent(MyApplication.context, RankingActivity.class).putExtra("id", id));
    }

    private static boolean checked(RankingActivity ranking, int id) {
        return ((RadioButton) ranking.findViewById(id)).isChecked();
    }

    /**
     * Builds a fresh row view and reads its counter text.
     */
    private static String counter(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.cl_tv_dj)).getText().toString();
    }

    @Test
    public void pagesFollowTabsAndRowsOpenArticles() {
        startApp();
        RankingActivity ranking = open("2");
        ViewPager pager = ranking.findViewById(R.id.vp_ranking);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(checked(ranking, R.id.rb_ranking_article));
        ListView reviews = ranking.findViewById(R.id.lv_article);
        waitUntil(() -> reviews.getAdapter().getCount() == 10);
        // The reviews page shows only the review counter, here "评文120".
        assertEquals("评文120", counter(reviews, 0));

        // Checking a radio tab moves the pager to its page.
        click(ranking, R.id.rb_ranking_click);
        assertEquals(0, pager.getCurrentItem());
        ListView hits = ranking.findViewById(R.id.ll_click);
        waitUntil(() -> hits.getAdapter().getCount() == 10);
        assertEquals("点击980", counter(hits, 0));
        assertEquals("点击720", counter(hits, 1));
        // two pages away and back, the page is made again and lists its rows once
        click(ranking, R.id.rb_ranking_article);
        click(ranking, R.id.rb_ranking_click);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, ((ListView) ranking.findViewById(R.id.ll_click)).getAdapter().getCount());

        // Moving the pager checks the matching radio tab.
        pager.setCurrentItem(1);
        assertTrue(checked(ranking, R.id.rb_ranking_comment));
        ListView discussions = ranking.findViewById(R.id.lv_comment);
        waitUntil(() -> discussions.getAdapter().getCount() == 10);
        assertEquals("评论60", counter(discussions, 1));
        // Row 1 of the discussions page opens the article with aid "21".
        discussions.performItemClick(discussions.getAdapter().getView(1, null, discussions), 1, 1);
        Intent article = nextStarted(ranking);
        assertEquals(App_ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("21", article.getStringExtra("aid"));

        // back from the article, the stored page wins over the intent's; leaving forgets it
        ActivityController<RankingActivity> back = Robolectric.buildActivity(RankingActivity.class,
                new Intent(MyApplication.context, RankingActivity.class).putExtra("id", "0")).setup();
        // The intent asks for page "0", but the page left for the article (1) wins.
        assertEquals(1, ((ViewPager) back.get().findViewById(R.id.vp_ranking)).getCurrentItem());
        // Destroying the activity removes "rankingid".
        back.pause().stop().destroy();
        assertFalse(SPUtils.contains(MyApplication.context, "rankingid"));
    }
}
