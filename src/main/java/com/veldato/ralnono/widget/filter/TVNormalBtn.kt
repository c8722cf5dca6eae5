/*
 * A focusable TV label button that inflates either an item layout or a filter layout with an arrow
 * icon, chosen once from an XML attribute. setState restyles the text, underline view, arrow and
 * background for each focus state, and setText changes the label.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import com.veldato.ui.R as UiR
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setTextColorById

class TVNormalBtn @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only the value 1 picks the filter layout; any other attribute value falls back to the item
     * layout.
     */
    private val SHOW_TYPE_ITEM = 0 // item，列表展示
    private val SHOW_TYPE_FILTER = 1 // filter，筛选展示
    private var showType = SHOW_TYPE_ITEM // 筛选类型

    /**
     * initAttrs must run before initView, because the layout that gets inflated depends on the
     * showType it reads.
     */
    init {
        // An id set in XML is kept; a generated one is assigned only when the view has none.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        initAttrs(context, attrs)
        initView()
    }

    /**
     * 初始化属性
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ar = context.obtainStyledAttributes(attrs, R.styleable.FilterBtn)
        // Reads index 0 of the FilterBtn styleable, which gives item style when the attribute is
        // absent.
        showType = ar.getInteger(0, SHOW_TYPE_ITEM)
        ar.recycle()
    }

    /**
     * 初始化布局
     */
    private fun initView() {
        val layoutId = if (showType == SHOW_TYPE_FILTER) R.layout.label_layout_filter_item else R.layout.label_layout_item
        // Inflates into this view itself, so tvFilter, viewSelect and ivFilter are found by the
        // findViewById calls on this view below.
        inflate(context, layoutId, this)
    }

    private fun isShowTypeItem() = showType == SHOW_TYPE_ITEM

    /**
     * 代码创建View
     */
    class Builder(private val context: Context) {
        private var layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        private var layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        private var id: Int = View.NO_ID // 默认值为 -1

        fun setLayoutWidth(layoutWidth: Int): Builder {
            this.layoutWidth = layoutWidth
            return this
        }

        fun setLayoutHeight(layoutHeight: Int): Builder {
            this.layoutHeight = layoutHeight
            return this
        }

        fun setId(id: Int): Builder {
            this.id = id
            return this
        }

        fun build(): TVNormalBtn {
            val button = TVNormalBtn(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(layoutWidth, layoutHeight)
                id = this@Builder.id
            }
            return button
        }
    }

    /**
     * FOCUS, UNFOCUS and SELECT each set a text color and a background, but only FOCUS and SELECT
     * touch the underline view. The arrow is swapped only in filter style, whose layout has
     * ivFilter. NONE changes only the text color, so the background and underline stay as the
     * previous state left them.
     */
    fun setState(tabState: State) {
        when (tabState) {
            State.FOCUS -> {
                findViewById<View>(R.id.viewSelect).visibility = View.GONE
                if (!isShowTypeItem()) {
                    findViewById<ImageView>(R.id.ivFilter).glideLoad(R.mipmap.label_iv_down_white)
                }
                findViewById<TextView>(R.id.tvFilter).setTextColorById(R.color.black)
                setBackgroundResource(R.drawable.label_white_solid_16)
            }

            State.UNFOCUS -> {
                findViewById<TextView>(R.id.tvFilter).setTextColorById(UiR.color._70_B3FFFFFF)
                if (!isShowTypeItem()) {
                    findViewById<ImageView>(R.id.ivFilter).glideLoad(R.mipmap.label_iv_down_70_B3FFFFFF)
                }
                setBackgroundResource(UiR.color.transparent)
            }

            State.SELECT -> {
                findViewById<TextView>(R.id.tvFilter).setTextColorById(R.color._FF9518)
                findViewById<View>(R.id.viewSelect).visibility = View.VISIBLE
                setBackgroundResource(android.R.color.transparent)

                if (!isShowTypeItem()) {
                    findViewById<ImageView>(R.id.ivFilter).glideLoad(R.mipmap.label_iv_down_orange)
                }
            }

            State.NONE -> {
                findViewById<TextView>(R.id.tvFilter).setTextColorById(UiR.color._70_B3FFFFFF)
            }
        }
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tvFilter).text = text
    }

    enum class State {
        FOCUS, UNFOCUS, SELECT, NONE
    }
}
