/*
 * Returns 13 dp converted to pixels by DimenUtils, recomputed on each call.
 */
package com.veldato.ralnono.widget.home.item.view

import util.DimenUtils

object Px13Provider : () -> Int {

    override fun invoke(): Int {
        return DimenUtils.dp2px(13)
    }
}
