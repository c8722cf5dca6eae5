/*
 * FrameLayout variant of the decorated TV layouts, owning a TvLayoutImplHelper that receives
 * decoration management, the focus-search listener and closeSelectedWhenGainFocus. Drawing, focus
 * search, focus changes, child addition and drawable verification are passed through to the same
 * helper. Layout attributes are parsed after an AutoSizeCompat density conversion when not in edit
 * mode.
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

public class TvFrameLayout extends FrameLayout implements DecorationContainer {

    public TvLayoutImplHelper mImplHelper = new TvLayoutImplHelper(this);

    public TvFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mImplHelper.onBeforeAddView(child, index, params);
        // Placed ahead of the superclass call so that the helper can inspect or adjust the child
        // and params before they are attached.
        super.addView(child, index, params);
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        // The order matters: the first helper pass sits beneath the children and the second is
        // painted over them.
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The framework's focus handling runs first, then the helper's.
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
            if (mImplHelper == null || !mImplHelper.verifyDrawable(who)) {
                // A drawable counts as valid if either the framework or the helper recognizes it;
                // the null check guards calls made during the superclass constructor.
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
        // In edit mode, attributes are parsed with unconverted density.
        if (!this.isInEditMode()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(this.getResources());
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    public TvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
