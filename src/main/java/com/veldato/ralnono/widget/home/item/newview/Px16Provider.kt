/*
 * Returns 16 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px16Provider: () -> Int = { 16.dpToPx() }
