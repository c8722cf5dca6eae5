/*
 * Draws one related-search button whose label tvRelateWord and highlight fl_f6_selected_bg are
 * restyled into three looks: focused, selected and unfocused. A stored chosen flag decides the
 * unfocused text color. setChoosedView picks which look to apply from the view's own selected
 * state and the focus flag passed in. The show_type attribute is read once at construction.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import com.veldato.ui.R as UiR
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.setTextColorById

class SearchRelatedBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TvConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Values of the show_type attribute: 0 is item, which is also the default when the attribute
     * is absent, and 1 is filter.
     */
    private var SHOW_TYPE_ITEM = 0
    private val SHOW_TYPE_FILTER = 1

    private var showType = SHOW_TYPE_ITEM

    /**
     * Kept apart from View.isSelected; it only changes the unfocused text color, primary when true
     * and normal when false.
     */
    private var isChoosed = false

    init {
        if (id == ConstraintLayout.LayoutParams.UNSET) {
            id = viewid.generateViewId()
        }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        initAttrs(context, attrs)
        initView()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchRelatedBtn)
        showType = typedArray.getInteger(R.styleable.SearchRelatedBtn_show_type, SHOW_TYPE_ITEM)
        typedArray.recycle()
    }

    private fun initView() {
        View.inflate(context, R.layout.layout_search_related_btns, this)
    }

    private fun isShowTypeItem(): Boolean {
        return showType == SHOW_TYPE_ITEM
    }

    fun isChoosed(): Boolean {
        return isChoosed
    }

    fun setChoosed(isChoosed: Boolean) {
        this.isChoosed = isChoosed
    }

    fun setChoosedView(isChoosed: Boolean, hasFocus: Boolean) {
        this.isChoosed = isChoosed
        // Example: when the view is selected and hasFocus is false, it gets the selected look.
        // When it is selected and focused, or not selected at all, it goes to setFocusView, which
        // then uses isChoosed once focus is absent.
        if (isSelected && !hasFocus) {
            setSelectedView()
        } else {
            setFocusView(hasFocus)
        }
    }

    fun setDisableView(isDisable: Boolean) {
        val textView = findViewById<TextView>(R.id.tvRelateWord)
        val textColorRes =
            if (isDisable && !findViewById<TextView>(R.id.tvRelateWord).isSelected) {
                R.color.tv_ui_color_page_text_disable
            } else {
                R.color.tv_ui_color_page_text_primary
            }
        textView.setTextColorById(textColorRes)
        setBackgroundResource(UiR.color.transparent)
    }

    fun setFocusView(hasFocus: Boolean) {
        // Hidden first so neither the focused nor the unfocused look shows the selected highlight.
        findViewById<View>(R.id.fl_f6_selected_bg).visibility = View.GONE
        if (hasFocus) {
            val textView = findViewById<TextView>(R.id.tvRelateWord)
            val textColorRes = R.color.tv_ui_color_page_text_reverse
            textView.setTextColorById(textColorRes)
            setBackgroundResource(R.drawable.bg_search_bottom_related_fouced)
        } else {
            setUnFocusView(isChoosed)
        }
    }

    fun setSelectedView() {
        val textView = findViewById<TextView>(R.id.tvRelateWord)
        textView.setTextColorById(R.color.tv_ui_color_page_text_brand_primary)
        findViewById<View>(R.id.fl_f6_selected_bg).visibility = View.VISIBLE
        setBackgroundResource(android.R.color.transparent)
    }

    fun setUnFocusView(isChoosed: Boolean) {
        val textView = findViewById<TextView>(R.id.tvRelateWord)
        val textColorRes =
            if (isChoosed) R.color.tv_ui_color_page_text_primary else R.color.tv_ui_color_page_text_normal
        textView.setTextColorById(textColorRes)
        setBackgroundResource(UiR.color.transparent)
    }
}
