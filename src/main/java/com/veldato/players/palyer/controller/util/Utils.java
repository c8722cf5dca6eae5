/*
 * Reads the platform API level as an int, returning 0 when Build.VERSION.SDK is not a valid
 * integer string.
 */
package com.veldato.players.palyer.controller.util;

import android.os.Build;

public class Utils {

    public static int getSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }
}
