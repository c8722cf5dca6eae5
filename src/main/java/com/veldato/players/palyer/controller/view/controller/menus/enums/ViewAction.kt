package com.veldato.players.palyer.controller.view.controller.menus.enums

/**
 * 视图状态动作枚举
 * 定义各个状态可以执行的操作
 */
enum class ViewAction {
    /**
     * ViewState.getAction returns none when no change is pending, or at either end of the chain.
     */
    none,           // 无操作
    titleUnfold,    // 展开标题
    halfFold,       // 折叠到半屏
    bottomHide,     // 隐藏底部
    bottomShow,     // 显示底部
    halfUnfold,      // halfBottom操作
    titleFold        //折叠标题
}
