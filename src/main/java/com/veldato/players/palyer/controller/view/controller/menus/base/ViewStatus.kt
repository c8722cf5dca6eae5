package com.veldato.players.palyer.controller.view.controller.menus.base

/**
 * Focused and Selected are separate values; there is no combined focused-and-selected state.
 */
enum class ViewStatus {
    Normal,  // 普通状态
    Focused, // 获得焦点状态
    Selected // 选中状态
}
