/*
 * Produces, resizes and recolors Android bitmaps with static helpers that keep no state between
 * calls. Views and whole activity windows are captured either from the view's drawing cache before
 * API 28 or by drawing into a fresh canvas, with the capture wrapped so an OutOfMemoryError yields
 * null. Screenshots go through a platform screenshot method found by reflection. Resources are
 * decoded in two passes: a bounds-only pass feeds calculateInSampleSize, whose result drives the
 * real decode.
 */
package com.veldato.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Method;

public class VImageUtils {
    private static final String TAG = "VImageUtils";

    /**
     * 把 activity 转换成 bitmap。
     *
     * @param activity activity 实例
     * @return 转换出来的 bitmap
     */
    public static Bitmap activity2Bitmap(Activity activity) {
        // The decor view is the root of the window's view hierarchy, so the bitmap covers the
        // whole window; an activity without a window yields null.
        Window window = activity.getWindow();
        if (window == null) { return null; }
        return view2Bitmap(window.getDecorView());
    }

    /**
     * Uses outWidth and outHeight left by a bounds-only decode and takes the smaller of the two
     * rounded ratios, so the axis that needs less shrinking decides. Example: 4000x3000 with a
     * request of 1000x1000 gives ratios 4.0 and 3.0, so the sample size is 3; an image already
     * within the request keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            final float wr = (float) width / (float) reqWidth;
            final float hr = (float) height / (float) reqHeight;
            inSampleSize = Math.min(Math.round(wr), Math.round(hr));
        }
        return inSampleSize;
    }

    /**
     * 把 bitmap 涂色。
     *
     * @param bitmap 维护起见、如果不能保证是 mutable 而且希望涂色如愿、建议重新用可变 bitmap。
     * @param color  颜色值
     * @return 处理后的 bitmap
     */
    public static Bitmap drawColor2Bitmap(Bitmap bitmap, int color) {
        // A Canvas can only wrap a mutable bitmap; an immutable one comes back unchanged and
        // uncolored, and the caller gets the same instance in both cases.
        if (bitmap.isMutable()) {
            new Canvas(bitmap).drawColor(color);
        }
        return bitmap;
    }

    /**
     * 把 {@link Drawable} 转换成 {@link Bitmap}。
     *
     * @param drawable 要转换的 drawable 实例
     * @return 转换出来的 bitmap
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // The intrinsic size is used as is; drawables without one report -1, and createBitmap
        // throws for non-positive sizes.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Only fully opaque drawables get RGB_565, which has no alpha and half the memory per
        // pixel; translucent or unknown opacity keeps ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it already
        // had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放 {@link Bitmap}。
     *
     * @param src   要缩放的 bitmap
     * @param scale 缩放比
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        // Zero, negative and 1 scales return src itself rather than a copy. Example: 0.5 on a
        // 200x100 bitmap gives a new filtered 100x50 bitmap.
        if (!(scale <= 0f) && scale != 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }
        return src;
    }

    /**
     * 屏幕截图。
     *
     * @return bitmap
     */
    @SuppressLint("PrivateApi")
    public static Bitmap screenshot() {
        Bitmap bitmap = null;
        try {
            Class<?> surfaceClass;
            // From KitKat on the screenshot method is looked up on SurfaceControl, earlier on
            // Surface; both are reached by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                surfaceClass = Class.forName("android.view.SurfaceControl");
            } else {
                surfaceClass = Class.forName("android.view.Surface");
            }
            // System display metrics give the full screen size in pixels, used as the capture
            // size.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // From P a seven-argument overload taking an empty Rect is used; older versions take
            // only width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Method method = surfaceClass.getMethod("screenshot",
                        new Class[]{Rect.class, int.class, int.class, int.class, int.class, boolean.class, int.class});
                bitmap = (Bitmap) method.invoke(null, new Rect(), width, height, 0, 0, true, 0);
            } else {
                Method method = surfaceClass.getMethod("screenshot", int.class, int.class);
                bitmap = (Bitmap) method.invoke(null, width, height);
            }
        } catch (Exception e) {
            // Any lookup or invocation failure ends here, so the method returns null instead of
            // throwing.
            Log.w(TAG, "[VImage]fail to get screenshot as " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 把 view 转换成 bitmap。
     *
     * @param view 要转换的 view
     * @return 转换出来的 bitmap
     */
    public static Bitmap view2Bitmap(View view) {
        Bitmap bitmap = null;
        try {
            // From P the view is drawn straight onto a canvas; earlier versions try the drawing
            // cache first and fall back to canvas drawing when it yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                bitmap = view2BitmapSDK24(view);
            } else {
                bitmap = view2BitmapSDK19(view);
                if (bitmap == null) {
                    bitmap = view2BitmapByCanvas(view);
                }
            }
        } catch (OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }

    private static Bitmap view2BitmapByCanvas(View view) {
        Bitmap bitmap = null;
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out has zero size, which createBitmap would reject, so the
        // method logs and returns null instead.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } else {
            Log.w(TAG, "[VImage]view size is " + width + "x" + height + ", can not get it's bitmap by canvas");
        }
        return bitmap;
    }

    private static Bitmap view2BitmapSDK19(View view) {
        Bitmap bitmap = null;
        // Enabling the cache lets getDrawingCache build it; it is turned off again before
        // returning.
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            // Bitmap.createBitmap(Bitmap) may hand back the very same object, so the cache is
            // recycled only when a distinct copy was made; otherwise the returned bitmap itself
            // would be recycled.
            bitmap = Bitmap.createBitmap(cache);
            if (cache != bitmap && !cache.isRecycled()) {
                cache.recycle();
            }
        } else {
            Log.w(TAG, "[VImage]fail to get drawing cache from view, can not get it's bitmap");
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Delegates to canvas drawing with no extra steps.
     */
    private static Bitmap view2BitmapSDK24(View view) {
        return view2BitmapByCanvas(view);
    }

    /**
     * 从 Resource 中获取到指定大小的 bitmap。
     *
     * @param context   当前 context
     * @param resId     资源文件的 id
     * @param reqWidth  申请宽度
     * @param reqHeight 申请高度
     * @return bitmap
     */
    public static Bitmap decodeResourceForSpecifySize(Context context, int resId, int reqWidth, int reqHeight) {
        return decodeResourceForSpecifySize(context.getResources(), resId, reqWidth, reqHeight);
    }

    /**
     * 从 Resource 中获取到指定大小的 bitmap。
     *
     * @param res       资源
     * @param resId     资源文件的 id
     * @param reqWidth  申请宽度
     * @param reqHeight 申请高度
     * @return bitmap
     */
    public static Bitmap decodeResourceForSpecifySize(Resources res, int resId, int reqWidth, int reqHeight) {
        // The first pass allocates no pixels and only fills outWidth and outHeight; the same
        // options object carries those into calculateInSampleSize. inJustDecodeBounds must be
        // reset, or the second decode would again return no bitmap.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
