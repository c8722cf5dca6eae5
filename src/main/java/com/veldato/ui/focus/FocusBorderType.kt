/*
 * Lists focus border styles, each tied to an integer tagValue that is stored on views and turned
 * back into a style by tagOf.
 */
package com.veldato.ui.focus

enum class FocusBorderType(val tagValue: Int) {
    RoundRect(1),
    BlueRoundRect(5),
    ButtonBig(2),
    ButtonMiddle(3),
    ButtonSmall(4),
    WhiteBorder0(6),
    WhiteBorder10(7),
    WhiteBorder30(8),
    WhiteBorder36(9),
    WhiteBorder58(10);

    companion object {
        /**
         * Returns null for any tag that matches no entry, including a null tag or a non-Int tag.
         */
        fun tagOf(tag: Any?): FocusBorderType? {
            return FocusBorderType.entries.firstOrNull { it.tagValue == tag }
        }
    }
}
