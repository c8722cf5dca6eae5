/*
 * Holds static string keys and values for video player, render and banner player settings, plus
 * three Boolean override fields that a static initializer sets to false.
 */
package app.device;

public class VideoConfigKeys {
    /**
     * These fields are public and non-final, so any code can reassign the keys and values at
     * runtime.
     */
    public static String VIDEO_PLAYER_TYPE = "videoPlayerType";
    public static String VIDEO_RENDER_TYPE = "videoRenderType";

    public static String renderSurfaceValue = "VIDEO_RENDER_TYPE_SURFACE";
    public static String renderTextureValue = "VIDEO_RENDER_TYPE_TEXTURE";
    public static String renderTextureMinVersionValue = "VIDEO_RENDER_TYPE_TEXTURE_AT_LEAST_VERSION";
    public static String renderSurfaceMinVersionValue = "VIDEO_RENDER_TYPE_SURFACE_AT_LEAST_VERSION";
    public static String bannerMediacodecValue = "VIDEO_BANNER_PLAYER_TYPE_MEDIACODEC";
    public static String bannerMediacodecByModelValue = "VIDEO_BANNER_PLAYER_TYPE_MEDIACODEC_BY_MODEL";
    /**
     * The boxed overrides are non-null once the class is initialized, because the static block
     * below sets each one to FALSE.
     */
    public static Boolean playerOverride;
    public static Boolean renderOverride;
    public static Boolean bannerOverride;
    /** Build flag: true forces the auto log upload on for every device (AutoLogUploader). */
    public static boolean ENABLE_AUTO_UPLOAD_LOG = false;

    static {
        Boolean bool = Boolean.FALSE;
        playerOverride = bool;
        renderOverride = bool;
        bannerOverride = bool;
    }
}
