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
public class i_2 {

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

    public i_2(RecyclerView.LayoutManager layout, LayoutHelper layoutHelper) {
        this.mLayout = layout;
        this.mLayoutHelper = layoutHelper;
    }

    /** setFocusSearchInterval */
    public void e(long focusSearchInterval) {
        this.mFocusSearchInterval = focusSearchInterval;
    }

    /**
     * interceptFocusSearch: within the interval after the last move, returns the focused view so
     * focus stays where it is; otherwise null, and the normal search runs.
     */
    public View f(View focused, int direction) {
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

    /** onItemsAdded */
    public void g(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemAdded(recyclerView, positionStart, itemCount);
        }
    }

    /** onItemsChanged */
    public void h(RecyclerView recyclerView) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemChanged(recyclerView);
        }
    }

    /** onItemsRemoved */
    public void i(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mFocusDispatcher != null && recyclerView.hasFocus()) {
            mPendingFocusPosition = mFocusDispatcher.getFocusPositionAfterItemRemoved(recyclerView, positionStart, itemCount);
        }
    }

    /**
     * onLayoutCompleted: focuses the pending position if its item is laid out; the position is
     * dropped either way.
     */
    public void j(RecyclerView.State state) {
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
     * requestChildRectangleOnScreen: with a handler, scrolls by the distance it computes (only
     * along the directions the layout scrolls) and returns true; without one returns false so the
     * default scrolling runs.
     */
    public boolean k(RecyclerView recyclerView, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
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

    /** setFocusDispatcher */
    public void l(FocusDispatcher focusDispatcher) {
        this.mFocusDispatcher = focusDispatcher;
    }

    /** setRectOnScreenHandler */
    public void m(RectOnScreenHandler rectOnScreenHandler) {
        this.mRectOnScreenHandler = rectOnScreenHandler;
    }
}
