/*
 * Subclass of TvConstraintLayout with no behavior of its own. Each shorter constructor forwards to
 * the three-argument one, filling in null attributes and a default style attribute of 0.
 */
package com.veldato.ralnono.business.player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldato.ui.tvlayout.TvConstraintLayout;

public class VipRecommendConstraintLayout extends TvConstraintLayout {

    public VipRecommendConstraintLayout(Context context) {
        this(context, null);
    }

    public VipRecommendConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipRecommendConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
