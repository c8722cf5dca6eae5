/*
 * Returns 29 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px29Provider: () -> Int = { 29.dpToPx() }
