package app.text

import android.content.Context
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours a keyword inside a text shown in a list row.
 */
object SpanHighlighter {

    /**
     * Colours the first occurrence of keyword in text at or after fromIndex. The span goes on
     * spannable, or on a new Spannable of text when none is given; a keyword that does not occur
     * leaves it uncoloured.
     */
    fun highlightKeyword(
        context: Context,
        spannable: Spannable?,
        text: String,
        keyword: String,
        color: Int,
        fromIndex: Int
    ): Spannable {
        val target = spannable ?: Spannable.Factory.getInstance().newSpannable(text)
        val start = text.indexOf(keyword, fromIndex)
        if (keyword.isNotEmpty() && start >= 0) {
            target.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return target
    }
}
