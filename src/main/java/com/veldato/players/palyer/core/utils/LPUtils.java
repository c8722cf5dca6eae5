/*
 * Scales pixel sizes from a UI design canvas to the real screen. init reads the display's real
 * size and stores one global ratio in sRatio, choosing the ratio so the design fits along its
 * tighter axis. Every convertIn overload then multiplies by that ratio. The LayoutParams and
 * padding helpers rewrite a view's position, margins, size and padding in place. If init is not
 * called first, the ratio stays 1 and values pass through unchanged.
 */
package com.veldato.players.palyer.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

/**
 * 自适应
 */
public class LPUtils {
    /**
     * 屏幕的实际宽度，单位为像素
     */
    public static int sScreenWidth;
    /**
     * 屏幕的实际高度，单位为像素
     */
    public static int sScreenHeight;

    /**
     * UI设计图和实际屏幕的长度比例。大于1表示放大，小于1表示缩小。
     */
    public static double sRatio = 1;

    public static double convertIn(double px) {
        return px * sRatio;
    }

    public static float convertIn(float px) {
        return (float) (px * sRatio);
    }

    /**
     * Truncates toward zero. If scaling shrinks a nonzero value to 0, the original value is kept,
     * so 1px at ratio 0.5 stays 1px.
     */
    public static int convertIn(int px) {
        int i = (int) (px * sRatio);
        if (i == 0) {
            i = px;
        }
        return i;
    }

    public static ViewGroup.LayoutParams convertIn(ViewGroup.LayoutParams lp) {
        if (lp == null) {
            return null;
        }

        // Mutates lp in place and returns the same object, so converting the same params twice
        // scales them twice.
        convertInLayoutParams(lp);

        return lp;
    }

    /**
     * Only one branch applies: AbsoluteLayout params get x and y scaled, while margin params get
     * all four margins scaled.
     */
    private static void convertInLayoutParams(ViewGroup.LayoutParams lp) {
        // 处理Margins
        if (lp instanceof AbsoluteLayout.LayoutParams) {
            AbsoluteLayout.LayoutParams apl = (AbsoluteLayout.LayoutParams) lp;
            apl.x = convertIn(apl.x);
            apl.y = convertIn(apl.y);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = convertIn(mlp.leftMargin);
            mlp.topMargin = convertIn(mlp.topMargin);
            mlp.rightMargin = convertIn(mlp.rightMargin);
            mlp.bottomMargin = convertIn(mlp.bottomMargin);
        }

        // 处理Width和height
        lp.width = convertInWidthHeight(lp.width);
        lp.height = convertInWidthHeight(lp.height);
    }

    public static void convertInPadding(View view) {
        if (view == null) {
            return;
        }
        int pl = view.getPaddingLeft();
        int pr = view.getPaddingRight();
        int pt = view.getPaddingTop();
        int pb = view.getPaddingBottom();
        view.setPadding(convertIn(pl), convertIn(pt), convertIn(pr), convertIn(pb));
    }

    /**
     * Negative sizes such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) are returned untouched.
     */
    private static int convertInWidthHeight(int widthHeight) {
        if (widthHeight < 0) {
            return widthHeight;
        }
        return convertIn(widthHeight);
    }

    /**
     * @param context      上下文对象
     * @param uiDesignSizeWidth   对标设计图的宽度
     * @param uiDesignSizeHeight  对标设计图的高度
     */
    public static void init(Context context, double uiDesignSizeWidth, double uiDesignSizeHeight) {
        // A non-positive design size resets the ratio to 1 and leaves the screen size fields
        // unchanged.
        if (uiDesignSizeWidth <= 0 || uiDesignSizeHeight <= 0) {
            sRatio = 1;
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("the context is null, can not init LPUtils");
        }

        Point position = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(position);

        int screenWidth = position.x;
        int screenHeight = position.y;

        // Compares aspect ratios by cross-multiplying: when the screen is relatively taller than
        // the design, width limits the scale. For a 1080x2400 screen and a 1080x1920 design,
        // 1080*1920 < 2400*1080, so sRatio = 1080/1080 = 1.
        if (screenWidth * uiDesignSizeHeight < screenHeight * uiDesignSizeWidth) {
            // 按照UI给的宽度比例进行缩放
            sRatio = screenWidth * 1d / uiDesignSizeWidth;
        } else {
            sRatio = screenHeight * 1d / uiDesignSizeHeight;
        }

        sScreenWidth = screenWidth;
        sScreenHeight = screenHeight;
    }

}
