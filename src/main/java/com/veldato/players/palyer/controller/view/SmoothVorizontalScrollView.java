/*
 * A vertical scroll view that, when bringing a child rectangle on screen, keeps the rectangle
 * clear of a fading-edge band at the top and bottom of the viewport.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.veldato.players.R;

public class SmoothVorizontalScrollView extends ScrollView {
    private int mFadingEdge;

    public SmoothVorizontalScrollView(Context context) {
        super(context, null, 0);
    }

    public SmoothVorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SmoothVorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns how far to scroll so rect, in child coordinates, fits inside the viewport minus the
     * band; a positive value scrolls down. Example: height 1000, scrollY 0, band 50 and rect
     * 900..1100 in a 3000-tall child give limits of 50..950 and a delta of 1100 - 950 = 150.
     */
    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        final int viewportHeight = getHeight();
        int scrollYPosition = getScrollY();
        int viewportBottomPosition = scrollYPosition + viewportHeight;
        int scrollDelta = 0;
        if (getChildCount() == 0) {
            return 0;
        }
        // A band set through setFadingEdge takes priority; a value of zero or less falls back to
        // the fading_edge dimension resource.
        int fadingEdgeValue = mFadingEdge > 0 ? mFadingEdge : getResources().getDimensionPixelSize(R.dimen.fading_edge);
        // The band is skipped at the content's top or bottom edge, so a rect touching either end
        // can scroll fully flush.
        if (rect.top > 0) {
            scrollYPosition += fadingEdgeValue;
        }
        if (rect.bottom < getChildAt(0).getHeight()) {
            viewportBottomPosition -= fadingEdgeValue;
        }
        if (rect.bottom > viewportBottomPosition && rect.top > scrollYPosition) {
            // A rect taller than the viewport is aligned by its top, otherwise by its bottom.
            if (rect.height() > viewportHeight) {
                scrollDelta += (rect.top - scrollYPosition);
            } else {
                scrollDelta += (rect.bottom - viewportBottomPosition);
            }
            final int bottomDeltaToScrollBottom = getChildAt(0).getBottom() - viewportBottomPosition;
            // Capped so the scroll never passes the child's bottom.
            scrollDelta = Math.min(scrollDelta, bottomDeltaToScrollBottom);
        } else if (rect.top < scrollYPosition && rect.bottom < viewportBottomPosition) {
            if (rect.height() > viewportHeight) {
                scrollDelta -= (viewportBottomPosition - rect.bottom);
            } else {
                scrollDelta -= (scrollYPosition - rect.top);
            }
            // Capped so the scroll never goes above the start of the content.
            scrollDelta = Math.max(scrollDelta, -getScrollY());
        }
        return scrollDelta;
    }

    public void setFadingEdge(int px) {
        mFadingEdge = px;
    }
}
