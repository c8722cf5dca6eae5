package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ui.focus.BoundaryShakeHelper

/**
 * @description: 创建边界抖动辅助类 BoundaryShakeHelper
 */
val BoundaryShakeHelperProvider: () -> BoundaryShakeHelper = {
    BoundaryShakeHelper().apply {
        // 动画更新时不做额外处理
        setShakeAnimUpdateListener { }
    }
}
