/*
 * A RelativeLayout that routes focus search, selection on focus and decorations through a
 * TvLayoutImplHelper created in each constructor. The platform's focus search result is passed to
 * the helper, and its listener may replace it. Decorations are painted under and over the children
 * around dispatchDraw. Child layout params are generated after AutoSizeCompat converts the global
 * density.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class TvRelativeLayout extends RelativeLayout implements DecorationContainer {
    public TvLayoutImplHelper mImplHelper;

    public TvRelativeLayout(Context context) {
        super(context);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImplHelper = new TvLayoutImplHelper(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Platform focus handling runs first; then the helper mirrors the new focus state onto
        // setSelected.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Calls made while RelativeLayout's constructor is still running find mImplHelper null, so
        // those calls rely on the platform answer alone.
        return super.verifyDrawable(who) || (mImplHelper != null && mImplHelper.verifyDrawable(who));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn between the two decoration passes, so after-decorations cover them.
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The helper receives RelativeLayout's own pick as the default, which is returned
        // unchanged when no listener is set.
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    public void closeSelectedWhenGainFocus() {
        // Affects this layout only; the global TvLayoutConfig flag is left alone.
        mImplHelper.closeSelectedWhenGainFocus();
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The layout editor skips the conversion. Otherwise it runs before each child's XML
        // attributes become LayoutParams.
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
