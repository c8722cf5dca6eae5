// Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer is not served). There is no SVGA decoder here: an asset
// that exists is handed back as an entity without frames (shown as nothing by SVGADrawable), a missing
// asset or a URL reports onError, so callers take their fallback path.
package com.opensource.svgaplayer

import android.content.Context
import java.io.IOException
import java.net.URL

class SVGAParser(context: Context?) {

    private var context: Context? = context?.applicationContext

    var fileDownloader: FileDownloader = FileDownloader()

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    /** Where the real parser downloads remote files; it is kept, nothing is downloaded. */
    open class FileDownloader

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val ctx = context
        val found = ctx != null && try {
            ctx.assets.open(name).close()
            true
        } catch (e: IOException) {
            false
        }
        if (found) callback?.onComplete(SVGAVideoEntity(name)) else callback?.onError()
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        callback?.onError()
    }

    companion object {
        private val shared = SVGAParser(null)

        fun shareParser(): SVGAParser = shared
    }
}
