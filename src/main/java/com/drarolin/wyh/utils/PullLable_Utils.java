/*
 * Sets the prompts a pull-to-refresh widget shows. One proxy covers only the start (pull-down)
 * loading layouts and another only the end (pull-up) layouts. Each gets its own text for the pull,
 * release-ready and refreshing states.
 */
package com.drarolin.wyh.utils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullLable_Utils {
    /**
     * 设置下拉刷新和上拉加载时的提示信息
     */
    public static void setPullToRefreshLable(PullToRefreshBase id) {
        // 下拉刷新
        ILoadingLayout startLabels = id
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示

        // 上拉加载更多
        ILoadingLayout endLabels = id
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 加载时
        endLabels.setReleaseLabel("松开立即加载...");// 上拉达到一定距离时，显示的提示
    }
}
