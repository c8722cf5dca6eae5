/*
 * Lets a scroll view's owner decide the scroll delta that brings a child rectangle on screen.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * 监听计算滚动距离的行为
 */
public interface ChildRectOnScreenHandler {
    int onComputeScrollDeltaToGetChildRectOnScreen(ViewGroup parent, Rect rect);
}
