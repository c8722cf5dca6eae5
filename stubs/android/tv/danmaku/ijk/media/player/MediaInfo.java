/*
 * Stand-in for ijkplayer's Java API (native library, not served): only what the app calls. Playback is
 * handed on to android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
