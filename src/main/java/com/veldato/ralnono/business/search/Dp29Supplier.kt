/*
 * Returns 29 through dpToPx, computed anew on every invoke.
 */
package com.veldato.ralnono.business.search

import app.device.dpToPx

object Dp29Supplier : () -> Int {
    override fun invoke(): Int = 29.dpToPx
}
