/*
 * Keeps a list of decorations for one root view and draws them in insertion order, in two passes
 * split by isBelowView. Plain drawables are wrapped in DrawableDecoration. Adding a decoration
 * wires its drawable callback to the root and invalidates the root. Removing one clears that
 * callback before invalidating again. verifyDrawable lets the root accept invalidation requests
 * that come from those drawables.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DecorationContainerImp implements DecorationContainer {

    private View mRoot;

    /**
     * Null until the first add, which is why every reader checks for null. Duplicates are not
     * rejected, so a drawable added twice is drawn twice.
     */
    private List<Decoration> mDecorations;

    public DecorationContainerImp(View root) {
        this.mRoot = root;
    }

    @Override
    public void addDecoration(Drawable drawable) {
        // The wrapper reports isBelowView as false, so drawables added this way are painted in the
        // after-view pass.
        addDecoration(new DrawableDecoration(drawable));
    }

    public void drawDecorationAfterViewDraw(Canvas canvas) {
        if (mDecorations != null) {
            for (Decoration decoration : mDecorations) {
                if (!decoration.isBelowView()) {
                    decoration.drawIt(canvas);
                }
            }
        }
    }

    public void drawDecorationBeforeViewDraw(Canvas canvas) {
        if (mDecorations != null) {
            for (Decoration decoration : mDecorations) {
                if (decoration.isBelowView()) {
                    decoration.drawIt(canvas);
                }
            }
        }
    }

    /**
     * A DrawableDecoration forwards to Drawable.invalidateSelf, which reaches the root through the
     * callback set in addDecoration.
     */
    public void invalidateDecoration() {
        if (mDecorations != null) {
            for (Decoration decoration : mDecorations) {
                decoration.invalidateSelf();
            }
        }
    }

    @Override
    public void removeAllDecoration() {
        if (mDecorations != null) {
            for (Decoration decoration : mDecorations) {
                // Callbacks are cleared before the list is emptied, so the dropped drawables can
                // no longer invalidate the root or schedule work on it.
                decoration.setDrawableCallback(null);
            }
            mDecorations.clear();
            mRoot.invalidate();
        }
    }

    @Override
    public void removeDecoration(Drawable drawable) {
        if (mDecorations != null) {
            Decoration decoration = null;
            // Matches by identity. When the same drawable was added more than once, only the first
            // wrapper is removed.
            for (int i = 0; i < mDecorations.size(); i++) {
                if (mDecorations.get(i).isWrapperOf(drawable)) {
                    decoration = mDecorations.get(i);
                    break;
                }
            }
            if (decoration != null) {
                removeDecoration(decoration);
            }
        }
    }

    public boolean verifyDrawable(Drawable who) {
        if (mDecorations != null) {
            for (Decoration decoration : mDecorations) {
                if (decoration.isWrapperOf(who)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addDecoration(Decoration decoration) {
        if (mDecorations == null) {
            mDecorations = new ArrayList<>();
        }

        // Clears the root's will-not-draw flag so that the root is not skipped when drawing.
        mRoot.setWillNotDraw(false);
        decoration.setDrawableCallback(mRoot);
        mDecorations.add(decoration);
        mRoot.invalidate();// 会引发View的重新绘制，所以不在需要调用Draw(Canvas)。
    }

    @Override
    public void removeDecoration(Decoration decoration) {
        // List.remove compares with equals. For a decoration that is not in the list, the callback
        // and the view are left untouched.
        if (mDecorations != null && mDecorations.remove(decoration)) {
            decoration.setDrawableCallback(null);
            mRoot.invalidate();// 会引发View的重新绘制，所以不在需要调用Draw(Canvas)。
        }
    }

    public static class DrawableDecoration implements Decoration {
        public Drawable drawable;

        public DrawableDecoration(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void drawIt(Canvas canvas) {
            // Drawable.draw paints into the drawable's own bounds, so those bounds decide where it
            // appears on the root.
            this.drawable.draw(canvas);
        }

        @Override
        public void invalidateSelf() {
            drawable.invalidateSelf();
        }

        @Override
        public boolean isWrapperOf(Drawable who) {
            return drawable == who;
        }

        @Override
        public void setDrawableCallback(Drawable.Callback callback) {
            drawable.setCallback(callback);
        }

        @Override
        public boolean isBelowView() {
            return false;
        }
    }
}
