/*
 * Sets a fixed pixel text size for both measuring and drawing, so layout and rendering agree. The
 * colour is set only when drawing, where it affects no metrics.
 */
package span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text in a given size (px) and colour.
 */
public class DpColorSpan extends MetricAffectingSpan {
    private final int textSizePx;
    private final int color;

    public DpColorSpan(int textSizePx, int color) {
        this.textSizePx = textSizePx;
        this.color = color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(textSizePx);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(textSizePx);
        paint.setColor(color);
    }
}
