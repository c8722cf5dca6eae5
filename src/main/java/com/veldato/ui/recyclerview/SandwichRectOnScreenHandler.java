/*
 * Focus-scroll handler that keeps the focused rectangle between two lines along the layout's
 * single scroll axis. It scrolls only when the rectangle crosses one of them.
 */
package com.veldato.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RectOnScreenHandler;

public class SandwichRectOnScreenHandler extends RectOnScreenHandler {

    private static final String TAG = "UISDK:SandwichHandler";

    private int mSmallLine, mBigLine;

    public SandwichRectOnScreenHandler(int smallLine, int bigLine) {
        mSmallLine = smallLine;
        mBigLine = bigLine;
        // Rejects a smallLine of 0 or less and a bigLine below smallLine; equal lines are allowed.
        if (mBigLine < mSmallLine || mSmallLine <= 0) {
            throw new IllegalArgumentException(
                    "smallLine(" + smallLine + ") and bigLine(" + bigLine + ") must > 0 and " +
                            "bigLine(" + bigLine + ") must >= smallLine(" + smallLine + ")");
        }
    }

    // Keeps the focused rect between the small line and the big line along the scroll axis.
    @Override
    public void calculate(final int[] scrollDirection, final RecyclerView parent, final View View, final Rect focusedRect, final boolean immediate) {
        // Only one axis is supported; a layout that scrolls both ways throws.
        if (mLayout.canScrollHorizontally() && mLayout.canScrollVertically()) {
            throw new IllegalStateException("SandwichRectOnScreenHandler does not support scrolling both direction");
        }

        if (mLayout.canScrollVertically()) {
            scrollDirection[0] = 0;
            // Rectangle top in the layout's coordinates, after removing the child's own scroll.
            int viewTop = View.getTop() + focusedRect.top - View.getScrollY();
            int viewBottom = viewTop + focusedRect.height();
            if (viewBottom > mBigLine) {
                scrollDirection[1] = viewBottom - mBigLine;
            } else if (viewTop < mSmallLine) {
                scrollDirection[1] = viewTop - mSmallLine;
            }
        } else if (mLayout.canScrollHorizontally()) {
            scrollDirection[1] = 0;
            int viewLeft = View.getLeft() + focusedRect.left - View.getScrollX();
            int viewRight = viewLeft + focusedRect.width();
            if (viewRight > mBigLine) {
                scrollDirection[0] = viewRight - mBigLine;
            } else if (viewLeft < mSmallLine) {
                scrollDirection[0] = viewLeft - mSmallLine;
            }
        }
    }
}
