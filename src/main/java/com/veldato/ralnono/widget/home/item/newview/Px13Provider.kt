package com.veldato.ralnono.widget.home.item.newview

import device.dp2pxEx

/**
 * Converts 13 dp again on every call; nothing is cached.
 */
val Px13Provider: () -> Int = { 13.dp2pxEx() }
