package com.veldato.players.palyer.core.state;

/**
 * The codes 0100 to 0106 are Strings, so compare them with equals().
 */
public class ErronCode {
    public static String ERRONSTATE0100 = "0100";
    public static String ERRONSTATE0101 = "0101";
    public static String ERRONSTATE0102 = "0102";
    public static String ERRONSTATE0103 = "0103";
    public static String ERRONSTATE0104 = "0104";
    public static String ERRONSTATE0105 = "0105";
    public static String ERRONSTATE0106 = "0106";
    /**
     * This is an int, while ErronState.ERRONSTATE0111 is the String "0111". The two cannot be
     * compared directly.
     */
    public static int ERRONSTATE0111 = 73;

    public interface APIERROR {
        //net error
        int NET_ERROR = 20001;
        //parameter error
        int PARAMETER_ERROR = 20002;
        //apiparameter error
        int API_PARAMETER_ERROR = 20005;
        //service product does not exist
        int SERVICE_PRODUCT_DOES_NOT_EXIST_ERROR = 20002;
        //account empty error
        int ACCOUNT_EMPTY_ERROR = 20212;
        //play url error
        int PLAY_URL_ERROR = 20023;
    }

    /**
     * Ad errors have their own small values, separate from the 20000-range API errors.
     */
    public interface ADERROR {
        int AD_CLOSE_TYPE_ERROR = 192;
        int NO_ADS_CURRENTLY_PLAYING_ERROR = 1537;
    }

    //码流id不存在
    public static int BITSTREAM_DOES_NOT_EXIST_ERROR = 133;
    //库错误
    public static int SWITCH_AUDIO_TRACK_ERROR = 132;
    //库错误
    public static int PLAYER_SEEK_ERROR = 131;

    //setVideoSize failed
    public static int SET_VIDEO_SIZE_ERROR = 134;

    //player getCurrentPosition/seekTo1/getDuration/isPlaying/setRate called in state 0, error(-38,0)
    public static int PLAYER_NOTPLAYING_ERROR = 135;

    // setdatasource error
    public static int PLAYER_SETDATASOURCE_ERROR = 208;
}
