/*
 * Subclass of ConstraintLayout with no behavior of its own. The shorter constructors chain to the
 * full one, passing null attributes and a default style of 0.
 */
package com.veldato.ralnono.business.player.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VideoConstraintLayout extends ConstraintLayout {

    public VideoConstraintLayout(Context context) {
        this(context, null);
    }

    public VideoConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
