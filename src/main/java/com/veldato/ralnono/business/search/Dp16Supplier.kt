/*
 * Returns 16 through dpToPx, computed anew on every invoke.
 */
package com.veldato.ralnono.business.search

import app.device.dpToPx

object Dp16Supplier : () -> Int {
    override fun invoke(): Int {
        return 16.dpToPx
    }
}
