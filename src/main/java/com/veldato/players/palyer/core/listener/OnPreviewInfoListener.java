/*
 * Callback that reports whether a video is a preview and its integer preview time.
 */
package com.veldato.players.palyer.core.listener;

public interface OnPreviewInfoListener {
    void onPreviewInfoReady(boolean isPreviewVideo, int previewTime);
}
