/*
 * Fetches the bitmap for one decode request, unless the view has started a newer load since.
 */
package com.veldato.players.palyer.controller.view.controller

import android.graphics.Bitmap

internal class LoadPosBitmapCoroutine(
    private val request: SpriteImageProgressView.DecodeRequest,
    private val view: SpriteImageProgressView
) {
    fun load(): Bitmap? {
        // A mismatched generation marks the request stale, so null is returned and nothing is
        // decoded.
        return if (request.generation != view.loadGeneration) {
            null
        } else {
            view.getPosBitmap(request.index)
        }
    }
}
