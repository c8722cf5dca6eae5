/*
 * Builds a FocusDrawer from one or two bitmap drawables by wrapping each in a BitmapDecoration
 * with the same four padding values, then handing both to init. Without a scale drawable the
 * second decoration stays null. The resource-id constructor loads the resource twice, so both
 * decorations start from separate drawable objects.
 */
package com.veldato.ui.focus;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class BitmapFocusDrawer extends FocusDrawer {
    public BitmapFocusDrawer(int resId, int hGap, int vGap, ViewGroup focusSearchRoot) {
        this(ContextCompat.getDrawable(focusSearchRoot.getContext(), resId),
                ContextCompat.getDrawable(focusSearchRoot.getContext(), resId), hGap, vGap, focusSearchRoot);
    }

    public BitmapFocusDrawer(Drawable drawable, int gap, ViewGroup focusSearchRoot) {
        this(drawable, null, gap, gap, focusSearchRoot);
    }

    public BitmapFocusDrawer(Drawable defaultDrawable, Drawable scaleDrawable, int hGap, int vGap, ViewGroup focusSearchRoot) {
        this(defaultDrawable, scaleDrawable, hGap, vGap, hGap, vGap, focusSearchRoot);
    }

    public BitmapFocusDrawer(Drawable drawable, int left, int top, int right, int bottom, ViewGroup focusSearchRoot) {
        this(drawable, null, left, top, right, bottom, focusSearchRoot);
    }

    public BitmapFocusDrawer(Drawable defaultDrawable, Drawable scaleDrawable, int left,
                             int top, int right, int bottom, ViewGroup focusSearchRoot) {
        BitmapDecoration defaultDecoration = new BitmapDecoration(defaultDrawable, left, top, right, bottom, focusSearchRoot);
        BitmapDecoration scaleDecoration = null;
        if (scaleDrawable != null) {
            // When a scale drawable is given, both arguments must be BitmapDrawable, or these
            // casts throw ClassCastException.
            boolean isSameBmp = (((BitmapDrawable)defaultDrawable).getBitmap() == ((BitmapDrawable)scaleDrawable).getBitmap());
            if (isSameBmp) {
                // 同一个Bitmap时使用独立的Drawable, 避免两个Decoration共用同一个Drawable
                scaleDrawable = new BitmapDrawable(focusSearchRoot.getResources(), ((BitmapDrawable)scaleDrawable).getBitmap());
            }
            scaleDecoration = new BitmapDecoration(scaleDrawable, left, top, right, bottom, focusSearchRoot);
        }
        // Both decorations are built before init, so a drawable without an intrinsic size fails
        // here before the drawer is set up.
        init(focusSearchRoot, defaultDecoration, scaleDecoration);
    }
}
