package com.veldato.ralnono.widget.home.item.newview

import device.dp2pxEx

/**
 * Evaluated lazily per call, so each call converts 18 dp afresh.
 */
val Px18Provider: () -> Int = { 18.dp2pxEx() }
