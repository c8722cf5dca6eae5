package playback;

/**
 * Has no value field; only name and ordinal identify a size.
 */
public enum PlayerSize {
    //悬浮播放器
    Float,
    //小全屏
    Small,
    //正常全屏
    Full;
}
