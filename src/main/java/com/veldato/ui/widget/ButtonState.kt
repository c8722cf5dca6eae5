package com.veldato.ui.widget

/**
 * 按钮的状态
 */
enum class ButtonState {
    /** 选中状态*/
    SELECTED,

    /** 按钮焦点状态； */
    FOCUSED,

    /** 按钮非焦点状态； */
    UNFOCUSED,

    /** 缺省状态 */
    DEFAULT,
}
