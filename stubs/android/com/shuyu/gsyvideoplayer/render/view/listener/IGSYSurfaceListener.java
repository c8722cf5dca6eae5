/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
