/*
 * Holds the player's version number and display name as compile-time constants.
 */
package tv.danmaku.ijk.media.player;

public class PlayerVersionUtil {

    public final static int versionCode = 160;
    public final static String versionName = "1.6.0";
}
