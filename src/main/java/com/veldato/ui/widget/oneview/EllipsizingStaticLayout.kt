/*
 * Lays out the full source with StaticLayout and, when that layout runs past maxLines, builds a
 * shortened copy of the text. A single line truncated at END keeps as many characters as fit
 * beside an ellipsis and then appends it. Every other case cuts the text at the end of the last
 * allowed line. The superclass layout still holds the whole source; only ellipsizedText and
 * lineCountLimited reflect the limit.
 */
package com.veldato.ui.widget.oneview

import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * StaticLayout that computes its text truncated after a certain number of lines.
 */
class EllipsizingStaticLayout(
    source: CharSequence,
    paint: TextPaint,
    width: Int,
    alignment: Layout.Alignment,
    spacingmult: Float,
    spacingadd: Float,
    includepad: Boolean,
    maxLines: Int,
    ellipsize: TextUtils.TruncateAt?
) : StaticLayout(
    source,
    paint,
    width,
    alignment,
    spacingmult,
    spacingadd,
    includepad
) {

    private val ellipsizedText: CharSequence
    private val ellipsize: TextUtils.TruncateAt?

    /**
     * 行数上限：实际行数超出 maxLines 时为 maxLines，否则为实际行数。
     */
    val lineCountLimited: Int
    private val maxLines: Int


    companion object {
        private const val ELLIPSIS = "\u2026" // Unicode for Ellipses (...)
    }

    init {
        var text: CharSequence = source
        this.maxLines = maxLines
        this.ellipsize = ellipsize
        // A maxLines of -1 means there is no limit. For example, 5 laid-out lines with maxLines 3
        // are cut at getLineEnd(2), the end offset of the third line.
        if (maxLines != -1 && lineCount > maxLines) {
            val endPos = super.getLineEnd(maxLines - 1)
            val atEnd = maxLines == 1 && (ellipsize === TextUtils.TruncateAt.END)
            text = if (atEnd) {
                // For example, a width of 200 px and a 12 px ellipsis leave 188 px. breakText then
                // counts the leading characters whose measured width fits in those 188 px.
                val availableSpace = width - paint.measureText(ELLIPSIS)
                val textLength = source.length - 1
                val charsMeasured =
                    paint.breakText(
                        source, 0, source.length,
                        true, availableSpace, null
                    )
                val ellipsizedPos = charsMeasured
                SpannableStringBuilder(source.subSequence(0, ellipsizedPos)).append(ELLIPSIS)
            } else {
                // Multi-line limits and START or MIDDLE truncation reach this branch; here the
                // text is cut without adding an ellipsis.
                source.subSequence(0, endPos)
            }
            lineCountLimited = maxLines
        } else {
            lineCountLimited = lineCount
        }
        ellipsizedText = text
    }
}
