/*
 * Returns 18 dp converted to pixels, recomputed on every call.
 */
package com.veldato.ralnono.widget.home.item.newview

import app.device.dpToPx

val Px18Provider: () -> Int = { 18.dpToPx() }
