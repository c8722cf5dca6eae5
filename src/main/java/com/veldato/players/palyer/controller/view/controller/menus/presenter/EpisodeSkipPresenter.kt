/*
 * Presents the intro/outro skip setting of a MoreMenuItem as one focusable row with a fixed label
 * and a custom-drawn toggle. onBindViewHolder copies the item's enabled flag into the toggle and
 * its isSelected into the row. The row receives focus changes through both its listener and
 * onFocusChanged. Either path highlights the toggle, and the listener also switches the label
 * between white and the dimmed color.
 */
package com.veldato.players.palyer.controller.view.controller.menus.presenter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.listitems.MoreMenuItem
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.pxTextSize

import widget.BasePresenter

import androidx.core.content.ContextCompat

class EpisodeSkipPresenter : BasePresenter() {

    /**
     * Draws a pill-shaped switch with a knob and an 开/关 label, all in onDraw from two flags; each
     * setter invalidates so the next draw reflects it.
     */
    class ToggleSwitchView(context: Context) : View(context) {

        private var highlighted = false
        private var checked = false

        /**
         * One Paint is shared by the background, knob and label, so each step sets its color again
         * before drawing.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val bounds = RectF()

        fun setHighlighted(value: Boolean) {
            highlighted = value
            invalidate()
        }

        fun setChecked(value: Boolean) {
            checked = value
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            val width = width.toFloat()
            val height = height.toFloat()
            // Half the height makes the rounded ends full semicircles and is also the knob's
            // vertical center.
            val radius = height / 2f

            bounds.set(0f, 0f, width, height)

            // 背景
            paint.color = if(checked || highlighted) Color.WHITE else Color.argb(128, 216, 216, 216)

            canvas.drawRoundRect(bounds, radius, radius, paint)

            // 圆圈（滑块）
            val circleRadius = 18.dp.toFloat()
            val padding = 2.dp.toFloat()

            // When checked, the knob sits 2.dp from the right edge, otherwise 2.dp from the left;
            // in the 77.dp by 40.dp layout its center is about 57.dp or 20.dp.
            val circleCx = if (checked) width - circleRadius - padding else circleRadius + padding

            val circleColor = if (checked) Color.rgb(0x00, 0xC1, 0xFF)
            else if(highlighted) Color.rgb(0xC7, 0xC7, 0xC7)
            else Color.WHITE

            paint.color = circleColor
            canvas.drawCircle(circleCx, radius, circleRadius, paint)

            // 文字（开 / 关）
            paint.typeface = Typeface.DEFAULT
            paint.textSize = 26.dp.toFloat()
            paint.textAlign = Paint.Align.CENTER

            // The label reuses the knob color, so both change together.
            paint.color = circleColor

            // The label goes on the side opposite the knob, 16.dp past its edge: about 23.dp when
            // checked (57 - 18 - 16) and 54.dp when unchecked (20 + 18 + 16).
            val textX = if (checked) {
                circleCx - circleRadius - 16.dp
            } else {
                circleCx + circleRadius + 16.dp
            }

            // Ascent is negative, so subtracting the mean of descent and ascent lowers the
            // baseline until the glyphs center on the vertical midline.
            val textY = radius - (paint.descent() + paint.ascent()) / 2f

            val text = if (checked) "开" else "关"

            canvas.drawText(text, textX, textY, paint)
        }
    }

    /**
     * A horizontal row with the label first and the toggle after it; focus goes to the row itself,
     * not to its children.
     */
    class EpisodeSkipView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

        val textView: AppCompatTextView
        val switchView: ToggleSwitchView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_bule_gradient_bg)
            layoutParams = ViewGroup.LayoutParams(539.dp, 80.dp)

            textView = initTextView(context)
            // Only this listener updates the text color; onFocusChanged below repeats the
            // highlight but leaves the color alone.
            setOnFocusChangeListener { v, hasFocus ->
                setFocusState(hasFocus)
                textView.setTextColor(if (hasFocus) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color._70_B3FFFFFF))
            }
            addView(textView)
            switchView = ToggleSwitchView(context)
            switchView.layoutParams = LayoutParams(77.dp, 40.dp)
            addView(switchView)
        }

        private fun initTextView(context: Context): AppCompatTextView {
            val tv = AppCompatTextView(context)
            tv.pxTextSize = 36.dp
            tv.typeface = Typeface.DEFAULT
            tv.text = "跳过片头/片尾"
            tv.includeFontPadding = false
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.isSingleLine = true
            tv.setTypeface(tv.typeface, Typeface.BOLD)
            tv.ellipsize = TextUtils.TruncateAt.END

            tv.setTextColor(ContextCompat.getColor(context, R.color._70_B3FFFFFF))
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, 80.dp)
            // The 96.dp left margin insets the label, and the 12.dp right margin is the gap before
            // the toggle.
            params.setMargins(96.dp, 0, 12.dp, 0)
            tv.layoutParams = params
            return tv
        }

        /**
         * Recomputes the highlight and label color from the current focus, because binding can
         * happen while the row already has focus.
         */
        fun bindItem(item: MoreMenuItem) {
            switchView.setChecked(item.enabled)
            setFocusState(hasFocus() || isFocused)
            isSelected = item.isSelected

            textView.setTextColor(if (hasFocus()) ContextCompat.getColor(context, R.color.white) else ContextCompat.getColor(context, R.color._70_B3FFFFFF))
        }

        fun setFocusState(focused: Boolean) {
            switchView.setHighlighted(focused)
        }

        override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            setFocusState(gainFocus)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(EpisodeSkipView(parent.context))
    }

    /**
     * Binds only when the view is an EpisodeSkipView and the item a MoreMenuItem; in any other
     * case it returns without changing the view.
     */
    override fun onBindViewHolder(viewHolder: BasePresenter.BaseViewHolder?, item: Any?) {
        val view = viewHolder?.view
        val presenterView = view as? EpisodeSkipView
        presenterView?.bindItem(item as? MoreMenuItem ?: return)
    }

    override fun onUnbindViewHolder(viewHolder: BasePresenter.BaseViewHolder?) { }

    class ViewHolder(view: View) : BasePresenter.BaseViewHolder(view)
}
