/*
 * Replaces the covered text with a stroked rounded badge, exactly size px tall and at least size
 * px wide, centred on the line, with the text drawn centred inside it. getSize and draw use the
 * same width rule, so the space reserved matches what is drawn.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Span that draws the text it covers (the countdown seconds) centred in a round badge of the given
 * size and colour.
 */
public class IconDrawable extends ReplacementSpan {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int size;

    public IconDrawable(int size, int color) {
        this.size = size;
        badgePaint.setColor(color);
        badgePaint.setStyle(Paint.Style.STROKE);
        badgePaint.setStrokeWidth(2);
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the larger of size and the text width: with size 40, text measuring 52px
        // reserves 52px, and text measuring 20px reserves 40px.
        return Math.max(size, (int) paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = Math.max(size, paint.measureText(text, start, end));
        float centerY = (top + bottom) / 2f;
        rect.set(x, centerY - size / 2f, x + width, centerY + size / 2f);
        // A corner radius of half the size makes the badge a circle when the text fits, and a pill
        // when the text is wider.
        canvas.drawRoundRect(rect, size / 2f, size / 2f, badgePaint);
        // Centres the text horizontally: with width 40 and text 20, it starts at x + 10. The
        // baseline stays the line's own y.
        float textX = x + (width - paint.measureText(text, start, end)) / 2f;
        canvas.drawText(text, start, end, textX, y, paint);
    }
}
