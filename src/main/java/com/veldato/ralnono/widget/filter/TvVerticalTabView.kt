/*
 * A vertical column of TVNormalBtn tabs whose looks follow focus. When an added button gains
 * focus, the others are dimmed, it is remembered as the last focused button, and its id and index
 * are reported. When it loses focus, its own look is cleared. When the column itself loses focus,
 * the buttons other than the last focused one are reset.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class TvVerticalTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var onButtonFocusChangeListener: OnButtonFocusChangeListener? = null

    /**
     * Set only when a button gains focus, so the column's focus-loss handler does nothing before
     * the first focus.
     */
    private var lastFocusedButton: TVNormalBtn? = null // 最后获得焦点的按钮

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                lastFocusedButton?.let {
                    updateButtonStates(it, TVNormalBtn.State.SELECT)
                }
            }
        }
    }

    // 每个添加的按钮设置焦点变化监听器
    fun addTvNormalBtn(tvNormalBtn: TVNormalBtn) {
        tvNormalBtn.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 当某个按钮有焦点时，其他按钮设为非焦点状态
                updateButtonStates(tvNormalBtn, TVNormalBtn.State.FOCUS)
                lastFocusedButton = tvNormalBtn
                onButtonFocusChangeListener?.onButtonFocusChange(
                    tvNormalBtn.id, indexOfChild(
                        tvNormalBtn
                    )
                )
            } else {
                tvNormalBtn.setState(TVNormalBtn.State.NONE)
            }
        }
        addView(tvNormalBtn)
    }

    // 更新所有按钮的状态
    fun updateButtonStates(selectedButton: TVNormalBtn, selectedState: TVNormalBtn.State) {
        for (i in 0 until childCount) {
            val tvNormalBtn = getChildAt(i) as TVNormalBtn
            if (tvNormalBtn != selectedButton) { // 跳过当前按钮
                when (selectedState) {
                    TVNormalBtn.State.FOCUS -> {
                        tvNormalBtn.setState(TVNormalBtn.State.UNFOCUS)
                    }

                    TVNormalBtn.State.SELECT -> {
                        tvNormalBtn.setState(TVNormalBtn.State.NONE)
                    }

                    else -> {} // 其他状态不处理
                }
            }
        }
    }

    interface OnButtonFocusChangeListener {
        /*
        * 焦点改变的view
        * */
        fun onButtonFocusChange(viewId: Int, position: Int)
    }
}
