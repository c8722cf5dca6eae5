/*
 * Returns 40 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px40Provider: () -> Int = { 40.dpToPx() }
