/*
 * Extends a RecyclerView so that the focused item and the item focused before it are drawn above
 * their siblings, and adds an animated scroll that brings an item to the vertical centre.
 * requestChildFocus records the current and previous focused children. getChildDrawingOrder reads
 * that pair through getLastFocusedView and moves those two children into the last drawing slots.
 * smoothToCenter starts a Scroller, and each computeScroll pass turns the Scroller's progress into
 * a scrollBy, with lastY holding the previous Scroller position between passes.
 */
package com.veldato.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Scroller;

import androidx.recyclerview.widget.EnhanceRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

public class FocusAtFrontRecyclerView extends EnhanceRecyclerView {
    private static final String TAG = FocusAtFrontRecyclerView.class.getSimpleName();
    /**
     * Scroller position at the previous computeScroll pass; smoothToCenter seeds it with the
     * scroll's start value so the first step scrolls only the change.
     */
    public int lastY = 0;
    /**
     * Adapter position last passed to smoothToCenter, clamped to the valid item range.
     */
    public int mTargetPos = 0;
    /**
     * Child that held focus before mNowFocusedView; both are shifted in requestChildFocus.
     */
    private View mLastFocusedView;
    private View mNowFocusedView;
    private final Scroller mScroller;

    public FocusAtFrontRecyclerView(Context context) {
        this(context, null);
    }

