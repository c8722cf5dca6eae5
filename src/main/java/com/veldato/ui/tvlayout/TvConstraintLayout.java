/*
 * ConstraintLayout that hosts decorations and lets a listener override focus search, all through a
 * TvLayoutImplHelper it creates at construction. The layout's own callbacks are routed into that
 * helper, so decorations are painted around the children and focus results can be replaced.
 * Inflated attributes are read after AutoSizeCompat density conversion, except in the layout
 * editor.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import me.jessyan.autosize.AutoSizeCompat;

public class TvConstraintLayout extends ConstraintLayout
        implements DecorationContainer {

    public TvLayoutImplHelper mImplHelper = new TvLayoutImplHelper(this);

    public TvConstraintLayout(Context context) {
        // All three constructors end in the three-argument superclass constructor, with a null
        // attribute set and a zero default style where none is given.
        this(context, null);
    }

    @Override
    public void addDecoration(Drawable decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before the superclass attaches the child, for every addView overload, since
        // ViewGroup routes them all here.
        mImplHelper.onBeforeAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void closeSelectedWhenGainFocus() {
        mImplHelper.closeSelectedWhenGainFocus();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        mImplHelper.drawDecorationBeforeViewDraw(canvas);
        super.dispatchDraw(canvas);
        mImplHelper.drawDecorationAfterViewDraw(canvas);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Gives the helper the framework's choice, which it may keep or replace.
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
            // The helper field is still null if the superclass constructor triggers this method,
            // because subclass field initializers have not run yet.
            if (mImplHelper == null || !mImplHelper.verifyDrawable(who)) {
                return false;
            }
        }
        return true;
    }

    public TvConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void addDecoration(Decoration decoration) {
        mImplHelper.addDecoration(decoration);
    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The conversion is skipped when the view is rendered in the layout editor; at runtime it
        // updates the resources before the constraint attributes are read.
        if (!this.isInEditMode()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(this.getResources());
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        mImplHelper.removeDecoration(decoration);
    }

    public TvConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
