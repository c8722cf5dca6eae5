/*
 * Keeps one focus drawable as a decoration of a root container and slides it from its current
 * bounds to the rect of the focused descendant, grown by the drawable's padding. A global focus
 * listener drives this unless manual mode is on, in which case callers pass rects to
 * moveFocusDrawableToRect instead. Every move first fills the shared origin and target rects, then
 * moveFocusDrawableToTargetRectInternal hides, snaps or animates between them. The root's attach
 * and detach callbacks register or unregister the listener and reset the rects, so the drawable
 * snaps into place after re-attaching.
 */
package com.veldato.ui.focus;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.veldato.ui.tvlayout.DecorationContainer;
import com.veldato.ui.util.VViewUtils;

public class MovableFocusDrawer {
    private static final String TAG = "MovableFocusDrawer";
    private ViewGroup mRootView;
    private Drawable mFocusDrawable;

    /**
     * Origin is copied from the drawable's bounds when a move is set up; an empty origin means
     * there is no earlier position, so the next move snaps instead of animating.
     */
    private final Rect mOriginRect = new Rect();
    private final Rect mTargetRect = new Rect();
    /**
     * Scratch rect shared by the animation updates and the rect setup; all use is on the UI
     * thread, so they do not overlap.
     */
    private final Rect mTempRect = new Rect();

    /**
     * Read once in the constructor; padding changes made to the drawable later are not picked up.
     */
    private Rect mPaddingRect = new Rect();

    private Interpolator mMoveAnimInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Milliseconds; used only by animations started after it changes.
     */
    private long mMoveAnimDuration = 300;
    private ValueAnimator mCurMoveAnim;

    private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusChangeListener;
    private ViewFilter mViewFilter;
    private ValueAnimator.AnimatorUpdateListener mFocusUpdateListener;
    /**
     * When true, a focus change onto an accepted view leaves the drawable where it is, but focus
     * leaving to a rejected view still hides it.
     */
    private boolean mMoveDrawableManually;

    public MovableFocusDrawer(int drawableId, ViewGroup rootView) {
        this(rootView.getResources().getDrawable(drawableId), rootView);
    }

    public MovableFocusDrawer(Drawable drawable, ViewGroup rootView) {
        mRootView = rootView;
        mFocusDrawable = drawable;
        mFocusDrawable.getPadding(mPaddingRect);

        // The drawable is handed to addDecoration, which only a DecorationContainer offers.
        if (!(mRootView instanceof DecorationContainer)) {
            throw new IllegalArgumentException("rootView must be a DecorationContainer, but it's a " + rootView.getClass().getSimpleName());
        }

        ((DecorationContainer) mRootView).addDecoration(mFocusDrawable);

        // The update listener must exist before any animation starts, and handleFocusChange builds
        // the focus listener before it registers it.
        initUpdateListener();
        handleFocusChange();

        // Initial placement: the drawable's bounds start empty, so this snaps to the current focus
        // or stays hidden.
        setOriginAndTargetRect(getCurrentValidFocusedView());
        moveFocusDrawableToTargetRectInternal();
    }

    /**
     * Removing the update listeners first means no further frame writes bounds; the drawable keeps
     * its mid-flight bounds, which the next move copies as its origin.
     */
    private void cancelCurrentMoveAnim() {
        if (mCurMoveAnim != null) {
            mCurMoveAnim.removeAllUpdateListeners();
            mCurMoveAnim.cancel();
        }
    }

    /**
     * Returns null when nothing is focused or the filter rejects the focused view.
     */
    private View getCurrentValidFocusedView() {
        View focus = mRootView.findFocus();
        if (focus != null && mViewFilter != null && !mViewFilter.apply(focus)) {
            focus = null;
        }
        return focus;
    }

