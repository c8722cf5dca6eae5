/*
 * Before delegating to VSandwichChildRectOnScreenHandler, each call sets the inherited mSmallLine
 * and mBigLine both to half the view's height for a ScrollView or half its width for a
 * HorizontalScrollView.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class VMiddleChildRectOnScreenHandler extends VSandwichChildRectOnScreenHandler {
    public VMiddleChildRectOnScreenHandler() {
        super(1);
    }

    @Override
    public int onComputeScrollDeltaToGetChildRectOnScreen(ViewGroup v, Rect rect) {
        int offset = -1;
        if (v instanceof ScrollView) {
            offset = v.getHeight() / 2;
        } else if (v instanceof HorizontalScrollView) {
            offset = v.getWidth() / 2;
        }
        // Example: a 1080-high ScrollView sets both to 540. A size under 2 or another view type
        // leaves them as they were.
        if (offset > 0) {
            mSmallLine = mBigLine = offset;
        }
        return super.onComputeScrollDeltaToGetChildRectOnScreen(v, rect);
    }
}
