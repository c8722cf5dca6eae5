/*
 * Callback interface that receives a player event with its Message and integer fields.
 */
package tv.danmaku.ijk.media.player.listener;

import android.os.Message;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IJKEventListener {
    void onPlayEvent(IMediaPlayer iMediaPlayer, Message msg, int msgId, int tag, int arg);
}
