/*
 * Builds a FrameCache with a 512 KB budget on low-memory devices, otherwise 1024 KB.
 */
package com.veldato.players.palyer.controller.view.controller

import android.content.Context

class FrameCacheFactory(private val context: Context) : () -> FrameCache {
    override fun invoke(): FrameCache {
        val maxSize = if (SpriteImageProgressView.isLowMemoryDevice(context)) 512 else 1024
        return FrameCache(maxSize)
    }
}
