/*
 * Supplies one shared ChildRectOnScreenHandler whose delta is always zero, so a scroll view using
 * it never scrolls to reveal a child's rectangle.
 */
package com.veldato.ui.tvlayout;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * 单例的设置给Scroll view的处理器，屏蔽所有的计算滚动的行为
 */
public class NoScrollChildRectOnScreenHandler implements ChildRectOnScreenHandler {

    public static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class.
         */
        public static final NoScrollChildRectOnScreenHandler instance = new NoScrollChildRectOnScreenHandler();
    }

    public static NoScrollChildRectOnScreenHandler getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public int onComputeScrollDeltaToGetChildRectOnScreen(ViewGroup parent, Rect rect) {
        return 0;
    }
}
