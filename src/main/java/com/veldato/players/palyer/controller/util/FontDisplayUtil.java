/*
 * Converts between dp and pixels using the screen density, adding 0.5 to round: 10.3 dp at density
 * 2 is 20.6, which gives 21 px.
 */
package com.veldato.players.palyer.controller.util;

import android.content.Context;

public class FontDisplayUtil {
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
