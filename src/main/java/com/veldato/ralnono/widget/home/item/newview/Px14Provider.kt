package com.veldato.ralnono.widget.home.item.newview

import device.dp2pxEx

/**
 * Runs the dp conversion on every call rather than caching it.
 */
val Px14Provider: () -> Int = { 14.dp2pxEx() }
