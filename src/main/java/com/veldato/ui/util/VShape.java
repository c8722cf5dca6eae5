/*
 * Describes a filled rectangle or oval with optional stroke and corner radius as an immutable
 * value. Factory overloads fill unused options with 0, and create() builds a new GradientDrawable
 * on each call, so one VShape can back many views without them sharing drawable state.
 */
package com.veldato.ui.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 生成简单图形( Rect、Oval)的 {@link GradientDrawable}。
 */
public final class VShape {
    /**
     * Holds a GradientDrawable shape constant; the factories store only OVAL or RECTANGLE.
     */
    public final int shape;
    public final int color;
    public final int strokeWidth;
    public final int strokeColor;
    public final int radius;

    private VShape(int shape, int color, int strokeWidth, int strokeColor, int radius) {
        this.shape = shape;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.radius = radius;
    }

    public static VShape oval(int color) {
        // A stroke color of 0 is fully transparent in ARGB.
        return oval(color, 0, 0);
    }

    public static VShape oval(int color, int strokeWidth, int strokeColor) {
        return new VShape(GradientDrawable.OVAL, color, strokeWidth, strokeColor, 0);
    }

    public static VShape rect(int color) {
        return rect(color, 0);
    }

    public static VShape rect(int color, int strokeWidth, int strokeColor, int cornerRadius) {
        return new VShape(GradientDrawable.RECTANGLE, color, strokeWidth, strokeColor, cornerRadius);
    }

    public static VShape rect(int color, int strokeWidth, int strokeColor) {
        return rect(color, strokeWidth, strokeColor, 0);
    }

    public static VShape rect(int color, int cornerRadius) {
        return rect(color, 0, 0, cornerRadius);
    }

    /**
     * A new drawable is returned on every call, so changing one at runtime leaves others built
     * from the same VShape untouched.
     */
    public GradientDrawable create() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        // The int radius is passed as a float corner radius; the oval factories always store 0.
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
