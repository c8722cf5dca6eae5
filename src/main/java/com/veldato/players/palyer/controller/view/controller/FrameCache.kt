/*
 * Caches frame bitmaps by integer key, evicting least recently used entries past maxSize
 * kilobytes.
 */
package com.veldato.players.palyer.controller.view.controller

import android.graphics.Bitmap
import android.util.LruCache

class FrameCache(maxSize: Int) : LruCache<Int, Bitmap>(maxSize) {
    /**
     * Entries are weighed in kilobytes, so maxSize is a budget in KB rather than an entry count.
     */
    override fun sizeOf(key: Int, value: Bitmap): Int = value.byteCount / 1024
}
