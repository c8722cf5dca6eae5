/*
 * Blurs bitmaps, whole activity screens or single views through one IBlur implementation, picked
 * by reflection at class load with FakeBlur as fallback. The core blur overload scales the bitmap
 * down, paints an optional mask color, blurs the result and recycles the scaled intermediate. The
 * shorter overloads fill in scale, mask color and radius from static fields, and the setters,
 * reset and adjustScaleByScreen change those fields for every caller. If the blur throws, the
 * original bitmap is returned.
 */
package com.veldato.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.veldato.ui.util.blur.FakeBlur;
import com.veldato.ui.util.blur.IBlur;

import java.lang.reflect.Method;

public class VBlurUtils {
    private static final String TAG = "UISDK:VBlurUtils";
    /**
     * Read once at class load, so a later change to the log level has no effect here.
     */
    private static final boolean VERBOSE = Log.isLoggable("Blur", Log.VERBOSE);

    private static final float DEFAULT_SCALE = 0.3f;
    private static final int DEFAULT_RADIUS = 20;
    private static final int DEFAULT_MASK_COLOR = 0x00000000; //默认不遮罩

    /**
     * Chosen once in the static initializer and never replaced; every blur call goes through it.
     */
    private static final IBlur sBlur;
    /**
     * Process-wide values read by the shorter blur overloads; setters and adjustScaleByScreen
     * overwrite them for all later callers.
     */
    private static float sScale = DEFAULT_SCALE;
    private static int sBlurRadius = DEFAULT_RADIUS;
    private static int sMaskColor = DEFAULT_MASK_COLOR;

    private VBlurUtils() {
    }

    static {
        sBlur = createBlur();
    }

    //工厂类名
    private static final String FACTORY_CLASS = "com.veldato.ui.util.blur.BlurFactory";
    //工厂方法名
    private static final String FACTORY_METHOD = "createBlur";

    private static IBlur createBlur() {
        try {
            // The implementation is looked up by name at run time. Any Throwable, including a
            // missing class or a linkage error, falls back to FakeBlur instead of failing class
            // loading.
            Method createBlurMethod = Class.forName(FACTORY_CLASS).getMethod(FACTORY_METHOD);
            return (IBlur) createBlurMethod.invoke(null);
        } catch (Throwable t) {
            Log.w(TAG, "Failed to create IBur, we will use a fake blur.", t);
            return new FakeBlur();
        }
    }

    /**
     * 设置模糊参数
     *
     * @param scale      缩放因子
     * @param maskColor  遮罩色
     * @param blurRadius 模糊半径
     */
    public static void setBlurParams(float scale, int maskColor, int blurRadius) {
        sScale = scale;
        sMaskColor = maskColor;
        sBlurRadius = blurRadius;
    }

    /**
     * 根据当前屏幕尺寸适配模糊图片大小
     * 以屏幕长边缩放到300为准计算缩放因子
     *
     * @param context 接口上下文
     * @return 缩放因子
     */
    public static float adjustScaleByScreen(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point); // 获取屏幕真实的分辨率

