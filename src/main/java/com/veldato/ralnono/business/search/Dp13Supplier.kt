/*
 * Returns 13 through dpToPx, computed anew on every invoke.
 */
package com.veldato.ralnono.business.search

import app.device.dpToPx

object Dp13Supplier : () -> Int {
    override fun invoke(): Int {
        return 13.dpToPx
    }
}
