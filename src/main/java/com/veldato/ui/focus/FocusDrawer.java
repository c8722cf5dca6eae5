/*
 * Draws a focus highlight, and optionally an unfocus highlight that fades out, over whichever view
 * inside a root ViewGroup currently holds focus. The root must be a DecorationContainer. init adds
 * both ViewDecorations to it. A global focus listener then moves the decorations from the old
 * focused view to the new one. Scroll, alpha-animator and view-animator update listeners call
 * invalidateSelf so the decorations redraw as things move. An attach-state listener registers the
 * focus and scroll listeners again each time the root is attached and removes them on detach. The
 * instance observes the activity lifecycle and calls release on ON_DESTROY, which drops every
 * listener, animator and reference.
 */
package com.veldato.ui.focus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.veldato.ui.tvlayout.DecorationContainer;
import com.veldato.ui.util.VViewUtils;

import androidx.lifecycle.LifecycleObserver;

import androidx.core.content.ContextCompat;

public class FocusDrawer implements LifecycleObserver {
    /**
     * Default for mIsAlphaAnimEnable. It is read only when an instance is created, so changing it
     * later leaves existing drawers as they are.
     */
    private static boolean sGlobalIsAlphaAnimEnable;
    private static final String TAG = "FocusDrawer";
    private ValueAnimator.AnimatorUpdateListener mFocusUpdateListener;
    private View.OnAttachStateChangeListener mAttachStateListener;
    private ViewTreeObserver.OnGlobalFocusChangeListener mGlobalFocusChangeListener;
    private ObjectAnimator mHideAlphaAnim;
    private boolean mIsAlphaAnimEnable = sGlobalIsAlphaAnimEnable;
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    private ViewGroup mRootView;
    private ObjectAnimator mShowAlphaAnim;
    public ViewDecoration mFocusDecoration;
    public ViewDecoration mUnFocusDecoration;
    private ValueAnimator.AnimatorUpdateListener mUnFocusUpdateListener;
    private ViewFilter mViewFilter;
    /**
     * Animator supplied by bindAnim, kept so its update listeners can be removed on the next bind
     * or on release.
     */
    private ValueAnimator outerAnimator = null;

    /**
     * Leaves the drawer unset: isInvalid stays true until the public init is called.
     */
    public FocusDrawer() {
    }

    /**
     * Animates the decoration's int "alpha" property on a 0–255 scale. For example, 0.0f and 1.0f
     * become 0 and 255, and 0.5f would become 127 after truncation.
     */
    private ObjectAnimator createDefaultAlphaAnim(ViewDecoration viewDecoration, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofInt(viewDecoration, "alpha", new int[]{(int) (fromAlpha * 255.0f), (int) (toAlpha * 255.0f)});
    }

    /**
     * Returns the view holding focus under the root, or null when there is no root, nothing is
     * focused, or the filter rejects that view. A null filter accepts every view.
     */
    private View getCurrentValidFocusedView() {
        if (this.mRootView == null) {
            return null;
        }
        View findFocus = this.mRootView.findFocus();
        if (findFocus == null) {
            return null;
        }
        if (this.mViewFilter == null || this.mViewFilter.apply(findFocus)) {
            return findFocus;
        }
        return null;
    }

    /**
     * Builds the focus listener and registers it now and on every later attach. It also places the
     * focus decoration on the view already focused, so the highlight shows before the first focus
     * change.
     */
    private void handleFocusChange() {
        initGlobalFocusChangeListener();
        if (this.mRootView != null) {
            this.mAttachStateListener = new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View view) {
                    if (FocusDrawer.this.mRootView != null) {
                        // Removing before adding keeps a single registration even when attach
                        // fires more than once.
                        FocusDrawer.this.mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(FocusDrawer.this.mGlobalFocusChangeListener);
                        FocusDrawer.this.mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusDrawer.this.mGlobalFocusChangeListener);
                        FocusDrawer.this.listenScroll(FocusDrawer.this.mRootView);
                        // Posted so the decoration is attached to the current valid focus after
                        // this attach callback returns.
                        FocusDrawer.this.mRootView.post(new Runnable() {
                            public void run() {
                                if (FocusDrawer.this.mFocusDecoration != null) {
                                    FocusDrawer.this.mFocusDecoration.attachView(FocusDrawer.this.getCurrentValidFocusedView());
                                }
                            }
                        });
                    }
                }

