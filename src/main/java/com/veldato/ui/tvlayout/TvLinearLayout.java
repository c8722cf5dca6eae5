/*
 * A LinearLayout that hands focus search, focus-driven selection and decoration drawing to a
 * TvLayoutImplHelper built in each constructor. dispatchDraw brackets the children's drawing with
 * the helper's before and after decoration passes. focusSearch lets the helper's listener override
 * the platform's choice. generateLayoutParams runs AutoSizeCompat's global density conversion
 * before XML child parameters are read.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class TvLinearLayout extends LinearLayout implements DecorationContainer {
    public TvLayoutImplHelper mImplHelper;

    public TvLinearLayout(Context context) {
        super(context);
        mImplHelper = new TvLayoutImplHelper(this);
    }


    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    public TvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Gives the helper's pre-add hook each child before LinearLayout adds it.
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // mImplHelper is assigned only after super(...) returns, so a call made while LinearLayout
        // is still constructing sees null and uses the platform answer alone. A drawable the
        // decoration container holds also counts as verified, so its invalidations redraw this
        // layout.
        return super.verifyDrawable(who) || (mImplHelper != null && mImplHelper.verifyDrawable(who));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The before pass paints under the children and the after pass paints over them, both on
        // the same canvas.
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The platform search runs first, and its result becomes the default that the helper's
        // listener may replace.
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Skipped in the layout editor, where isInEditMode is true. At run time the density is
        // converted before the attributes are parsed into LayoutParams, so child sizes are read
        // with it.
        if (!isInEditMode()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(getResources());
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Drawable decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    @Override
    public void addDecoration(Decoration decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    @Override
    public void removeAllDecoration() {
        mImplHelper.removeAllDecoration();
    }
}
