/*
 * Returns 13 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px13Provider: () -> Int = { 13.dpToPx() }
