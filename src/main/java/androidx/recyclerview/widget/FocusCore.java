package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.veldato.ui.recyclerview.FocusDispatcher;

/**
 * Focus handling shared by EnhanceLinearLayoutManager and EnhanceGridLayoutManager: throttles key
 * focus moves, puts focus back on an item after the list changes (as the FocusDispatcher says) and
 * scrolls a focused child into place through the RectOnScreenHandler.
 */
public class FocusCore {

    private final RecyclerView.LayoutManager mLayout;
    private final LayoutHelper mLayoutHelper;
    private final int[] mScroll = new int[2];

    /**
     * Milliseconds between two focus moves; 0 or less lets every move through.
     */
    private long mFocusSearchInterval;
    private long mLastFocusSearchTime;
    private FocusDispatcher mFocusDispatcher;
    private RectOnScreenHandler mRectOnScreenHandler;
    /**
     * Adapter position to focus once the next layout completes; -1 for none.
     */
    private int mPendingFocusPosition = RecyclerView.NO_POSITION;

    public FocusCore(RecyclerView.LayoutManager layout, LayoutHelper layoutHelper) {
        this.mLayout = layout;
        this.mLayoutHelper = layoutHelper;
    }

    public void setFocusSearchInterval(long focusSearchInterval) {
        this.mFocusSearchInterval = focusSearchInterval;
    }

    /**
     * Within the interval after the last move, returns the focused view so
     * focus stays where it is; otherwise null, and the normal search runs.
     */
    public View interceptFocusSearch(View focused, int direction) {
        if (mFocusSearchInterval <= 0) {
            return null;
        }
        final long now = SystemClock.elapsedRealtime();
        if (now - mLastFocusSearchTime < mFocusSearchInterval) {
            return focused;
        }
        mLastFocusSearchTime = now;
        return null;
    }

    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemAdded(recyclerView, positionStart, itemCount);
        }
    }

    public void onItemsChanged(RecyclerView recyclerView) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemChanged(recyclerView);
        }
    }

    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemRemoved(recyclerView, positionStart, itemCount);
        }
    }

    /**
     * Focuses the pending position if its item is laid out; the position is
     * dropped either way.
     */
    public void onLayoutCompleted(RecyclerView.State state) {
        final int position = mPendingFocusPosition;
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mPendingFocusPosition = RecyclerView.NO_POSITION;
        if (position < 0 || position >= state.getItemCount()) {
            return;
        }
        final View view = mLayoutHelper.getFocusableViewAt(position);
        if (view != null) {
            view.requestFocus();
        } else {
            mLayout.scrollToPosition(position);
        }
    }

    /**
     * With a handler, scrolls by the distance it computes (only
     * along the directions the layout scrolls) and returns true; without one returns false so the
     * default scrolling runs.
     */
    public boolean requestChildRectangleOnScreen(RecyclerView recyclerView, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        final RectOnScreenHandler handler = mRectOnScreenHandler;
        if (handler == null) {
            return false;
        }
        handler.mLayout = mLayout;
        mScroll[0] = 0;
        mScroll[1] = 0;
        handler.calculate(mScroll, recyclerView, child, rect, immediate);
        final int dx = mLayout.canScrollHorizontally() ? mScroll[0] : 0;
        final int dy = mLayout.canScrollVertically() ? mScroll[1] : 0;
        if (dx != 0 || dy != 0) {
            if (immediate) {
                recyclerView.scrollBy(dx, dy);
            } else {
                recyclerView.smoothScrollBy(dx, dy);
            }
        }
        return true;
    }

    public void setFocusDispatcher(FocusDispatcher focusDispatcher) {
        this.mFocusDispatcher = focusDispatcher;
    }

    public void setRectOnScreenHandler(RectOnScreenHandler rectOnScreenHandler) {
        this.mRectOnScreenHandler = rectOnScreenHandler;
    }
}
