/*
 * Scroll listener that calls onLoadMore when a LinearLayoutManager list comes to rest after
 * scrolling forward near its end. onScrolled sums the scroll deltas. On reaching idle,
 * onScrollStateChanged reads and resets them and checks whether the last visible item is within
 * mOffset of the final one. The caller keeps mHasMore and mIsLoadingMore current through the
 * setters, so a load is not started again while one runs or after the data ends.
 */
package com.veldato.ui.recyclerview;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewLoadMoreCallback extends RecyclerView.OnScrollListener {

    private static final String TAG = "UISDK:LoadMoreCallback";

    private boolean mHasMore = true;
    private boolean mIsLoadingMore;
    private int mOffset;
    /**
     * Scroll distance summed since the list last went idle; positive means toward later items.
     */
    private int dx;
    private int dy;

    public boolean hasMore() {
        return mHasMore;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        int dx = this.dx;
        int dy = this.dy;
        // Reset before any early return, so one gesture's distance never counts toward the next.
        this.dx = 0;
        this.dy = 0;

        boolean scrolled = false;
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            Log.w(TAG, "本类仅支持LinearLayoutManager及其子类");
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Only forward movement along an axis the layout scrolls counts; idling after a backward
        // scroll never loads.
        scrolled = ((llm.canScrollHorizontally() && dx > 0) || (llm.canScrollVertically() && dy > 0));
        if (!scrolled) {
            return;
        }

        int visibleCount = llm.getChildCount();
        int lastVisible = llm.findLastVisibleItemPosition();
        int itemCount = llm.getItemCount();
        // Example: 20 items and mOffset 2 trigger once the last visible position is 17 or more.
        if (visibleCount > 0 && lastVisible >= itemCount - 1 - mOffset) {
            if (mHasMore && !mIsLoadingMore) {
                Log.d(TAG, "触发加载更多(" + this + ")");
                onLoadMore();
            } else {
                Log.v(TAG, "列表触底, 但状态不正确, 忽略, hasMore=" + mHasMore + ", loading=" + mIsLoadingMore);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.dx += dx;
        this.dy += dy;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        mIsLoadingMore = loadingMore;
    }

    /**
     * Hook for subclasses; it does nothing here and leaves the loading flag unchanged.
     */
    public void onLoadMore(){

    }

    /**
     * @param offset 可见item偏移,为0时闭包item一按到底才触发加载更多
     */
    public void setVisibleItemOffset(int offset) {
        // Negative offsets are clamped to 0.
        mOffset = offset >= 0 ? offset : 0;
    }
}
