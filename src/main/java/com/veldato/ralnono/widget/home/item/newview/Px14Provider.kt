/*
 * Returns 14 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px14Provider: () -> Int = { 14.dpToPx() }
