/*
 * Builds scale animators that move a view's scaleX and scaleY together from their current values
 * to a target. The focus variants target the given scale only while the view has focus and 1
 * otherwise, so one call serves both gaining and losing focus. The animators are returned
 * unstarted.
 */
package com.veldato.ui.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class VAnimFactory {

    private VAnimFactory() {
    }

    public static ObjectAnimator createFocusedScaleAnim(View view, float scaleFocused) {
        // A view without focus goes back to its natural size.
        scaleFocused = !view.isFocused() ? 1f : scaleFocused;
        return createScaleAnim(view, scaleFocused);
    }

    public static ObjectAnimator createScaleAnim(View view, float scale) {
        // Starting from the current scale lets an interrupted animation continue without a jump.
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scale),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scale));
    }

    public static ObjectAnimator createFocusedScaleAnim(View view,
                                                        float scaleFocusedX, float scaleFocusedY) {
        scaleFocusedX = !view.isFocused() ? 1f : scaleFocusedX;
        scaleFocusedY = !view.isFocused() ? 1f : scaleFocusedY;
        return createScaleAnim(view, scaleFocusedX, scaleFocusedY);
    }

    public static ObjectAnimator createScaleAnim(View view, float scaleX, float scaleY) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", view.getScaleX(), scaleX),
                PropertyValuesHolder.ofFloat("scaleY", view.getScaleY(), scaleY));
    }
}
