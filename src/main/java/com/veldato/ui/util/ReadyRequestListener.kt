/*
 * Adapts a no-argument callback to Glide's RequestListener for Drawables, calling it on a
 * successful load and ignoring failures.
 */
package com.veldato.ui.util

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ReadyRequestListener(
    private val onReady: () -> Unit
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide still set the resource on the target.
        onReady()
        return false
    }

    override fun onLoadFailed(
        loadError: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false keeps Glide's normal failure handling, such as showing the error
        // drawable.
        return false
    }
}
