package com.veldato.ralnono.widget.home.item.newview

import device.dp2pxEx

/**
 * Each call converts 29 dp to pixels; the result is not stored.
 */
val Px29Provider: () -> Int = { 29.dp2pxEx() }
