package com.veldato.players.palyer.controller.view.controller

import com.blankj.utilcode.util.LogUtils
import failure.ImageLoadError
import request.ImageRequestListener
import source.ImageDataSource
import target.ImageTarget
import java.io.File

/**
 * Callbacks are compared to view.loadGeneration; any mismatch means the result belongs to an older
 * load and is ignored.
 */
class RequestImageFileListener(
    private val requestGeneration: Int,
    private val view: SpriteImageProgressView
) : ImageRequestListener<File> {

    override fun onLoadFailed(
        e: ImageLoadError?,
        model: Any?,
        target: ImageTarget<File>,
        isFirstResource: Boolean
    ): Boolean {
        // A failure from a stale request is dropped without logging.
        if (requestGeneration != view.loadGeneration) {
            return true
        }
        LogUtils.eTag("SpriteImageProgressView", "requestImageFile file", e)
        return true
    }

    override fun onResourceReady(
        resource: File,
        model: Any?,
        target: ImageTarget<File>,
        dataSource: ImageDataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only a file from the current generation is passed on for decoding.
        if (requestGeneration != view.loadGeneration) {
            return true
        }
        LogUtils.dTag("SpriteImageProgressView", "requestImageFile success")
        view.prepareImageDecoder(resource, requestGeneration)
        return true
    }
}