                // Both listeners are removed on detach, and the next attach adds them again.
                public void onViewDetachedFromWindow(View view) {
                    if (FocusDrawer.this.mRootView != null) {
                        FocusDrawer.this.mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(FocusDrawer.this.mGlobalFocusChangeListener);
                        FocusDrawer.this.mRootView.getViewTreeObserver().removeOnScrollChangedListener(FocusDrawer.this.mOnScrollChangedListener);
                    }
                }
            };
            this.mRootView.addOnAttachStateChangeListener(this.mAttachStateListener);
            // ViewTreeObserver throws IllegalStateException when the observer is no longer alive.
            // That case is ignored here, and the attach listener registers again later.
            try {
                if (this.mRootView != null) {
                    this.mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.mGlobalFocusChangeListener);
                    this.mRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(this.mGlobalFocusChangeListener);
                }
            } catch (IllegalStateException unused) {
            }
        }
        if (this.mFocusDecoration != null) {
            this.mFocusDecoration.attachView(getCurrentValidFocusedView());
        }
    }

    /**
     * Wraps each drawable in a ViewDecoration tied to the root. A null unfocus drawable means
     * there is no unfocus decoration, so the unfocus update listener and the hide animator are
     * never created.
     */
    private void init(Drawable focusDrawable, Drawable unFocusDrawable, ViewGroup viewGroup) {
        init(viewGroup, new ViewDecoration(focusDrawable, viewGroup), unFocusDrawable != null ? new ViewDecoration(unFocusDrawable, viewGroup) : null);
    }

    /**
     * initUpdateListener must run first, because the listeners added here are read from the fields
     * at this point. The show animator fades the focus decoration in from 0 to 255. The hide
     * animator exists only with an unfocus decoration and fades it out from 255 to 0.
     */
    private void initAlphaAnimator() {
        this.mShowAlphaAnim = createDefaultAlphaAnim(this.mFocusDecoration, 0.0f, 1.0f);
        this.mShowAlphaAnim.addUpdateListener(this.mFocusUpdateListener);
        if (this.mUnFocusDecoration != null) {
            this.mHideAlphaAnim = createDefaultAlphaAnim(this.mUnFocusDecoration, 1.0f, 0.0f);
            this.mHideAlphaAnim.addUpdateListener(this.mUnFocusUpdateListener);
            // Once the fade-out ends or is cancelled, the unfocus decoration is detached, so the
            // old view no longer carries it.
            this.mHideAlphaAnim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    FocusDrawer.this.mUnFocusDecoration.attachView(null);
                }

                public void onAnimationCancel(Animator animator) {
                    FocusDrawer.this.mUnFocusDecoration.attachView(null);
                }
            });
        }
    }

    /**
     * On each focus change, the unfocus decoration is handled for the view losing focus and the
     * focus decoration for the view gaining it. A view that fails VViewUtils.isDescendant against
     * the root, or that the filter rejects, gets no decoration.
     */
    private void initGlobalFocusChangeListener() {
        this.mGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
            public void onGlobalFocusChanged(View view, View view2) {
                if (FocusDrawer.this.mUnFocusDecoration != null) {
                    if (!VViewUtils.isDescendant(FocusDrawer.this.mRootView, view) || (FocusDrawer.this.mViewFilter != null && !FocusDrawer.this.mViewFilter.apply(view))) {
                        FocusDrawer.this.mUnFocusDecoration.attachView((View) null);
                    } else {
                        // Without alpha animation the unfocus decoration is simply removed, since
                        // there is no fade to show.
                        if (!FocusDrawer.this.mIsAlphaAnimEnable || FocusDrawer.this.mHideAlphaAnim == null) {
                            FocusDrawer.this.mUnFocusDecoration.attachView((View) null);
                        } else {
                            // The fade-out starts, and the unfocus decoration is attached to the
                            // view that lost focus. The hide animator's end or cancel callback
                            // detaches it afterwards.
                            FocusDrawer.this.mHideAlphaAnim.start();
                            FocusDrawer.this.mUnFocusDecoration.attachView(view);
                        }
                        // ViewPropertyAnimator.setUpdateListener exists from API 19. It makes the
                        // decoration redraw on each frame of the view's own property animation,
                        // and it replaces any update listener already set there.
                        if (Build.VERSION.SDK_INT >= 19) {
                            view.animate().setUpdateListener(FocusDrawer.this.mUnFocusUpdateListener);
                        }
                    }
                }
                // A new focus outside the root, or one the filter rejects, clears the focus
                // decoration and skips the rest.
                if (!VViewUtils.isDescendant(FocusDrawer.this.mRootView, view2) || (FocusDrawer.this.mViewFilter != null && !FocusDrawer.this.mViewFilter.apply(view2))) {
                    FocusDrawer.this.mFocusDecoration.attachView((View) null);
                    return;
                }
                // When alpha animation is on, the fade-in restarts on each accepted focus change.
                if (FocusDrawer.this.mIsAlphaAnimEnable) {
                    FocusDrawer.this.mShowAlphaAnim.start();
                }
                FocusDrawer.this.mFocusDecoration.attachView(view2);
                if (Build.VERSION.SDK_INT >= 19) {
                    view2.animate().setUpdateListener(FocusDrawer.this.mFocusUpdateListener);
                }
            }
        };
    }

    /**
     * The unfocus listener is created only when an unfocus decoration exists. The focus listener
     * is always created, and isInvalid checks for it.
     */
    private void initUpdateListener() {
        if (this.mUnFocusDecoration != null) {
            this.mUnFocusUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (FocusDrawer.this.mUnFocusDecoration != null) {
                        FocusDrawer.this.mUnFocusDecoration.invalidateSelf();
                    }
                }
            };
        }
        this.mFocusUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (FocusDrawer.this.mFocusDecoration != null) {
                    FocusDrawer.this.mFocusDecoration.invalidateSelf();
                }
            }
        };
    }

    /**
     * Any scroll in the root's tree redraws both decorations. One listener instance is reused, so
     * remove-then-add leaves a single registration.
     */
    private void listenScroll(View view) {
        if (this.mOnScrollChangedListener == null) {
            this.mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    FocusDrawer.this.invalidateDrawable();
                }
            };
        }
        view.getViewTreeObserver().removeOnScrollChangedListener(this.mOnScrollChangedListener);
        view.getViewTreeObserver().addOnScrollChangedListener(this.mOnScrollChangedListener);
    }

    /**
     * Detaches this drawer's listeners from the last bound animator but keeps the reference, so a
     * repeat call only removes them again.
     */
    private void releaseOuterAnimater() {
        if (this.outerAnimator != null) {
            if (this.mFocusUpdateListener != null) {
                this.outerAnimator.removeUpdateListener(this.mFocusUpdateListener);
            }
            if (this.mUnFocusUpdateListener != null) {
                this.outerAnimator.removeUpdateListener(this.mUnFocusUpdateListener);
            }
        }
    }

    public static void setGlobalIsAlphaAnimEnable(boolean z) {
        sGlobalIsAlphaAnimEnable = z;
    }

    /**
     * Makes an outside animator redraw the decorations on each frame. Listeners on any earlier
     * bound animator are removed first. When the drawer is invalid, nothing is added and
     * outerAnimator keeps the earlier animator.
     */
    public void bindAnim(ValueAnimator valueAnimator) {
        releaseOuterAnimater();
        if (!isInvalid()) {
            valueAnimator.addUpdateListener(this.mFocusUpdateListener);
            if (this.mUnFocusDecoration != null && this.mUnFocusUpdateListener != null) {
                valueAnimator.addUpdateListener(this.mUnFocusUpdateListener);
            }
            this.outerAnimator = valueAnimator;
        }
    }

    public ObjectAnimator getHideAlphaAnim() {
        return this.mHideAlphaAnim;
    }

    public ObjectAnimator getShowAlphaAnim() {
        return this.mShowAlphaAnim;
    }

    /**
     * Redraws both decorations. Either one may be null, for example after release.
     */
    public void invalidateDrawable() {
        if (this.mUnFocusDecoration != null) {
            this.mUnFocusDecoration.invalidateSelf();
        }
        if (this.mFocusDecoration != null) {
            this.mFocusDecoration.invalidateSelf();
        }
    }

    /**
     * True before init and after release. It is also true after init with a root that is not a
     * DecorationContainer, because handleFocusChange never runs then and the focus listener stays
     * null.
     */
    public boolean isInvalid() {
        return this.mRootView == null || this.mFocusDecoration == null || this.mFocusUpdateListener == null || this.mShowAlphaAnim == null || this.mGlobalFocusChangeListener == null;
    }

    /**
     * Run by the lifecycle on ON_DESTROY of the activity registered in init.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onActivityDestory() {
        release();
        if (!(this.mRootView == null || this.mRootView.getContext() == null)) {
            unregisterLifecycleObserver(this.mRootView.getContext());
        }
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException. init passes
     * the root view's context.
     */
    public void registerLifecycleObserver(Context context) {
        ((AppCompatActivity) context).getLifecycle().addObserver(this);
    }

    /**
     * Tears down everything init set up and leaves the drawer invalid. Each step checks for null,
     * so it can be called more than once.
     */
    public void release() {
        // Listeners are removed before cancel, so cancelling the hide animator does not run its
        // detach callback.
        if (this.mShowAlphaAnim != null) {
            this.mShowAlphaAnim.removeAllUpdateListeners();
            this.mShowAlphaAnim.removeAllListeners();
            this.mShowAlphaAnim.cancel();
        }
        if (this.mHideAlphaAnim != null) {
            this.mHideAlphaAnim.removeAllUpdateListeners();
            this.mHideAlphaAnim.removeAllListeners();
            this.mHideAlphaAnim.cancel();
        }
        releaseOuterAnimater();
        if (this.mRootView != null) {
            // Decorations are removed only from a DecorationContainer root, the only kind init
            // adds them to.
            if (this.mUnFocusDecoration != null && this.mRootView instanceof DecorationContainer) {
                ((DecorationContainer) this.mRootView).removeDecoration(this.mUnFocusDecoration);
            }
            if (this.mFocusDecoration != null && this.mRootView instanceof DecorationContainer) {
                ((DecorationContainer) this.mRootView).removeDecoration(this.mFocusDecoration);
            }
            if (this.mGlobalFocusChangeListener != null) {
                this.mRootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this.mGlobalFocusChangeListener);
            }
            if (this.mOnScrollChangedListener != null) {
                this.mRootView.getViewTreeObserver().removeOnScrollChangedListener(this.mOnScrollChangedListener);
            }
            if (this.mAttachStateListener != null) {
                this.mRootView.removeOnAttachStateChangeListener(this.mAttachStateListener);
                this.mAttachStateListener = null;
            }
            this.mRootView = null;
        }
        this.mUnFocusDecoration = null;
        this.mFocusDecoration = null;
        this.mViewFilter = null;
        this.mShowAlphaAnim = null;
        this.mHideAlphaAnim = null;
        this.mUnFocusUpdateListener = null;
        this.mFocusUpdateListener = null;
        this.mGlobalFocusChangeListener = null;
    }

    /**
     * Takes effect at the next focus change and overrides the global default for this instance
     * only.
     */
    public void setAlphaAnimEnable(boolean z) {
        this.mIsAlphaAnimEnable = z;
    }

    /**
     * Needs a focus decoration, so call it between init and release. Both decorations share the
     * same delegation.
     */
    public void setDecorationPositionDelegation(DecorationPositionDelegation decorationPositionDelegation) {
        this.mFocusDecoration.setDecorationPositionDelegation(decorationPositionDelegation);
        if (this.mUnFocusDecoration != null) {
            this.mUnFocusDecoration.setDecorationPositionDelegation(decorationPositionDelegation);
        }
    }

    /**
     * Places the focus decoration again at once under the new filter, so a focused view the filter
     * now rejects loses its highlight. It also needs init first.
     */
    public void setViewFilter(ViewFilter viewFilter) {
        this.mViewFilter = viewFilter;
        this.mFocusDecoration.attachView(getCurrentValidFocusedView());
    }

    public void unregisterLifecycleObserver(Context context) {
        ((AppCompatActivity) context).getLifecycle().removeObserver(this);
    }

    /**
     * Installs a listener on the caller's ViewPropertyAnimator that redraws both decorations
     * before passing each frame on. A null listener means the animator only redraws.
     */
    public void wrapViewPropertyAnimUpdateListener(ViewPropertyAnimator viewPropertyAnimator, final ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        viewPropertyAnimator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                FocusDrawer.this.invalidateDrawable();
                if (animatorUpdateListener != null) {
                    animatorUpdateListener.onAnimationUpdate(valueAnimator);
                }
            }
        });
    }

    /**
     * Passing 0 as the unfocus resource ID means no unfocus drawable.
     */
    public FocusDrawer(int focusResId, ViewGroup viewGroup) {
        this(focusResId, 0, viewGroup);
    }

    /**
     * Clears any earlier setup with release, then wires the new root. Order matters: update
     * listeners must exist before initAlphaAnimator adds them, and the decorations are added to
     * the container before the focus listener first places them.
     */
    public void init(ViewGroup viewGroup, ViewDecoration focusDecoration, ViewDecoration unFocusDecoration) {
        release();
        this.mRootView = viewGroup;
        this.mUnFocusDecoration = unFocusDecoration;
        this.mFocusDecoration = focusDecoration;
        // Unregistering first means a repeat init on the same activity leaves one observer
        // registration.
        unregisterLifecycleObserver(this.mRootView.getContext());
        registerLifecycleObserver(this.mRootView.getContext());
        initUpdateListener();
        initAlphaAnimator();
        if (this.mRootView instanceof DecorationContainer) {
            if (this.mUnFocusDecoration != null) {
                ((DecorationContainer) this.mRootView).addDecoration(this.mUnFocusDecoration);
            }
            ((DecorationContainer) this.mRootView).addDecoration(this.mFocusDecoration);
            listenScroll(this.mRootView);
            handleFocusChange();
            return;
        }
        // Any other root gets no decorations or listeners, although the lifecycle observer and
        // animators are already set up.
        Log.w(TAG, "rootView is neither ViewGroup(required SDK 18) nor DecorationContainer, so FocusDrawer will do nothing.");
    }

    public FocusDrawer(Drawable drawable, ViewGroup viewGroup) {
        this(drawable, (Drawable) null, viewGroup);
    }

    /**
     * An unfocus resource ID of 0, the platform's null resource ID, skips the unfocus drawable.
     * Both drawables load from the root view's context.
     */
    public FocusDrawer(int focusResId, int unFocusResId, ViewGroup viewGroup) {
        Drawable drawable;
        if (unFocusResId != 0) {
            drawable = ContextCompat.getDrawable(viewGroup.getContext(), unFocusResId);
        } else {
            drawable = null;
        }
        init(ContextCompat.getDrawable(viewGroup.getContext(), focusResId), drawable, viewGroup);
    }

    public FocusDrawer(Drawable focusDrawable, Drawable unFocusDrawable, ViewGroup viewGroup) {
        init(focusDrawable, unFocusDrawable, viewGroup);
    }
}
