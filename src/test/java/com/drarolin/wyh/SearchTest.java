/*
 * Runs searches in SerchActivity and checks the result list, the failure and no-data panels, and
 * the search history. The history is stored through MyApplication.hisDao and shown as tags in
 * rl_serch_btcotent. A new activity is started to see the tags as they load, which puts the newest
 * first and keeps ten. A repeated keyword moves to the end of the stored rows instead of adding a
 * new row.
 */
package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolin.wyh.activity.SerchActivity;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.greendao.His;
import com.drarolin.wyh.model.ChannelFt;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * SerchActivity, its results and its greenDAO history.
 */
public class SearchTest extends AppTestCase {

    private static void search(SerchActivity serch, String keyword) {
        // Types the keyword first, so the search button sees it.
        type(serch, R.id.et_serch, keyword);
        click(serch, R.id.tv_serch_goserch);
    }

    private static List<String> titles(ListView rows) {
        List<String> titles = new ArrayList<>();
        // Skips the adapter's first and last items; with 5 items this yields the 3 result titles.
        for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
            titles.add(((ChannelFt.DataEntity) rows.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> tags(SerchActivity serch) {
        ViewGroup flow = serch.findViewById(R.id.rl_serch_btcotent);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    private static List<String> history() {
        List<String> names = new ArrayList<>();
        // Returns every stored His row in the order queryBuilder().list() gives them.
        for (His his : MyApplication.hisDao.queryBuilder().list()) {
            names.add(his.getName());
        }
        return names;
    }

    @Test
    public void searchResultsHistoryAndRetry() throws Exception {
        startApp();
        SerchActivity serch = start(SerchActivity.class);
        // An empty keyword only shows a toast.
        click(serch, R.id.tv_serch_goserch);
        waitForToast("请输入关键词进行搜索");

        // A failing base makes the search show rl_nowifi. bt_nowifi, tapped after the base is
        // restored, then runs the search again.
        System.setProperty("wyh.api", "http://127.0.0.1:1/api/");
        search(serch, "春");
        waitUntil(() -> serch.findViewById(R.id.rl_nowifi).getVisibility() == View.VISIBLE);
        System.setProperty("wyh.api", server.baseUrl());
        click(serch, R.id.bt_nowifi);
        PullToRefreshListView list = serch.findViewById(R.id.lv_serch);
        ListView rows = list.getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, serch.findViewById(R.id.rl_serch_content).getVisibility());
        assertEquals(List.of("春日的午后", "春夜", "春天的故事"), titles(rows));

        search(serch, "没有这篇");
        waitUntil(() -> serch.findViewById(R.id.rl_serch_nodata).getVisibility() == View.VISIBLE);
        // Both keywords are stored oldest first, including the one that found nothing.
        assertEquals(List.of("春", "没有这篇"), history());

        SerchActivity again = start(SerchActivity.class);
        // A new activity shows the stored keywords as tags, newest first.
        assertEquals(List.of("没有这篇", "春"), tags(again));
        search(again, "春");
        ListView found = ((PullToRefreshListView) again.findViewById(R.id.lv_serch)).getRefreshableView();
        waitUntil(() -> found.getAdapter().getCount() == 5);
        Device.pull((PullToRefreshListView) again.findViewById(R.id.lv_serch), false);
        waitUntil(() -> !((PullToRefreshListView) again.findViewById(R.id.lv_serch)).isRefreshing());
        // The pull-up on these results leaves the count at 5.
        assertEquals(5, found.getAdapter().getCount());
        ((ViewGroup) again.findViewById(R.id.rl_serch_btcotent)).getChildAt(1).performClick();
        waitUntil(() -> found.getAdapter().getCount() == 5);
        assertEquals(View.GONE, again.findViewById(R.id.rl_serch_nodata).getVisibility());
        // Tapping tag 1 ("春") searched again, which moved "春" to the end instead of adding a
        // second row.
        assertEquals(List.of("没有这篇", "春"), history());

        // The delete icon clears both the tags and every stored row.
        click(again, R.id.iv_serch_delete);
        assertEquals(0, tags(again).size());
        assertEquals(0, history().size());
    }

    @Test
    public void historyMovesRepeatsLastAndShowsTenNewest() {
        startApp();
        SerchActivity serch = start(SerchActivity.class);
        // Searches 词0 to 词10, 11 in all, then 词3 again. There are still 11 rows: 词3 moves to index
        // 10 and 词4 shifts down to index 3. The tags show the ten newest, newest first, so 词0 is
        // dropped.
        for (int i = 0; i <= 10; i++) {
            search(serch, "词" + i);
        }
        search(serch, "词3");
        List<String> stored = history();
        assertEquals(11, stored.size());
        assertEquals("词3", stored.get(10));
        assertEquals("词4", stored.get(3));
        assertEquals(List.of("词3", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词2", "词1"),
                tags(start(SerchActivity.class)));
    }
}
