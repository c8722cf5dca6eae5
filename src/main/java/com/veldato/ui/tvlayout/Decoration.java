/*
 * Something drawn onto a host view's canvas, either below or above its content, with
 * drawable-callback wiring.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface Decoration {
    void drawIt(Canvas canvas);

    void invalidateSelf();

    boolean isWrapperOf(Drawable drawable);

    void setDrawableCallback(Drawable.Callback callback);

    boolean isBelowView();
}
