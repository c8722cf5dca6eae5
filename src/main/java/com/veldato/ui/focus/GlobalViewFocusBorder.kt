/*
 * Defines integer tag constants whose values line up with FocusBorderType tagValue numbers; for
 * example, TAG_ROUND_BUTTON_116 equals ButtonBig's 2.
 */
package com.veldato.ui.focus

object GlobalViewFocusBorder {
    const val TAG_ROUND_RECTANGLE_10 = 1
    const val TAG_ROUND_BUTTON_116 = 2
    const val TAG_ROUND_BUTTON_72 = 3
    const val TAG_ROUND_BUTTON_60 = 4
    const val TAG_ROUND_RECTANGLE_BLUE_10 = 5
    const val TAG_WHITE_ROUND_BUTTON_0 = 6
    const val TAG_WHITE_ROUND_BUTTON_10 = 7
    const val TAG_WHITE_ROUND_BUTTON_60 = 8
    const val TAG_WHITE_ROUND_BUTTON_36 = 9
    const val TAG_WHITE_ROUND_BUTTON_58 = 10
}