    public FocusAtFrontRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusAtFrontRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this the framework does not consult getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller != null && mScroller.computeScrollOffset()) {
            Log.d(TAG, "getCurrY = " + mScroller.getCurrY());
            // Example: top 300 and target 200 start a Scroller going from 300 to 200; each step
            // scrolls by lastY minus currY, which adds up to +100 and moves the item up to 200.
            scrollBy(0, lastY - mScroller.getCurrY());
            lastY = mScroller.getCurrY();
            // Requests another pass so computeScroll keeps running until the Scroller finishes.
            postInvalidate();
        }
    }


    // Draws the focused child last and the previously focused child just before it,
    // so both appear in front of their siblings.
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return i;
        }
        View focused = lm.getFocusedChild();
        // The previous focus only takes part when there are more than two children.
        View lastIssued = (childCount > 2) ? getLastFocusedView() : null;
        lastIssued = (focused == lastIssued) ? null : lastIssued;
        int focusIdx = (focused != null) ? indexOfChild(focused) : -1;
        int lastIssuedIdx = (lastIssued != null) ? indexOfChild(lastIssued) : -1;
        // When both resolve to the same child, only that one is promoted.
        if (focusIdx == lastIssuedIdx) {
            lastIssuedIdx = -1;
        }
        if (focusIdx < 0 && lastIssuedIdx < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Only one child is known, so it swaps places with the last slot. Example: 5 children and
        // focusIdx 1: slot 4 draws child 1 and slot 1 draws child 4.
        if (focusIdx < 0 || lastIssuedIdx < 0) {
            int max = Math.max(focusIdx, lastIssuedIdx);
            if (i == childCount - 1) {
                return max;
            } else if (i == max) {
                return childCount - 1;
            } else {
                return super.getChildDrawingOrder(childCount, i);
            }
        }
        // The pair already holds the last two slots but in reverse, so the two are swapped so that
        // the focused child is drawn last.
        if (focusIdx == childCount - 2 && lastIssuedIdx == childCount - 1) {
            if (i == lastIssuedIdx) {
                return focusIdx;
            }
            if (i == focusIdx) {
                return lastIssuedIdx;
            }
            return super.getChildDrawingOrder(childCount, i);
        }
        // Focused sits one before the end. It is drawn last, the previous focus is drawn second to
        // last, and the previous focus's slot takes the old last child.
        if (focusIdx == childCount - 2) {
            if (i == lastIssuedIdx) {
                return childCount - 1;
            }
            if (i == childCount - 2) {
                return lastIssuedIdx;
            }
            if (i == childCount - 1) {
                return focusIdx;
            }
            return super.getChildDrawingOrder(childCount, i);
        } else if (lastIssuedIdx == childCount - 1) {
            if (i == focusIdx) {
                return childCount - 2;
            }
            if (i == childCount - 2) {
                return lastIssuedIdx;
            }
            if (i == childCount - 1) {
                return focusIdx;
            }
            return super.getChildDrawingOrder(childCount, i);
        }
        // General case of two swaps. Example: 6 children, focus 1 and previous 2: slot 5 draws 1,
        // slot 4 draws 2, slot 1 draws 5 and slot 2 draws 4.
        if (i == focusIdx) {
            return childCount - 1;
        }
        if (i == lastIssuedIdx) {
            return childCount - 2;
        }
        if (i == childCount - 1) {
            return focusIdx;
        }
        if (i == childCount - 2) {
            return lastIssuedIdx;
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    /**
     * Returns the child to draw just below the focused one. When no child holds focus, the last
     * holder is mNowFocusedView; otherwise it is mLastFocusedView. Either is returned only while
     * it is still a child of this view, else null.
     */
    public View getLastFocusedView() {
        LayoutManager lm = getLayoutManager();
        View view = null;
        if (lm != null) {
            if (lm.getFocusedChild() == null) {
                if (indexOfChild(mNowFocusedView) >= 0) {
                    view = mNowFocusedView;
                }
            } else if (indexOfChild(mLastFocusedView) >= 0) {
                view = mLastFocusedView;
            }
        }
        return view;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraws so that the drawing order reflects the new focus state.
        invalidate();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The old current child must be saved before it is overwritten. Focus moving within the
        // same item makes both fields the same view, which getChildDrawingOrder treats as a single
        // child.
        mLastFocusedView = mNowFocusedView;
        mNowFocusedView = child;
        super.requestChildFocus(child, focused);
    }

    /**
     * Maps the position to a child index by subtracting the first visible position. If no child
     * exists at that index, or the layout manager is not linear, nothing happens.
     */
    public void smoothToCenter(int position) {
        if (!isAttachedToWindow() || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        final int height = getHeight();

        View oldView = null;
        int count = getChildCount();
        int firstposition = ((LinearLayoutManager) this.getLayoutManager()).findFirstVisibleItemPosition();
        int lastposition = ((LinearLayoutManager) this.getLayoutManager()).findLastVisibleItemPosition();
        int itemCount = ((LinearLayoutManager) this.getLayoutManager()).getItemCount();

        Log.i(TAG, "count:" + itemCount);
        // Example: 10 items and position 12 gives 9; position -3 gives 0.
        mTargetPos = Math.max(0, Math.min(
                itemCount - 1, position));
        Log.i(TAG, "firstposition:" + firstposition + "   lastposition:" +
                lastposition + "   position:" + position + "   mTargetPos:" + mTargetPos);
        oldView = getChildAt(mTargetPos - firstposition);
        View firstView = getChildAt(0);
        View lastView = getChildAt(count - 1);
        if (oldView != null && firstView != null && lastView != null) {
            final int top = oldView.getTop();
            final int viewBottom = oldView.getBottom();
            int viewvisiHeight = oldView.getHeight();
            // Top and bottom the child would have if centred. Example: height 1080 and child
            // height 200 give absTop 440 and absBottom 640.
            int absTop = (height / 2) - (viewvisiHeight / 2);
            final int absBottom = (height / 2) + (viewvisiHeight / 2);
            //上移
            if (top > absTop) {
                lastY = top;
                mScroller.startScroll(0, top, 0, absTop - top, 600);
                postInvalidate();
            } else if (viewBottom < absBottom) {
                //下移
                lastY = viewBottom;
                mScroller.startScroll(0, viewBottom, 0,
                        absBottom - viewBottom, 600);
                postInvalidate();
            }
        }

    }
}
