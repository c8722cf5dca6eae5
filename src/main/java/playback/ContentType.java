package playback;

/*
* 内容类型
*/
public enum ContentType {

    /** 视频 */
    Video,

    /** 图片 */
    Image,

    /** H5 */
    H5,

    /** 文本 */
    TEXT;
}
