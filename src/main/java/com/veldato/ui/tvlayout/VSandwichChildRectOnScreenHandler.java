/*
 * Computes how far a ScrollView or HorizontalScrollView must scroll so that a child rectangle's
 * center lands between two lines, measured from the viewport's leading edge. The public entry
 * point dispatches on the host type to one of two mirror-image helpers, one per axis, which share
 * the same clamping and band logic. The two lines are fixed at construction and read on every
 * call. A forward scroll is capped at the end of the content and a backward scroll at its start.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class VSandwichChildRectOnScreenHandler implements ChildRectOnScreenHandler {
    private static final String TAG = "UISDK:ChildRectHandler";
    public int mSmallLine;
    public int mBigLine;

    public VSandwichChildRectOnScreenHandler(int sandwichLine) {
        this(sandwichLine, sandwichLine);
    }

    /**
     * Both lines must be positive, and bigLine must not be below smallLine, otherwise construction
     * throws.
     */
    public VSandwichChildRectOnScreenHandler(int smallLine, int bigLine) {
        mSmallLine = smallLine;
        mBigLine = bigLine;
        if (bigLine < smallLine || smallLine <= 0) {
            throw new IllegalArgumentException("smallLine(" + smallLine + ") and"
                    + " bigLine(" + bigLine + ") must > 0 and bigLine(" + bigLine + ")"
                    + " must >= smallLine(" + smallLine + ")");
        }
    }

    private int computeForHorizontal(ViewGroup host, Rect childRect) {
        int childCount = host.getChildCount();
        if (childCount == 0) {
            return 0;
        }
        int hostWidth = host.getWidth();
        int hostScrollX = host.getScrollX();

        int hostViewRight = hostWidth + hostScrollX;
        int smallLine = mSmallLine;
        int bigLine = mBigLine;
        if (smallLine > hostWidth) {
            smallLine = hostWidth / 2;
        }
        if (bigLine > hostWidth) {
            bigLine = hostWidth / 2;
        }
        if (smallLine > bigLine) {
            int middle = hostWidth / 2;
            smallLine = childRect.width() / 2 + middle;
            bigLine = smallLine;
        }
        int smallLeft = bigLine - childRect.width() / 2 + hostScrollX;
        int smallRight = smallLine + childRect.width() / 2 + hostScrollX;

        int delta = 0;
        if (childRect.left > smallLeft) {
            delta += (childRect.left - smallLeft);
            delta = Math.min(delta, host.getChildAt(0).getRight() - hostViewRight);
        } else if (childRect.right < smallRight) {
            delta -= (smallRight - childRect.right);
            delta = Math.max(delta, -host.getScrollX());
        }
        return delta;
    }

    private int computeForVertical(ViewGroup host, Rect childRect) {
        int childCount = host.getChildCount();
        if (childCount == 0) {
            return 0;
        }
        int hostHeight = host.getHeight();
        int hostScrollY = host.getScrollY();

        int hostViewBottom = hostHeight + hostScrollY;
        int smallLine = mSmallLine;
        int bigLine = mBigLine;
        if (smallLine > hostHeight) {
            smallLine = hostHeight / 2;
        }
        if (bigLine > hostHeight) {
            bigLine = hostHeight / 2;
        }

        // The inverted band collapses to one line so that the child's top lands on the middle:
        // with a 200px child, both lines become 600 and smallTop becomes 500.
        if (smallLine > bigLine) {
            int middle = hostHeight / 2;
            smallLine = childRect.height() / 2 + middle;
            bigLine = smallLine;
        }

        // Adding the scroll offset puts these in content coordinates. The child's top exceeds
        // smallTop exactly when its center lies past bigLine, and its bottom falls short of
        // smallBottom exactly when its center lies before smallLine.
        int smallTop = bigLine - childRect.height() / 2 + hostScrollY;
        int smallBottom = smallLine + childRect.height() / 2 + hostScrollY;

        int delta = 0;
        // Scrolling forward puts the center on bigLine, capped by how much content remains past
        // the viewport. With height 1000, both lines at 400, a 200px child at top 600 and scrollY
        // 0, the delta is 300 if the content extends at least that far below.
        if (childRect.top > smallTop) {
            delta += (childRect.top - smallTop);
            delta = Math.min(delta, host.getChildAt(0).getBottom() - hostViewBottom);
        } else if (childRect.bottom < smallBottom) {
            delta -= (smallBottom - childRect.bottom);
            // The backward delta is limited to the current offset, so the scroll position never
            // drops below zero.
            delta = Math.max(delta, -host.getScrollY());
        }
        return delta;
    }

    @Override
    public int onComputeScrollDeltaToGetChildRectOnScreen(ViewGroup host, Rect childRect) {
        if (host instanceof ScrollView) {
            return computeForVertical(host, childRect);
        } else if (host instanceof HorizontalScrollView) {
            return computeForHorizontal(host, childRect);
        }
        // Any other host gets a warning and a zero delta, so it does not scroll.
        Log.w(TAG, "VSandwichChildRectOnScreenHandler仅用于ScrollView和HorizontalScrollView");
        return 0;
    }
}
