/*
 * Receives the outcome of a Glide download of the sprite image file and hands a successful file to
 * the view for decoding. This happens only while the view's load generation still equals the one
 * captured when the request started, so callbacks from older requests are ignored.
 */
package com.veldato.players.palyer.controller.view.controller

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

class RequestImageFileListener(
    private val requestGeneration: Int,
    private val view: SpriteImageProgressView
) : RequestListener<File> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>,
        isFirstResource: Boolean
    ): Boolean {
        // A newer load has begun, so this failure is dropped without logging.
        if (requestGeneration != view.loadGeneration) {
            return true
        }
        LogUtils.eTag("SpriteImageProgressView", "requestImageFile file", e)
        // Returning true tells Glide the failure is handled, so the target is not notified.
        return true
    }

    override fun onResourceReady(
        resource: File,
        model: Any?,
        target: Target<File>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        if (requestGeneration != view.loadGeneration) {
            return true
        }
        LogUtils.dTag("SpriteImageProgressView", "requestImageFile success")
        // The captured generation travels on so the decoder can detect staleness in turn.
        view.prepareImageDecoder(resource, requestGeneration)
        // Returning true stops Glide from also delivering the file to the target.
        return true
    }
}
