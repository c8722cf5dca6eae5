/*
 * Builds a clockwise rounded-rectangle path covering a w by h area from the origin, using the same
 * corner radius r on both axes.
 */
package com.veldato.players.palyer.controller.util;

import android.graphics.Path;
import android.graphics.RectF;

public class DrawUtils {

    public static Path addRoundPath3(int w,int h,float r){
        Path path2 = new Path();
        RectF rect = new RectF(0, 0, w, h);
        path2.addRoundRect(rect, r, r, Path.Direction.CW);
        return path2;
    }
}
