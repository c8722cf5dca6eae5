/*
 * Each helper copies the given text into a new SpannableStringBuilder and attaches one span over
 * [start, end), so the input is not altered. Passing a returned builder back in keeps its spans,
 * which lets styles be stacked. Indices outside the text make setSpan throw
 * IndexOutOfBoundsException.
 */
package com.veldato.ui.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class VSpannableUtils {
    private VSpannableUtils() {
    }

    public static SpannableStringBuilder setBackgroundColorSpan(CharSequence text, int start, int end, int color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either boundary is not covered by
        // the span.
        spannable.setSpan(new BackgroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * color is a packed ARGB int applied to the glyphs.
     */
    public static SpannableStringBuilder setColorSpan(CharSequence text, int start, int end, int color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder setSizeSpan(CharSequence text, int start, int end, int size) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // AbsoluteSizeSpan(int) treats size as pixels, not sp or dp.
        spannable.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder setStrikethroughSpan(CharSequence text, int start, int end) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder setStyleSpan(CharSequence text, int start, int end, int style) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        // style is a Typeface style flag such as BOLD or ITALIC.
        spannable.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableStringBuilder setUnderlineSpan(CharSequence text, int start, int end) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
