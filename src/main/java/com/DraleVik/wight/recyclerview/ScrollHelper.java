/*
 * Smooth-scrolls a RecyclerView to the adapter position of a tapped child, which centres it under
 * CarouselLayoutManager; a view with no adapter position is ignored.
 */
package com.DraleVik.wight.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 滚动工具。
 */
public class ScrollHelper {

    /**
     * 平滑滚动，把点中的项移到当前位置（轮播的中间）。
     */
    public static void smoothScrollToTargetView(RecyclerView recyclerView, View targetView) {
        int position = recyclerView.getChildAdapterPosition(targetView);
        if (position != RecyclerView.NO_POSITION) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
