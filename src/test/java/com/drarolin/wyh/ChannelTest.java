/*
 * Drives MainActivity's channel tab against the test server and checks the channel tabs, the
 * sub-channel list, the pager's pages, the article rows and the paging. Each UI test calls
 * openChannelTab first. It sets main and channels, and page and cid then read the pager's
 * fragments through main's fragment manager. The wyh.api system property is switched between
 * server.baseUrl() and an address where requests fail, so the failure panels and retries can be
 * driven. rowAuthorCutAndCountersByNum needs no activity: it builds Channel_Adapter straight from
 * parsed JSON.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolin.wyh.activity.App_ArticleActivity;
import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.activity.PersonalPageActivity;
import com.drarolin.wyh.fragment.Channel_Adapter;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.model.ChannelFt;
import com.drarolin.wyh.utils.ClassEvent;
import com.drarolin.wyh.utils.JSONUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

/**
 * Channels and article lists: MainActivity's channel tab, its ChannelFragment and the
 * ContentFragment pages of its pager.
 */
public class ChannelTest extends AppTestCase {

    /**
     * Set by openChannelTab; page and cid dereference it, so they must not run before the tab is
     * opened.
     */
    private MainActivity main;
    /**
     * Root view of ChannelFragment when the tab was opened. After a detach and attach the fragment
     * has a new view, so the test reads fragment.getView() again instead of this field.
     */
    private View channels;

    /** Starts the app, points it at api and opens the channel tab. */
    private void openChannelTab(String api) {
        main = startApp();
        // Set after the app starts but before the tab is clicked, so the channel fragment, created
        // by that click, loads from this base.
        System.setProperty("wyh.api", api);
        click(main, R.id.rb_main_channel);
        // The tab switch may not have committed yet, so the test waits for the tag before reading
        // the fragment's view.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ChannelFragment") != null);
        channels = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment").getView();
    }

    private Fragment page(int position) {
        // The "android:switcher:<pager id>:<position>" tag is the one FragmentPagerAdapter gives
        // its pages, so this finds a page only once the adapter has created it, and returns null
        // before that.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private String cid(int position) {
        Fragment page = page(position);
        // Returns null while the page doesn't exist, so waitUntil lambdas can poll it. Otherwise
        // it returns the page's "title" argument, which the tests compare with channel ids such as
        // "11" or "31".
        return page == null ? null : page.getArguments().getString("title");
    }

