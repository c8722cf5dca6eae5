/*
 * Scales Rect and RectF in place about a pivot point, by default the rect's center. The shorter
 * overloads forward to the four-argument form with equal factors or the center; the Rect version
 * truncates each edge offset to int, the RectF version keeps fractions.
 */
package com.veldato.ui.util;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * {@link Rect} 相关的工具类。
 */
public class VRectUtils {
    public static void scaleRect(Rect rect, float scale) {
        scaleRect(rect, scale, scale);
    }

    public static void scaleRect(Rect rect, float scaleX, float scaleY) {
        scaleRect(rect, scaleX, scaleY, rect.centerX(), rect.centerY());
    }

    public static void scaleRect(Rect rect, float scaleX, float scaleY, int centerX, int centerY) {
        // select center point and ensure it's in rect.
        int px = Math.max(rect.left, Math.min(rect.right, centerX));
        int py = Math.max(rect.top, Math.min(rect.bottom, centerY));

        // scale
        float sx = scaleX - 1f;
        int odx = rect.left;
        int dx = rect.right;
        float sy = scaleY - 1f;
        int ody = rect.top;
        int dy = rect.bottom;

        // Each edge moves by its distance from the clamped pivot times (scale - 1). Example: rect
        // 0,0,100,100, scale 2, pivot 50,50 gives sx 1, left 0 - 50 = -50, right 100 + 50 = 150.
        // Scales below 1 pull edges inward, and each offset is truncated on its own.
        rect.left = odx - (int) ((px - odx) * sx);
        rect.top = ody - (int) ((py - ody) * sy);
        rect.right = dx + (int) ((dx - px) * sx);
        rect.bottom = dy + (int) ((dy - py) * sy);
    }

    public static void scaleRect(RectF rect, float scale) {
        scaleRect(rect, scale, scale);
    }

    public static void scaleRect(RectF rect, float scaleX, float scaleY) {
        scaleRect(rect, scaleX, scaleY, rect.centerX(), rect.centerY());
    }

    public static void scaleRect(RectF rect, float scaleX, float scaleY, float centerX, float centerY) {
        // select center point and ensure it's in rect.
        float px = Math.max(rect.left, Math.min(rect.right, centerX));
        float py = Math.max(rect.top, Math.min(rect.bottom, centerY));

        // scale
        float sx = scaleX - 1f;
        float odx = rect.left;
        float dx = rect.right;
        float sy = scaleY - 1f;
        float ody = rect.top;
        float dy = rect.bottom;

        // Same formula without truncation. Example: left 10, right 30, scale 0.5, pivot 10 keeps
        // left at 10 and moves right to 30 + 20 * -0.5 = 20.
        rect.left = odx - (px - odx) * sx;
        rect.top = ody - (py - ody) * sy;
        rect.right = dx + (dx - px) * sx;
        rect.bottom = dy + (dy - py) * sy;
    }
}
