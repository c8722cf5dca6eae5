/*
 * FrameLayout used for absolute placement: its LayoutParams turn a left and top offset into
 * margins. Decoration calls, the focus-search listener and closeSelectedWhenGainFocus are
 * forwarded to a TvLayoutImplHelper that this view owns. The view also feeds that helper from
 * addView, dispatchDraw, focusSearch, onFocusChanged and verifyDrawable.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class TvAbsoluteLayout extends FrameLayout implements DecorationContainer {

    public TvLayoutImplHelper mImplHelper = new TvLayoutImplHelper(this);

    public TvAbsoluteLayout(Context context) {
        super(context);
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every public addView overload of ViewGroup ends in this one, so the helper sees each
        // child and its params before the child is attached.
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Whatever the helper paints before super.dispatchDraw lies under the children, and
        // whatever it paints afterwards lies on top.
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The framework's result is passed in only as a candidate; the helper's return value is
        // what the caller gets.
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void removeAllDecoration() {
        mImplHelper.removeAllDecoration();
    }

    @Override
    public void removeDecoration(Drawable decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        if (!super.verifyDrawable(who)) {
            // The null check covers calls made while the superclass constructor runs, which is
            // before the helper field is initialized.
            if (mImplHelper == null || !mImplHelper.verifyDrawable(who)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addDecoration(Decoration decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Re-applies AutoSizeCompat's density conversion to the resources on every call, before
        // the XML attributes are parsed.
        AutoSizeCompat.autoConvertDensityOfGlobal(this.getResources());
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(int width, int height, int left, int top) {
            super(width, height);
            // With FrameLayout's default top-start gravity, the margins act as coordinates: (200,
            // 100, 40, 30) places a 200x100 child 40 px right of and 30 px below the padding
            // corner.
            this.leftMargin = left;
            this.topMargin = top;
        }
    }

}
