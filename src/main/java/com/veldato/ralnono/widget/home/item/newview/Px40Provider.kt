package com.veldato.ralnono.widget.home.item.newview

import device.dp2pxEx

/**
 * Gives 40 dp in pixels; each call computes it again.
 */
val Px40Provider: () -> Int = { 40.dp2pxEx() }
