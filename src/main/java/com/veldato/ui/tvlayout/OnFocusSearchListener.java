package com.veldato.ui.tvlayout;

import android.view.View;

/**
 * Lets a layout replace the result of the default focus search.
 */
public interface OnFocusSearchListener {

    /**
     * 焦点查找处理。
     *
     * @param focused   当前拥有焦点的控件
     * @param direction 目标焦点方向。
     * @param targetTo  以现在拥有焦点的控件为中心，Android系统默认的查找方案找到的下一个控件。
     * @return 返回的控件将被作为焦点查找的最终结果
     */
    View onFocusSearch(View focused, int direction, View targetTo);
}
