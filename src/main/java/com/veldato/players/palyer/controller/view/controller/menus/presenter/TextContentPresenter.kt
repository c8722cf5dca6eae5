/*
 * Creates bold, centered, fixed-size text cells for a TV menu and binds each MenuItem's title and
 * selection state to them. The selection state drives both the focus selector background and the
 * menu text color-state list set in the view's init, so binding needs no further styling.
 */
package com.veldato.players.palyer.controller.view.controller.menus.presenter

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize
import widget.BasePresenter
import androidx.core.content.ContextCompat

class TextContentPresenter : BasePresenter() {

    class ViewHolder(view: View) : BasePresenter.BaseViewHolder(view)

    class MenuTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
    ) : AppCompatTextView(context, attrs) {
        init {
            isFocusable = true
            isFocusableInTouchMode = true
            pxTextSize = getDp(36)
            // This keeps the current typeface family and only adds bold.
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_bule_gradient_bg)
            // Fixed size of 260 by 80 in getDp units; every cell is this size whatever its title
            // length.
            layoutParams = ViewGroup.LayoutParams(getDp(260), getDp(80))
            setTextColor(ContextCompat.getColorStateList(context, R.color.selector_menu_text_color))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val textView = MenuTextView(context)
        return ViewHolder(textView)
    }

    /**
     * Holders that aren't a MenuTextView, or items that aren't a MenuItem, leave the view
     * untouched. A null title leaves the text empty.
     */
    override fun onBindViewHolder(viewHolder: BasePresenter.BaseViewHolder?, item: Any?) {
        val textView = viewHolder?.view as? MenuTextView
        textView?.run {
            val entry = item as? MenuItem
            entry?.let {
                text = it.title
                isSelected = it.isSelected
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: BasePresenter.BaseViewHolder?) {

    }

}
