/*
 * Writes debug log lines under one fixed tag. The debug variants print only while AdConfig2.debug
 * is set, and the print variants always log.
 */
package app.sdk.util;

import ad.manager.AdConfig2;
import android.util.Log;

public class AdLog {

    public static void debug(String msg) {
        if (AdConfig2.debug) {
            printLog(msg);
        }
    }

    public static void debugValues(Object... objs) {
        if (AdConfig2.debug) {
            printValues(objs);
        }
    }

    public static void printLog(String msg) {
        Log.d("KKAdSDK", msg);
    }

    public static void printValues(Object... objs) {
        StringBuilder sb = new StringBuilder();
        // Values are joined with no separator, so ("id=", 5) logs "id=5", and a null element
        // appends "null".
        for (Object obj : objs) {
            sb.append(obj);
        }
        Log.d("KKAdSDK", sb.toString());
    }
}
