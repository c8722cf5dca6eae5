/*
 * Media kinds, each with a fixed numeric code in value, from Web 1 to App 4.
 */
package playback;

public enum MediaSource {
    /** 网页(1) */
    Web(1),

    /** 图片(2) */
    Image(2),

    /** 视频(3) */
    Video(3),

    /** App(4) */
    App(4);


    MediaSource(int value){
        this.value = value;
    }
    public final int value;
}
