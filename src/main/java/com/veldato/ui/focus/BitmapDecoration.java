/*
 * Wraps a drawable that has its own intrinsic size as a decoration whose drawn bounds reach past a
 * target rectangle by padding scaled to that rectangle. Constructors resolve a resource id through
 * the focus search root's resources and expand one, two or four padding values into four sides.
 * They reject drawables without an intrinsic size and store the padding, which getDrawableBounds
 * later uses to grow the incoming rectangle in place.
 */
package com.veldato.ui.focus;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 该类主要用于将现有的Drawable进行宽高处理后转换为Decoration绘制<br>
 * 使用该类构造的Decoration的内容区域，与底层view的区域，其宽高比必须一致，即<br>
 * 底层view区域 / 内容区域的 width 和 height比必须相等<br>
 * 即：mWidth / contentWidth == mHeight / contentHeight<br>
 */
public class BitmapDecoration extends ViewDecoration {
    private static final String TAG = "BitmapDecoration";

    public BitmapDecoration(int resId, int padding, ViewGroup focusSearchRoot) {
        this(resId, padding, padding, focusSearchRoot);
    }

    public BitmapDecoration(Drawable drawable, int padding, ViewGroup focusSearchRoot) {
        this(drawable, padding, padding, padding, padding, focusSearchRoot);
    }

    /**
     * Loads through the root view's resources, so the root must be non-null before any resource-id
     * constructor runs.
     */
    private static Drawable getDrawable(View ref, int resId) {
        return ref.getResources().getDrawable(resId);
    }

    public BitmapDecoration(int resId, int hPadding, int vPadding, ViewGroup focusSearchRoot) {
        this(getDrawable(focusSearchRoot, resId), hPadding, vPadding, hPadding, vPadding, focusSearchRoot);
    }

    public BitmapDecoration(int resId, int left, int top, int right, int bottom, ViewGroup focusSearchRoot) {
        this(getDrawable(focusSearchRoot, resId), left, top, right, bottom, focusSearchRoot);
    }

    public BitmapDecoration(Drawable defaultDrawable, int left, int top, int right, int bottom, ViewGroup focusSearchRoot) {
        super(defaultDrawable, focusSearchRoot);
        // Checked only after super has received the drawable; a drawable reporting no intrinsic
        // size, such as a plain color, gives no content area to measure the padding against.
        if (defaultDrawable.getIntrinsicWidth() <= 0 || defaultDrawable.getIntrinsicHeight() <= 0) {
            throw new IllegalArgumentException("必须确保drawable有内置的宽高属性");
        }
        mPaddingRect.set(left, top, right, bottom);
    }

    @Override
    public void getDrawableBounds(Rect outDrawableBounds) {
        int width = outDrawableBounds.width();
        int height = outDrawableBounds.height();
        int intrinsicWidth = mRealDrawable.getIntrinsicWidth();
        int intrinsicHeight = mRealDrawable.getIntrinsicHeight();

        // The content area is the intrinsic size minus the padding; for example, 120x80 with 10 on
        // every side gives 100x60.
        int pivotContentWidth = intrinsicWidth - mPaddingRect.left - mPaddingRect.right;
        int pivotContentHeight = intrinsicHeight - mPaddingRect.top - mPaddingRect.bottom;
        float scalePivotX = width / (float)pivotContentWidth;
        float scalePivotY = height / (float)pivotContentHeight;
        if(scalePivotX != scalePivotY) {
            Log.w(TAG, "BitmapDecoration使用的Bitmap中的内容区域和控件的宽高比不一致, 请检查padding是否设置正确");
        }

        // Continuing the example with a 200x120 target, both scales are 2.0, so each side moves
        // out by floor(10*2)=20 and the bounds become 240x160. When the scales differ, the
        // mismatch is only logged and each axis still uses its own scale.
        outDrawableBounds.left -= Math.floor(mPaddingRect.left * scalePivotX);
        outDrawableBounds.top -= Math.floor(mPaddingRect.top * scalePivotY);
        outDrawableBounds.right += Math.floor(mPaddingRect.right * scalePivotX);
        outDrawableBounds.bottom += Math.floor(mPaddingRect.bottom * scalePivotY);
    }
}
