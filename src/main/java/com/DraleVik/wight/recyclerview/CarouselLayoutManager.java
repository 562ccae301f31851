/*
 * Lays every adapter item in one horizontal row, centred vertically, placing item i at the centre
 * plus i times itemSpace minus offset. scrollHorizontallyBy scales finger movement by moveSpeed,
 * clamps offset between the first and last item being centred, and lays the row out again. When
 * scrolling goes idle, onScrollStateChanged smooth-scrolls to the item nearest the centre, the one
 * findLastCompletelyVisibleItemPosition reports. That snap needs the RecyclerView saved in
 * onAttachedToWindow.
 */
package com.DraleVik.wight.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向轮播布局：当前项居中，相邻项的起点相隔 itemSpace 像素排在两侧。
 *
 * <p>Scrolling moves the row by the finger's distance times the move speed; when scrolling stops
 * the row settles with the nearest item in the centre, and that item is the current one.</p>
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    private final int itemSpace;
    /**
     * Scales finger pixels into offset pixels; 0.5 makes the row move at half the finger's speed.
     */
    private float moveSpeed = 1.0f;
    /** 已滚动的距离：0 时第一项居中，每多 itemSpace 换下一项居中 */
    private float offset = 0;
    private RecyclerView recyclerView;

    public CarouselLayoutManager(Context context, int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    /**
     * 当前居中（完整显示）的项。
     */
    public int findLastCompletelyVisibleItemPosition() {
        if (getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Rounds offset to the nearest slot. Example: itemSpace 200 and offset 330 give 1.65,
        // which rounds to 2. The min guards against an offset left over from a larger item count.
        return Math.min(Math.round(offset / itemSpace), getItemCount() - 1);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamping here refits offset when the item count shrinks: with itemSpace 200, 5 items at
        // offset 800 shrinking to 3 items brings it to 400.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        layoutItems(recycler);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || dx == 0) {
            return 0;
        }
        // Example: offset 350, dx 100 and moveSpeed 0.5 give wanted 400.
        float wanted = offset + dx * moveSpeed;
        float reached = Math.max(0, Math.min(wanted, maxOffset()));
        // When clamped, moved falls short of wanted and is converted back to finger pixels: with
        // maxOffset 380 in the example, moved 30 reports 60 of the 100 asked.
        float moved = reached - offset;
        offset = reached;
        layoutItems(recycler);
        // Reporting less than dx at either end stops a fling there.
        return reached == wanted ? dx : Math.round(moved / moveSpeed);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Converts the offset gap back to finger pixels because smoothScrollBy feeds through
        // scrollHorizontallyBy, which multiplies by moveSpeed. Example: position 2, itemSpace 200,
        // offset 330 and moveSpeed 1 give dx 70.
        int dx = Math.round((position * itemSpace - offset) / moveSpeed);
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 停下时对齐到最近的一项
        if (state == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && getItemCount() > 0) {
            // The state argument is not used by smoothScrollToPosition, so null is passed.
            smoothScrollToPosition(recyclerView, null, findLastCompletelyVisibleItemPosition());
        }
    }

    private float maxOffset() {
        // The offset at which the last item is centred; it is 0 for zero or one items.
        return Math.max(0, (getItemCount() - 1) * itemSpace);
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        // Each pass scraps all children, then visits every adapter position and measures it before
        // deciding whether to keep it.
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Centres item i, then shifts it by its slot minus offset. Example: width 1080, child
            // width 300, itemSpace 200 and offset 200 put item 1 at 390 (centred) and item 0 at
            // 190.
            int left = Math.round((getWidth() - width) / 2f + i * itemSpace - offset);
            // Views lying wholly outside the horizontal bounds go back to the pool without being
            // added.
            if (left + width < 0 || left > getWidth()) {
                recycler.recycleView(child);
                continue;
            }
            addView(child);
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
        }
    }
}
