package com.veldato.players.palyer.controller.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The SurfaceView SdkPlayerView draws into; adaptVideoSize fixes its measured size to the video.
 */
public class AndroidSurfaceView extends SurfaceView {
    private int fixedWidth;
    private int fixedHeight;

    public AndroidSurfaceView(Context context) {
        super(context);
    }

    /**
     * type 1: a vertical video of the given height shown in widthPixels wide (9:16); type 0: a
     * video videoWidth wide shown full width (16:9).
     */
    public void adaptVideoSize(int first, int second, int type) {
        if (type == 1) {
            fixedHeight = second;
            fixedWidth = second * 9 / 16;
        } else {
            fixedWidth = first;
            fixedHeight = first * 9 / 16;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
