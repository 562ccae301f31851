/*
 * Each request stays flagged in RefreshListView until the owner calls finishRefresh or
 * finishLoadMore.
 */
package com.DraleVik.wight.PullToRefresh;

/**
 * RefreshListView 的刷新（下拉）与加载更多（滑到底部）回调。
 */
public interface PullToRefreshListener {
    void onRefresh();

    void onLoadMore();
}