    private void handleFocusChange() {
        initGlobalFocusChangeListener();
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewDetachedFromWindow(View v) {
                // On detach everything is cleared, including the drawable bounds, so the origin
                // copied after re-attaching is empty and the first move snaps.
                mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusChangeListener);

                if (mCurMoveAnim != null) {
                    mCurMoveAnim.cancel();
                    mCurMoveAnim = null;
                }
                mOriginRect.setEmpty();
                mTargetRect.setEmpty();
                mFocusDrawable.setBounds(mTargetRect);
            }

            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps the listener from being registered twice.
                mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
                mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusChangeListener);

                mOriginRect.setEmpty();
                // Posted so focus and positions are read on a later turn of the message loop,
                // after the attach has been processed.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        setOriginAndTargetRect(getCurrentValidFocusedView());
                        moveFocusDrawableToTargetRectInternal();
                    }
                });
            }
        });

        // Registers at construction for a root that is already attached; an observer that is no
        // longer alive throws IllegalStateException, which is ignored because the attach callback
        // registers again.
        try {
            mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
            mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(mGlobalFocusChangeListener);
        } catch (IllegalStateException e) {
        }
    }

    private void initGlobalFocusChangeListener() {
        mGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Only descendants of the root that pass the filter move the drawable; any other
                // new focus, including null, cancels the move and hides it.
                if (VViewUtils.isDescendant(mRootView, newFocus) && (mViewFilter == null || mViewFilter.apply(newFocus))) {
                    if (!mMoveDrawableManually) {
                        setOriginAndTargetRect(newFocus);
                        moveFocusDrawableToTargetRectInternal();
                    }
                } else {
                    cancelCurrentMoveAnim();
                    setOriginAndTargetRect(null);
                }
            }
        };
    }

    private void initUpdateListener() {
        mFocusUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each edge is interpolated on its own, so size changes along with position:
                // origin left 100, target left 300, value 0.5 gives left 200; the int cast
                // truncates fractions.
                float value = (Float) animation.getAnimatedValue();
                int dx = mTargetRect.left - mOriginRect.left;
                int dy = mTargetRect.top - mOriginRect.top;
                int dw = mTargetRect.right - mOriginRect.right;
                int dh = mTargetRect.bottom - mOriginRect.bottom;

                mTempRect.set(mOriginRect);
                mTempRect.left = (int) (mTempRect.left + dx * value);
                mTempRect.top = (int) (mTempRect.top + dy * value);
                mTempRect.right = (int) (mTempRect.right + dw * value);
                mTempRect.bottom = (int) (mTempRect.bottom + dh * value);
                mFocusDrawable.setBounds(mTempRect);
            }
        };
    }

    /**
     * Three outcomes: an empty target hides the drawable, an empty origin snaps to the target, and
     * differing rects start a fresh animation; equal rects leave things as they are.
     */
    private void moveFocusDrawableToTargetRectInternal() {
        cancelCurrentMoveAnim();

        if (mTargetRect.isEmpty()) {
            mFocusDrawable.setBounds(0, 0, 0, 0);
        } else if (mOriginRect.isEmpty()) {
            // Records the snapped position so a later comparison with the target sees no change.
            mOriginRect.set(mTargetRect);
            mFocusDrawable.setBounds(mTargetRect);
            mFocusDrawable.invalidateSelf();
        } else if (!mOriginRect.equals(mTargetRect)) {
            mCurMoveAnim = ValueAnimator.ofFloat(0, 1);
            mCurMoveAnim.setInterpolator(mMoveAnimInterpolator);
            mCurMoveAnim.setDuration(mMoveAnimDuration);
            mCurMoveAnim.addUpdateListener(mFocusUpdateListener);
            mCurMoveAnim.start();
        }
    }

    /**
     * Target is v's focused rect in root coordinates grown by padding: rect (0,0,100,50) offset to
     * (200,100) with padding 10 on each side gives (190,90,310,160). Origin is the drawable's
     * current bounds, so a move starts wherever it is drawn, even mid-animation.
     */
    private void setOriginAndTargetRect(View v) {
        if (mFocusDrawable == null) {
            mOriginRect.setEmpty();
            mTargetRect.setEmpty();
        } else if (v == null) {
            // A null view hides the drawable at once and empties both rects.
            mFocusDrawable.setBounds(0, 0, 0, 0);
            mOriginRect.setEmpty();
            mTargetRect.setEmpty();
        } else {
            v.getFocusedRect(mTempRect);
            mRootView.offsetDescendantRectToMyCoords(v, mTempRect);
            offsetDrawablePadding(mTempRect);
            mFocusDrawable.copyBounds(mOriginRect);
            mTargetRect.set(mTempRect);
        }
    }

    public Rect copyBounds() {
        return mFocusDrawable.copyBounds();
    }

    /**
     * Content bounds are the drawable bounds shrunk by padding, the inverse of
     * offsetDrawablePadding.
     */
    public Rect copyContentBounds() {
        Rect rect = new Rect();
        copyContentBounds(rect);
        return rect;
    }

    /**
     * The target with its padding removed, i.e. the focused area in root coordinates.
     */
    public Rect copyTargetBounds() {
        Rect rect = new Rect();
        copyTargetBounds(rect);
        return rect;
    }

    public void invalidateDrawable() {
        mFocusDrawable.invalidateSelf();
    }

    /**
     * False once the animation has ended or been cancelled.
     */
    public boolean isMoving() {
        return mCurMoveAnim != null && mCurMoveAnim.isRunning();
    }

    /**
     * equivalent to {@code moveFocusDrawableToRect(rect, true)}
     */
    public void moveFocusDrawableToRect(Rect rect) {
        moveFocusDrawableToRect(rect, true);
    }

    /**
     * set the new focus {@link Rect}
     *
     * @param rect    shouldn't be null
     * @param animate whether to animate the move
     */
    public void moveFocusDrawableToRect(Rect rect, boolean animate) {
        // Manual moves are allowed only in manual mode.
        if (!mMoveDrawableManually) {
            throw new IllegalStateException("call #setMoveDrawableManually(true) first!");
        }

        // Works on a copy, so the caller's rect is unchanged; the rect is taken as content in the
        // same coordinates as the drawable bounds, then grown by padding.
        mTempRect.set(rect);
        offsetDrawablePadding(mTempRect);

        mTargetRect.set(mTempRect);
        // Origin is taken from the current bounds, so an animated move starts where the drawable
        // is now.
        mFocusDrawable.copyBounds(mOriginRect);

        if (animate) {
            moveFocusDrawableToTargetRectInternal();
        } else {
            // Cancelled first so a running animation cannot overwrite the snapped bounds.
            cancelCurrentMoveAnim();
            mFocusDrawable.setBounds(mTargetRect);
            mFocusDrawable.invalidateSelf();
        }
    }

    // the given rect will be offset by padding
    public void offsetDrawablePadding(Rect rect) {
        // Grows the rect outward: padding 10 on every side turns (0,0,100,100) into
        // (-10,-10,110,110).
        rect.left -= mPaddingRect.left;
        rect.top -= mPaddingRect.top;
        rect.right += mPaddingRect.right;
        rect.bottom += mPaddingRect.bottom;
    }

    /**
     * copy {@link Drawable#getBounds()} to the given rect
     */
    public void copyBounds(Rect dst) {
        mFocusDrawable.copyBounds(dst);
    }

    public void copyContentBounds(Rect dst) {
        mFocusDrawable.copyBounds(dst);
        dst.left += mPaddingRect.left;
        dst.top += mPaddingRect.top;
        dst.right -= mPaddingRect.right;
        dst.bottom -= mPaddingRect.bottom;
    }

    public void copyTargetBounds(Rect dst) {
        dst.set(mTargetRect);
        dst.left += mPaddingRect.left;
        dst.top += mPaddingRect.top;
        dst.right -= mPaddingRect.right;
        dst.bottom -= mPaddingRect.bottom;
    }

    public void setMoveAnimDuration(long duration) {
        // Negative durations are clamped to 0.
        mMoveAnimDuration = Math.max(0, duration);
    }

    public void setMoveAnimInterpolator(Interpolator moveAnimInterpolator) {
        mMoveAnimInterpolator = moveAnimInterpolator;
    }

    public void setMoveDrawableManually(boolean moveDrawableManually) {
        mMoveDrawableManually = moveDrawableManually;
    }

    public void setViewFilter(ViewFilter viewFilter) {
        mViewFilter = viewFilter;
        // Re-applies the filter at once: if the currently focused view is now rejected, the
        // drawable is hidden.
        setOriginAndTargetRect(getCurrentValidFocusedView());
        moveFocusDrawableToTargetRectInternal();
    }

    public boolean validViewWithViewFilter(View child) {
        // True only for descendants of the root that pass the filter, or for any descendant when
        // no filter is set.
        boolean descendant = VViewUtils.isDescendant(mRootView, child);
        if (descendant) {
            if (mViewFilter != null && !mViewFilter.apply(child)) {
                descendant = false;
            }
        }
        return descendant;
    }

}
