/*
 * An image view clipped to a rounded rectangle through its outline. The outline provider reads the
 * current radius field each time the outline is computed, and setting the radius invalidates the
 * outline so it is rebuilt. The radius starts at 0, which gives square corners until it is set.
 */
package com.veldato.ralnono.widget.rc;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with rounded corners: the view is clipped to a round rect of {@link #getRadius()}
 * pixels.
 */
public class SimpleRcImageView extends AppCompatImageView {
    private int radius;

    public SimpleRcImageView(Context context) {
        this(context, null);
    }

    public SimpleRcImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }

    public void setRadius(float radius) {
        // Rounds to the nearest pixel: 7.5f gives 8 and 7.4f gives 7.
        setRadius(Math.round(radius));
    }
}
