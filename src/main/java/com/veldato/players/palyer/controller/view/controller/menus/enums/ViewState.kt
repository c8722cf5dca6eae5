/*
 * Maps a view state plus a scroll direction to a ViewAction; getAction returns none whenever
 * willChange is false, before it looks at the state.
 */
package com.veldato.players.palyer.controller.view.controller.menus.enums

/**
 * 视图状态枚举
 * 定义视图的四种状态
 */
enum class ViewState {
    title,      // 标题状态
    focused,    // 聚焦状态
    halfBottom, // 半底部状态
    hideBottom  // 隐藏底部状态
    ;

    /**
     * 获取状态转换动作
     * @param isScrollUp 是否向上滚动
     * @param willChange 状态是否会发生变化
     * @return 对应的动作类型
     */
    fun getAction(isScrollUp: Boolean, willChange: Boolean): ViewAction {
        if (!willChange) return ViewAction.none

        // Scrolling up from title or down from hideBottom yields none; each of the other six pairs
        // gives a different action.
        return when (this) {
            title -> if (isScrollUp) ViewAction.none else ViewAction.titleUnfold
            focused -> if (isScrollUp) ViewAction.titleFold else ViewAction.halfFold
            halfBottom -> if (isScrollUp) ViewAction.halfUnfold else ViewAction.bottomHide
            hideBottom -> if (isScrollUp) ViewAction.bottomShow else ViewAction.none
        }
    }
}
