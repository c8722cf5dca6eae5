/*
 * Returns 18 through dpToPx, computed anew on every invoke.
 */
package com.veldato.ralnono.business.search

import app.device.dpToPx

object Dp18Supplier : () -> Int {
    override fun invoke(): Int {
        return 18.dpToPx
    }
}
