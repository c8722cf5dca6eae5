/*
 * A MotionLayout that delegates focus search, focus-driven selection and decorations to a
 * TvLayoutImplHelper, in the same way as the other Tv layouts. The one- and two-argument
 * constructors chain to the three-argument one with null attributes and a zero style, so the
 * helper is created in one place. Decorations are drawn before and after the children in
 * dispatchDraw. Layout params are built as ConstraintLayout.LayoutParams after AutoSizeCompat's
 * global density conversion.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class TvMotionLayout extends MotionLayout implements DecorationContainer {
    public TvLayoutImplHelper mImplHelper;

    public TvMotionLayout(Context context) {
        this(context, null);
    }

    public TvMotionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvMotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // The helper field is still null while super(...) runs, so only MotionLayout's own answer
        // counts for calls made during construction.
        return super.verifyDrawable(who) || (mImplHelper != null && mImplHelper.verifyDrawable(who));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The helper's before pass paints under the children and its after pass over them.
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // A listener set through setOnFocusSearchListener receives MotionLayout's own result and
        // may return another view or null.
        return mImplHelper.focusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mImplHelper.setOnFocusSearchListener(listener);
    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The conversion is skipped in the layout editor. At run time it happens before each
        // child's attributes are parsed.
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
