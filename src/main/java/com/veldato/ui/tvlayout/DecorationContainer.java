/*
 * Operations for attaching and detaching decorations on a host view, given either as plain
 * drawables or as Decoration objects.
 */
package com.veldato.ui.tvlayout;

import android.graphics.drawable.Drawable;

public interface DecorationContainer {

    void addDecoration(Drawable drawable);

    void addDecoration(Decoration decoration);

    void removeAllDecoration();

    void removeDecoration(Drawable drawable);

    void removeDecoration(Decoration decoration);
}
