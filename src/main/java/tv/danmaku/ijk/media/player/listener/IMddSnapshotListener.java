/*
 * Callback interface through which a snapshot is delivered as a Bitmap.
 */
package tv.danmaku.ijk.media.player.listener;

import android.graphics.Bitmap;

/**
 *截图结果回调
 */
public interface IMddSnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
