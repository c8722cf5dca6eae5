/*
 * Holds the focus, selection and decoration behavior shared by the Tv layouts, which each create
 * one with themselves as the host and forward their overrides to it. Focus searches pass through
 * an optional OnFocusSearchListener that may replace the default target, and focus changes are
 * mirrored onto the host's selected state. Decoration calls go to a DecorationContainerImp that is
 * created on the first add. Until then, draw, invalidate and remove calls do nothing and
 * verifyDrawable returns false.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class TvLayoutImplHelper implements DecorationContainer {
    private ViewGroup mLayout;
    private DecorationContainerImp mDecorationContainer;
    /**
     * Per-instance switch. Selecting on focus also needs the global
     * TvLayoutConfig.sSelectedWhenGainFocus to be true.
     */
    private boolean mSelectedWhenGainFocus = true;
    private OnFocusSearchListener mOnFocusSearchListener;

    public TvLayoutImplHelper(ViewGroup layout) {
        this.mLayout = layout;
    }

    /**
     * Returns the listener's choice, which may be another view or null. Without a listener, the
     * host's own search result passes through unchanged.
     */
    public View focusSearch(View focused, int direction, View defaultNextFocus){
        if (mOnFocusSearchListener != null) {
            return mOnFocusSearchListener.onFocusSearch(focused, direction, defaultNextFocus);
        }
        return defaultNextFocus;
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mOnFocusSearchListener = listener;
    }

    /**
     * The host becomes selected when it gains focus and unselected when it loses it. Nothing
     * changes if either flag is off.
     */
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (TvLayoutConfig.sSelectedWhenGainFocus && mSelectedWhenGainFocus) {
            mLayout.setSelected(gainFocus);
        }
    }

    /**
     * One-way: nothing in this class sets the flag back to true, so the host stops following focus
     * with its selected state for good.
     */
    public void closeSelectedWhenGainFocus() {
        mSelectedWhenGainFocus = false;
    }

    /**
     * implement the method to make sure that the decoration can draw or not
     *
     * @return return true if this is one of the decoration of you added, otherwise return false;
     */
    public boolean verifyDrawable(Drawable who) {
        if (mDecorationContainer != null) {
            return mDecorationContainer.verifyDrawable(who);
        }
        return false;
    }

    public void drawDecorationBeforeViewDraw(Canvas canvas) {
        if (mDecorationContainer != null) {
            mDecorationContainer.drawDecorationBeforeViewDraw(canvas);
        }
    }

    public void drawDecorationAfterViewDraw(Canvas canvas) {
        if (mDecorationContainer != null) {
            mDecorationContainer.drawDecorationAfterViewDraw(canvas);
        }
    }

    public void invalidateDecoration() {
        if (mDecorationContainer != null) {
            mDecorationContainer.invalidateDecoration();
        }
    }

    /**
     * Each host calls this hook before adding a child; its body is empty.
     */
    public void onBeforeAddView(View child, int index, ViewGroup.LayoutParams params){
        // do nothing here
    }

    @Override
    public void addDecoration(Drawable decoration) {
        // The container is created lazily with the host layout, so a layout that never adds a
        // decoration carries none.
        if (mDecorationContainer == null) {
            mDecorationContainer = new DecorationContainerImp(mLayout);
        }
        mDecorationContainer.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Drawable decoration) {
        if (mDecorationContainer != null) {
            mDecorationContainer.removeDecoration(decoration);
        }
    }

    @Override
    public void addDecoration(Decoration decoration) {
        if (mDecorationContainer == null) {
            mDecorationContainer = new DecorationContainerImp(mLayout);
        }
        mDecorationContainer.addDecoration(decoration);
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        if (mDecorationContainer != null) {
            mDecorationContainer.removeDecoration(decoration);
        }
    }

    @Override
    public void removeAllDecoration() {
        if (mDecorationContainer != null) {
            mDecorationContainer.removeAllDecoration();
        }
    }
}
