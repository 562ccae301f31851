/*
 * The pull state lives in the header's top padding: -headerHeight hides it, 0 shows it fully, and
 * a drag lowers it by half the finger distance. onTouchEvent tracks the drag and, on release,
 * either starts a refresh or hides the header again. onScrollStateChanged starts a load-more when
 * scrolling stops on the last row, revealing the footer. The refreshing and loadingMore flags
 * block repeat requests until finishRefresh or finishLoadMore clears them, and no load-more starts
 * while refreshing.
 */
package com.DraleVik.wight.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView that asks its listener to refresh when pulled down past its header and to load more
 * when scrolled to its last row. The owner ends each with finishRefresh / finishLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View header, footer;
    private int headerHeight, footerHeight;
    private TextView headerState;
    private PullToRefreshListener listener;
    /**
     * -1 means no drag start has been recorded; a MOVE without a DOWN first takes its own y as the
     * start.
     */
    private float downY = -1;
    /**
     * pulledFarEnough is true once the drag has reached the header height and is read on release.
     */
    private boolean pulledFarEnough, refreshing, loadingMore;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(ResourceHelper.getLayoutResourceId(context, "joy_listview_header"), this, false);
        headerState = header.findViewById(ResourceHelper.getIdResourceId(context, "tv_listview_header_state"));
        // Measuring with unspecified specs gives the header's natural height before it is
        // attached, and the padding offsets below rely on that height.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        footer = inflater.inflate(ResourceHelper.getLayoutResourceId(context, "joy_listview_footer"), this, false);
        footer.measure(0, 0);
        footerHeight = footer.getMeasuredHeight();
        // A top padding of minus the full height pushes the header out of sight.
        showHeader(-headerHeight);
        // The footer is hidden the same way until a load-more begins.
        footer.setPadding(0, -footerHeight, 0, 0);
        // Passing false makes the header and footer unselectable, but they still count in
        // getCount, so the last position checked in onScrollStateChanged is the footer itself.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        showHeader(-headerHeight);
        ((TextView) header.findViewById(ResourceHelper.getIdResourceId(getContext(), "tv_listview_header_last_update_time")))
                .setText("最后更新：" + new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    public void finishLoadMore() {
        loadingMore = false;
        // Hiding the footer again lets the next stop at the bottom trigger another load.
        footer.setPadding(0, -footerHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // Halving the finger distance adds resistance, so a drag of twice the header
                // height is needed to pass the threshold. Example: headerHeight 100 and a 150 px
                // drag give pulled 75 and padding -25, which is not far enough.
                float pulled = (ev.getY() - downY) / 2;
                // A pull is tracked only at the top of the list, moving downward, and while no
                // refresh is running; otherwise the list scrolls normally.
                if (!refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    pulledFarEnough = pulled >= headerHeight;
                    showHeader((int) pulled - headerHeight);
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A release or cancel after pulling at least the header height starts a refresh
                // with the header fully shown, and a shorter pull snaps it back. While a refresh
                // is running, a release leaves the header as it is.
                if (!refreshing && pulledFarEnough) {
                    refreshing = true;
                    showHeader(0);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    showHeader(-headerHeight);
                }
                // Cleared on every release so the next gesture starts fresh.
                pulledFarEnough = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last position, the footer, on screen and with
        // nothing already loading or refreshing.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && !refreshing
                && getLastVisiblePosition() == getCount() - 1 && listener != null) {
            loadingMore = true;
            footer.setPadding(0, 0, 0, 0);
            // The footer's padding is reset to reveal it, and the list jumps to it so the loading
            // row is visible.
            setSelection(getCount() - 1);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Moves the header by its top padding and names the state it shows. */
    private void showHeader(int topPadding) {
        header.setPadding(0, topPadding, 0, 0);
        // The text follows the state: refreshing wins; otherwise a padding of zero or more
        // (threshold reached) says release, and anything less says pull. The progress bar and the
        // arrow swap visibility on the refreshing flag.
        headerState.setText(refreshing ? "正在刷新..." : topPadding >= 0 ? "松开刷新" : "下拉刷新");
        header.findViewById(ResourceHelper.getIdResourceId(getContext(), "pb_listview_header"))
                .setVisibility(refreshing ? VISIBLE : GONE);
        header.findViewById(ResourceHelper.getIdResourceId(getContext(), "iv_listview_header_arrow"))
                .setVisibility(refreshing ? GONE : VISIBLE);
    }
}
