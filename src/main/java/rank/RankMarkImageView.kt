package rank

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.CustomImageView

/**
 * Rank badge in the corner of a rank list card: a plate with the 1-based rank drawn on it. The
 * first three ranks get the highlighted plate.
 */
class RankMarkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomImageView(context, attrs, defStyleAttr) {

    private var number = 0
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    fun setNumber(number: Int) {
        this.number = number
        setImageResource(if (number in 1..3) R.drawable.bg_rank_mark_top else R.drawable.bg_rank_mark)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (number <= 0) return
        textPaint.textSize = height * 0.6f
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(number.toString(), width / 2f, baseline, textPaint)
    }
}
