/*
 * Small view helpers that animate a view's scale by focus state and tint an ImageView.
 */
package com.veldato.players.palyer.controller.util;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class ViewUtils {
    public static void scaleView(View view, boolean isFocus) {
        float scale = isFocus ? 1.1f : 1.f;
        // Animates over 200 ms from the current scale toward 1.1 or 1.0. The animation starts by
        // itself with no explicit start call.
        view.animate().scaleX(scale).scaleY(scale).setInterpolator(new AccelerateInterpolator()).setDuration(200);
    }

    public static void setViewColorFilter(ImageView view,int color){
        // SRC_ATOP keeps the image's alpha and paints the color only over its visible pixels.
        view.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
