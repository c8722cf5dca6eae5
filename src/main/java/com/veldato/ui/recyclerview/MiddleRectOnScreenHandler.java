/*
 * Computes the scroll offsets that centre a focused rectangle inside the layout's padded area. The
 * results are written into scrollDirection for the RectOnScreenHandler caller.
 */
package com.veldato.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RectOnScreenHandler;

public class MiddleRectOnScreenHandler extends RectOnScreenHandler {

    private static final String TAG = "#MiddleHandler";

    // Scrolls so that the focused rect ends up in the middle of the padded layout area.
    @Override
    public void calculate(final int[] scrollDirection, final RecyclerView parent, final View child, final Rect focusedRect, final boolean immediate) {
        int paddingLeft = mLayout.getPaddingLeft();
        int paddingTop = mLayout.getPaddingTop();
        int pr = mLayout.getWidth() - mLayout.getPaddingRight();
        int pb = mLayout.getHeight() - mLayout.getPaddingBottom();
        // Rectangle position in the layout's coordinates: child offset plus rect offset, minus the
        // child's own scroll.
        int cl = child.getLeft() + focusedRect.left - child.getScrollX();
        int ct = child.getTop() + focusedRect.top - child.getScrollY();
        int cw = focusedRect.width();
        int ch = focusedRect.height();

        // Example: width 1000, no padding, rect width 200 and cl 700. The centred left is 400, so
        // scrollDirection[0] becomes 300.
        paddingLeft = paddingLeft + (pr - paddingLeft - cw)/2;
        paddingTop = paddingTop + (pb - paddingTop - ch)/2;
        scrollDirection[0] = cl - paddingLeft;
        scrollDirection[1] = ct - paddingTop;
    }
}
