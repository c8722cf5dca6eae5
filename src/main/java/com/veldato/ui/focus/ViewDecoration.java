/*
 * Draws a drawable around one attached view, recomputing its bounds on every draw from the view's
 * focused rect in root coordinates, the view's scale and translation, and the drawable's padding.
 * attachView stores the view and invalidates the root so a new draw happens. Drawing stops, and
 * the view is dropped, once it is no longer a descendant of the root. Whether the decoration goes
 * below the view is left to an optional delegation.
 */
package com.veldato.ui.focus;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.veldato.ui.tvlayout.Decoration;
import com.veldato.ui.util.VRectUtils;
import com.veldato.ui.util.VViewUtils;

import androidx.core.content.ContextCompat;

/**
 * {@link Decoration} drawn around an attached {@link View}
 */
public class ViewDecoration implements Decoration {

    public View mAttachedView;

    public Drawable mRealDrawable;
    public ViewGroup mRootView;

    public DecorationPositionDelegation mDecorationPositionDelegation;

    public final Rect mTempRect = new Rect();
    public final int[] mTempArr = new int[2];
    /**
     * Read once in the constructor; padding changes made to the drawable later are not seen.
     */
    public final Rect mPaddingRect = new Rect();

    /**
     * equivalent to {@code new ViewDecoration(ContextCompat.getDrawable(rootView.getContext(), drawableId), rootView)}
     */
    public ViewDecoration(int drawableId, ViewGroup rootView) {
        this(ContextCompat.getDrawable(rootView.getContext(), drawableId), rootView);
    }

    public ViewDecoration(Drawable drawable, ViewGroup rootView) {
        mRealDrawable = drawable;
        mRootView = rootView;
        mRealDrawable.getPadding(mPaddingRect);
    }

    public void attachView(View view) {
        mAttachedView = view;
        invalidateSelf();
    }

    @Override
    public void drawIt(Canvas canvas) {
        View v = mAttachedView;
        if (v == null) {
            return;
        }

        // A view removed from the root's tree is dropped, so later draws return early.
        if (!VViewUtils.isDescendant(mRootView, v)) {
            mAttachedView = null;
            return;
        }

        v.getFocusedRect(mTempRect);
        mRootView.offsetDescendantRectToMyCoords(v, mTempRect);

        // Views that implement DecorationRectScaleInfo may supply a pivot as an offset from the
        // rect's top-left corner; otherwise scaleRect is called without a pivot.
        if (!(v instanceof DecorationRectScaleInfo)) {
            VRectUtils.scaleRect(mTempRect, v.getScaleX(), v.getScaleY());
        } else {
            // Set to -1 first so an implementation that writes nothing, or writes a negative
            // value, falls back to the call without a pivot.
            mTempArr[0] = -1;
            mTempArr[1] = -1;
            ((DecorationRectScaleInfo) v).getScalePivot(mTempArr);
            if (mTempArr[0] >= 0 && mTempArr[1] >= 0) {
                VRectUtils.scaleRect(mTempRect, v.getScaleX(), v.getScaleY(), mTempRect.left + mTempArr[0], mTempRect.top + mTempArr[1]);
            } else {
                VRectUtils.scaleRect(mTempRect, v.getScaleX(), v.getScaleY());
            }
        }

        // Translation is truncated to whole pixels.
        mTempRect.offset((int) v.getTranslationX(), (int) v.getTranslationY());
        getDrawableBounds(mTempRect);
        mRealDrawable.setBounds(mTempRect);
        mRealDrawable.draw(canvas);
    }

    public View getAttachedView() {
        return mAttachedView;
    }

    public void getDrawableBounds(Rect drawableRect) {
        drawableRect.left -= mPaddingRect.left;
        drawableRect.top -= mPaddingRect.top;
        drawableRect.right += mPaddingRect.right;
        drawableRect.bottom += mPaddingRect.bottom;
    }

    @Override
    public void invalidateSelf() {
        // Invalidates the whole root, since the decoration is drawn as part of the root's drawing.
        if (mRootView != null) {
            mRootView.invalidate();
        }
    }

    @Override
    public boolean isBelowView() {
        // False when no delegation is set or no view is attached.
        return mDecorationPositionDelegation != null && mAttachedView != null && mDecorationPositionDelegation.isDecorationBelowView(this, mAttachedView);
    }

    @Override
    public boolean isWrapperOf(Drawable drawable) {
        // Identity comparison, not equals.
        return mRealDrawable == drawable;
    }

    @Keep
    public void setAlpha(int alpha) {
        mRealDrawable.setAlpha(alpha);
    }

    public void setDecorationPositionDelegation(DecorationPositionDelegation decorationPositionDelegation) {
        mDecorationPositionDelegation = decorationPositionDelegation;
    }

    @Override
    public void setDrawableCallback(Drawable.Callback callback) {
        mRealDrawable.setCallback(callback);
    }
}