        // Scales the longer screen side to 300px: 1920x1080 gives 300/1920 = 0.15625. The result
        // also replaces the shared scale.
        sScale = 300f / Math.max(point.x, point.y);
        return sScale;
    }

    /**
     * 设置遮罩和模糊参数
     *
     * @param maskColor  遮罩色
     * @param blurRadius 模糊半径
     */
    public static void setBlurParams(int maskColor, int blurRadius) {
        // Keeps the current shared scale, whether it is the default, a set value or an adjusted
        // one.
        setBlurParams(sScale, maskColor, blurRadius);
    }

    /**
     * 重置默认的模糊参数
     */
    public static void resetBlurParamsToDefault() {
        sScale = DEFAULT_SCALE;
        sMaskColor = DEFAULT_MASK_COLOR;
        sBlurRadius = DEFAULT_RADIUS;
    }

    /**
     * 对图片进行模糊
     *
     * @param bitmap 原图片
     * @return 模糊后的图片
     */
    public static Bitmap blur(Bitmap bitmap) {
        return blur(bitmap, sBlurRadius);
    }

    public static Bitmap blur(Bitmap bitmap, int blurRadius) {
        return blur(bitmap, sScale, sMaskColor, blurRadius);
    }

    /**
     * 对图片进行模糊
     *
     * @param bitmap 原图片
     * @param scale 缩放因子
     * @param maskColor 遮罩色
     * @param blurRadius 模糊半径
     * @return 模糊后的图片，模糊失败时返回原图片
     */
    public static Bitmap blur(Bitmap bitmap, float scale, int maskColor, int blurRadius) {
        // This throws only if the factory produced null, since sBlur is assigned once at class
        // load.
        if (sBlur == null) {
            throw new AssertionError();
        }
        if (VERBOSE) {
            Log.v(TAG, sBlur + " blur " + bitmap + "[" + bitmap.getWidth() + " x " + bitmap.getHeight() + "]"
                    + " with scale=" + scale + ", maskColor=" + String.format("#%08X", maskColor)
                    + ", radius=" + blurRadius);
        }

        long start = 0;
        if (VERBOSE) {
            start = SystemClock.elapsedRealtime();
        }

        // The result may be the input itself, so later steps compare by identity before recycling.
        Bitmap scaledBitmap = VImageUtils.scaleBitmap(bitmap, scale);
        if (VERBOSE && scaledBitmap != bitmap) {
            Log.v(TAG, "resize to " + scaledBitmap
                    + "[" + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight() + "]"
                    + " in " + (SystemClock.elapsedRealtime() - start) + "ms");
            start = SystemClock.elapsedRealtime();
        }

        // 涂颜色
        if (Color.alpha(maskColor) != 0) {
            VImageUtils.drawColor2Bitmap(scaledBitmap, maskColor);
            if (VERBOSE) {
                Log.v(TAG, "paint " + scaledBitmap
                        + "[" + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight() + "]"
                        + " in " + (SystemClock.elapsedRealtime() - start) + "ms");
                start = SystemClock.elapsedRealtime();
            }
        }

        // 模糊图片
        try {
            Bitmap newBitmap = sBlur.blur(scaledBitmap, blurRadius);
            if (VERBOSE) {
                Log.v(TAG, "blur " + scaledBitmap
                        + "[" + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight() + "]"
                        + " to " + newBitmap + "[" + newBitmap.getWidth() + " x " + newBitmap.getHeight() + "]"
                        + " in " + (SystemClock.elapsedRealtime() - start) + "ms");
            }
            return newBitmap;
        } catch (Exception e) {
            Log.w(TAG, "Failed to blur Bitmap.", e);
        } finally {
            // Runs on both success and failure, and frees the scaled intermediate only when it is
            // a separate object; the input bitmap is left to the caller.
            if (scaledBitmap != bitmap && !scaledBitmap.isRecycled()) {
                if (VERBOSE) {
                    Log.v(TAG, "recycle " + scaledBitmap
                            + "[" + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight() + "]");
                }
                scaledBitmap.recycle();
            }
        }
        // Reached only when the blur throws, so the caller gets its own unblurred input back.
        return bitmap;
    }

    /**
     * 对Activity视图进行模糊
     *
     * @param activity 目标Activity
     * @return 模糊后的图片
     */
    public static Bitmap blurActivity(Activity activity) {
        // The capture is a temporary copy, so it is recycled once a different blurred bitmap
        // exists; a null capture returns null without blurring.
        Bitmap sourceBitmap = VImageUtils.activity2Bitmap(activity);
        if (sourceBitmap != null) {
            Bitmap bitmap = blur(sourceBitmap);
            if (bitmap != sourceBitmap && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            return bitmap;
        }
        return null;
    }

    /**
     * 对View视图进行模糊
     *
     * @param view 目标View
     * @return 模糊后的图片
     */
    public static Bitmap blurView(View view) {
        // Same capture, blur and recycle sequence as blurActivity, applied to a single view.
        Bitmap sourceBitmap = VImageUtils.view2Bitmap(view);
        if (sourceBitmap != null) {
            Bitmap bitmap = blur(sourceBitmap);
            if (bitmap != sourceBitmap && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            return bitmap;
        }
        return null;
    }
}