    /**
     * Casts, so the view must be a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void channelTabsSubChannelsAndRetry() {
        // Starts on a failing base so that the rel_no_inter retry panel appears.
        openChannelTab("http://127.0.0.1:1/api/");
        View failed = channels.findViewById(R.id.rel_no_inter);
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        // The base is switched to the server before tv_no_inter is tapped, so the retry succeeds.
        System.setProperty("wyh.api", server.baseUrl());
        channels.findViewById(R.id.tv_no_inter).performClick();
        LinearLayout tabs = channels.findViewById(R.id.ll_main);
        RecyclerView subs = channels.findViewById(R.id.channel_rg_01);
        ViewPager pager = channels.findViewById(R.id.pager);
        // Waits for both the three sub-channel rows and page 0 with id "11", because either one
        // could be ready before the other.
        waitUntil(() -> subs.getChildCount() == 3 && "11".equals(cid(0)));
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(4, tabs.getChildCount());
        assertEquals("小说", text(tabs.getChildAt(0)));
        assertEquals("杂谈", text(tabs.getChildAt(3)));
        assertEquals("短篇", text(subs.getChildAt(1)));

        // The third channel replaces the sub-channel list (first row "抒情散文") and resets the pager,
        // whose page 0 now has id "31".
        tabs.getChildAt(2).performClick();
        waitUntil(() -> "抒情散文".equals(text(subs.getChildAt(0))) && "31".equals(cid(0)));
        assertEquals(3, pager.getAdapter().getCount());
        // The pager moves to item 1 at once, so this is asserted without waiting, while page 1's
        // id "32" only arrives later.
        subs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> "32".equals(cid(1)));

        // a new view of the fragment lists each channel once
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("ChannelFragment");
        // The observer count is checked while the fragment is detached and has no view. A
        // registration left over from the old view would make it 2.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertEquals(1, ClassEvent.getClassEvent().countObservers()); // MainActivity alone
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        LinearLayout newTabs = fragment.getView().findViewById(R.id.ll_main);
        PagerAdapter pages = ((ViewPager) fragment.getView().findViewById(R.id.pager)).getAdapter();
        // After the reattached view reloads, there are still 4 tabs and 3 pages. Entries added
        // twice would give 8 tabs.
        waitUntil(() -> "微小说".equals(pages.getPageTitle(pages.getCount() - 1)));
        assertEquals(4, newTabs.getChildCount());
        assertEquals(3, pages.getCount());
    }

    @Test
    public void articleListRowsOpenArticleAndAuthor() {
        openChannelTab(server.baseUrl());
        waitUntil(() -> page(0) != null);
        PullToRefreshListView list = page(0).getView().findViewById(R.id.connet_list);
        ListView rows = list.getRefreshableView();
        // The adapter holds 12 items; getView(1, …) is the first article row checked here.
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals(View.GONE, page(0).getView().findViewById(R.id.tv_wz).getVisibility());
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("最后一封信", text(first.findViewById(R.id.cl_tv_text)));
        // The author "欧阳长风不语先生" (8 characters) is cut to its first six plus "...".
        assertEquals("欧阳长风不语...", text(first.findViewById(R.id.cl_tv_name)));
        assertEquals("点击27 · 评论0 · 评文1", text(first.findViewById(R.id.cl_tv_dj)));
        // Only the second row has the cl_ad_iv view, so the row layout differs from row to row.
        assertNull(first.findViewById(R.id.cl_ad_iv));
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("小舟", text(second.findViewById(R.id.cl_tv_name)));
        assertNotNull(second.findViewById(R.id.cl_ad_iv));

        // Position 2 and id 2 open App_ArticleActivity with aid "11".
        rows.performItemClick(second, 2, 2);
        Intent article = nextStarted(main);
        assertEquals(App_ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("11", article.getStringExtra("aid"));
        // The avatar on the first row opens PersonalPageActivity with the full, uncut author name.
        first.findViewById(R.id.cl_iv_top).performClick();
        Intent author = nextStarted(main);
        assertEquals(PersonalPageActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("欧阳长风不语先生", author.getStringExtra("username"));
    }

    @Test
    public void contentPagingAndEmptyPages() throws Exception {
        openChannelTab(server.baseUrl());
        waitUntil(() -> page(0) != null);
        PullToRefreshListView list = page(0).getView().findViewById(R.id.connet_list);
        View empty = page(0).getView().findViewById(R.id.tv_no_rel);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        // A pull up (down = false) loads the next page: 12 items become 14, and item 12 is
        // "春天的故事".
        Device.pull(list, false);
        waitUntil(() -> rows.getAdapter().getCount() == 14);
        assertEquals("春天的故事", ((ChannelFt.DataEntity) rows.getAdapter().getItem(12)).getTitle());
        // page 2 is empty: no more pages are asked for, and rows are kept
        Device.pull(list, false);
        // After the empty page the mode drops to PULL_FROM_START, which has no footer, so a later
        // Device.pull(list, false) returns without calling the listener.
        waitUntil(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(14, rows.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // A pull down reloads from the start: back to 12 items, and pull-up is enabled again (mode
        // BOTH).
        Device.pull(list, true);
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // while a reload runs (here one that fails) the list knows its old rows are gone
        System.setProperty("wyh.api", "http://127.0.0.1:1/api/");
        Device.pull(list, true);
        // Checked right after the pull, before waiting. ListView.getCount gives the count the list
        // last learned from its adapter, so equality means the rows' removal was announced at
        // once.
        assertEquals(rows.getAdapter().getCount(), rows.getCount());
        // The test waits for the failed reload to end before it restores the working base.
        waitUntil(() -> !list.isRefreshing());
        System.setProperty("wyh.api", server.baseUrl());

        // 杂谈's second sub-channel has no articles: the empty panel shows
        LinearLayout tabs = channels.findViewById(R.id.ll_main);
        RecyclerView subs = channels.findViewById(R.id.channel_rg_01);
        // The fourth channel, 杂谈, has two sub-channels, with ids "41" and "42".
        tabs.getChildAt(3).performClick();
        waitUntil(() -> subs.getChildCount() == 2 && "41".equals(cid(0)));
        subs.getChildAt(1).performClick();
        waitUntil(() -> "42".equals(cid(1)) && page(1).getView() != null
                && page(1).getView().findViewById(R.id.tv_no_rel).getVisibility() == View.VISIBLE);
        ViewGroup root = (ViewGroup) page(1).getView(); // the list now holds the panel: drawn over the loading text
        // By default a ViewGroup draws children in index order, so a lower index for tv_wz means
        // connet_list is drawn over it.
        assertTrue(root.indexOfChild(root.findViewById(R.id.tv_wz)) < root.indexOfChild(root.findViewById(R.id.connet_list)));
    }

    @Test
    public void rowAuthorCutAndCountersByNum() {
        // Row 0's author has seven characters and row 1's has six; row 0 has an img and row 1's is
        // empty.
        List<ChannelFt.DataEntity> data = JSONUtils.parseJSON("{\"status\":0,\"data\":["
                + "{\"id\":\"7\",\"img\":\"/c.jpg\",\"author\":\"一二三四五六七\",\"hit\":5,\"discuss\":6,\"comment\":7},"
                + "{\"id\":\"8\",\"img\":\"\",\"author\":\"一二三四五六\",\"hit\":5,\"discuss\":6,\"comment\":7}]}",
                ChannelFt.class).getData();
        // Indexed by num: 0 shows all three counters, 1 only hits, 2 only discussions, 3 only
        // comments, and 4 none.
        String[] counters = {"点击5 · 评论6 · 评文7", "点击5", "评论6", "评文7", ""};
        // Used only as the parent for inflating rows.
        ViewGroup parent = new FrameLayout(MyApplication.context);
        for (int num = 0; num < counters.length; num++) {
            Channel_Adapter adapter = new Channel_Adapter(MyApplication.context, data, num);
            for (int row = 0; row < 2; row++) {
                View view = adapter.getView(row, null, parent);
                assertEquals(counters[num], text(view.findViewById(R.id.cl_tv_dj)));
                // For every num, the seven-character author is cut to six plus "..." and the
                // six-character one stays whole.
                assertEquals(row == 0 ? "一二三四五六..." : "一二三四五六", text(view.findViewById(R.id.cl_tv_name)));
            }
        }
    }
}
