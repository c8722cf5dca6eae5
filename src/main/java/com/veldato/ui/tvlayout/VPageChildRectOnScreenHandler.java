/*
 * Computes how far a ScrollView or HorizontalScrollView must scroll to show a child rect, carrying
 * the rect well past the edge it was beyond. A rect beyond the start is placed with its far edge
 * mEndOffset inside the visible end. A rect beyond the end is placed with its near edge
 * mStartOffset inside the visible start. In both cases the delta is clamped so the scroll stays
 * within the content.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class VPageChildRectOnScreenHandler implements ChildRectOnScreenHandler {
    private static final String TAG = "UISDK:ChildRectHandler";
    private int mStartOffset;
    private int mEndOffset;

    public VPageChildRectOnScreenHandler(int offset) {
        this(offset, offset);
    }

    /**
     * @param startOffset ScrollView可见范围Top边缘的偏移
     * @param endOffset   ScrollView可见范围Bottom边缘的偏移
     */
    public VPageChildRectOnScreenHandler(int startOffset, int endOffset) {
        mStartOffset = startOffset;
        mEndOffset = endOffset;
    }

    @Override
    public int onComputeScrollDeltaToGetChildRectOnScreen(ViewGroup v, Rect rect) {
        // Other view types log a warning and get 0, so the scroll position stays unchanged.
        if (v instanceof ScrollView) {
            return computeForVertical(v, rect);
        } else if (v instanceof HorizontalScrollView) {
            return computeForHorizontal(v, rect);
        } else {
            Log.w(TAG, "VPageChildRectOnScreenHandler仅用于ScrollView和HorizontalScrollView");
        }
        return 0;
    }

    private int computeForVertical(ViewGroup v, Rect rect) {
        if (v.getChildCount() == 0) {
            return 0;
        }

        final int height = v.getHeight();
        final int screenTop = v.getScrollY();
        final int screenBottom = screenTop + height;

        if (rect.top >= screenTop && rect.bottom <= screenBottom) {  // already visible
            return 0;
        }
        final int delta;
        if (rect.top < screenTop) {
            // Example: height 1000, scroll 2000, offsets 200, rect 1800-1900. delta =
            // max(-(2800-1900), -2000) = -900, which leaves the rect's bottom 200 above the new
            // bottom edge at 2100. The -scrollY bound stops the scroll at 0. An offset not below
            // the height is ignored, and the plain edge is used instead.
            delta = Math.max(0 - (
                    (mEndOffset < height ? screenBottom - mEndOffset : screenBottom) - rect.bottom
            ), -v.getScrollY());
        } else {  // item is not entirely visible
            // Example: the same view with rect 3100-3200 and the first child ending at 5000 gives
            // min(900, 2000) = 900, so the rect's top sits 200 below the new top edge. A rect cut
            // off only at the bottom also lands here.
            delta = Math.min(
                    rect.top - (mStartOffset < height ? screenTop + mStartOffset : screenTop) + 0,
                    v.getChildAt(0).getBottom() - screenBottom);
        }

        return delta;
    }

    private int computeForHorizontal(ViewGroup v, Rect rect) {
        if (v.getChildCount() == 0) {
            return 0;
        }

        final int width = v.getWidth();
        final int screenLeft = v.getScrollX();
        final int screenRight = screenLeft + width;

        if (rect.left >= screenLeft && rect.right <= screenRight) {  // already visible
            return 0;
        }
        final int delta;
        if (rect.left < screenLeft) {
            // Mirrors the vertical case, with mStartOffset applied at the left edge and mEndOffset
            // at the right.
            delta = Math.max(0 - (
                    (mEndOffset < width ? screenRight - mEndOffset : screenRight) - rect.right
            ), -v.getScrollX());
        } else {  // item is not entirely visible
            delta = Math.min(
                    rect.left - (mStartOffset < width ? screenLeft + mStartOffset : screenLeft) + 0,
                    v.getChildAt(0).getRight() - screenRight);
        }

        return delta;
    }
}
