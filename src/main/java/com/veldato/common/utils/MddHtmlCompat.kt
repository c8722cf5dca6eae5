package com.veldato.common.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * HTML text (server-given rule texts) to styled text; null gives empty text.
 */
object MddHtmlCompat {
    @JvmStatic
    fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
}
