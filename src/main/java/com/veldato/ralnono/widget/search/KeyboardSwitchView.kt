/*
 * Holds two tab labels, tv_full_keyboard and tv_nine_keyboard, inflated from
 * switch_keyboard_tab_view, and colors them to show which one is focused or selected. The
 * container itself takes no focus, so focus lands on the labels. Each label's focus listener
 * brightens it on gaining focus, dims the other, and reports both gain and loss to
 * onTabChangeListener. focusSearch and switchFullOrNineKeyboardTab mark one label with an accent
 * color while focus is elsewhere, again dimming the other.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.veldato.ralnono.R
import com.veldato.players.palyer.controller.player.common.LogUtil
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.tvlayout.TvFrameLayout


class KeyboardSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Tab的切换监听
     */
    var onTabChangeListener: OnTabChangeListener? = null

    var TAG = "KeyboardSwitchView"

    init {
        clipChildren = false
        clipToPadding = false
        // Not focusable, so focus moves to the two labels rather than stopping on the container.
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }

        View.inflate(context, R.layout.switch_keyboard_tab_view, this)
        findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).disableFocusBorder()
        findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setOnFocusChangeListener { view, b ->
            if (b) {
                findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
            }
            onTabChangeListener?.onFullKeyboardChange(b)

        }

        findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).disableFocusBorder()
        findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setOnFocusChangeListener { view, b ->
            if (b) {
                findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
            }
            onTabChangeListener?.onNineKeyboardChange(b)
        }
    }

    /**
     * Takes the currently focused view and an already found next focus. The label in focused gets
     * the accent color and the other is dimmed, so the tab that focus is leaving stays marked.
     * Example: with focus on tv_full_keyboard moving down, the full label is marked. superRes is
     * returned unchanged.
     */
    fun focusSearch(focused: View?, direction: Int, superRes: View?): View? {
        LogUtil.i(TAG, "focusSearch $focused,direction= $direction ,superRes:" +
                " $superRes ")
        if (focused != null) {
            when (focused.id) {
                R.id.tv_nine_keyboard -> {
                    findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#00C1FF"))
                    findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
                }
                R.id.tv_full_keyboard -> {
                    findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#00C1FF"))
                    findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
                }
            }
        }
        return superRes
    }

    /**
     * 切换全键盘或者九宫格
     */
    fun switchFullOrNineKeyboardTab(isFullkb: Boolean) {
        // true marks the full label and false marks the nine label; no focus moves.
        if (isFullkb) {
            findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#00C1FF"))
            findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
        } else {
            findViewById<KeyboardSwitchTextView>(R.id.tv_nine_keyboard).setTextColor(Color.parseColor("#00C1FF"))
            findViewById<KeyboardSwitchTextView>(R.id.tv_full_keyboard).setTextColor(Color.parseColor("#CCD7D4D3"))
        }
    }


    public interface OnTabChangeListener {
        public fun onFullKeyboardChange(hasFocus: Boolean)
        public fun onNineKeyboardChange(hasFocus: Boolean)
    }

}
