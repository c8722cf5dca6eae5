/*
 * Adds no behavior to TvConstraintLayout. Its one- and two-argument constructors delegate to the
 * three-argument one, passing null attributes and a default style of 0.
 */
package com.veldato.ralnono.business.player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldato.ui.tvlayout.TvConstraintLayout;

/**
 * 视频区域关联布局
 */
public class VideoAssociatedConstraintLayout extends TvConstraintLayout {

    public VideoAssociatedConstraintLayout(Context context) {
        this(context, null);
    }

    public VideoAssociatedConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAssociatedConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
