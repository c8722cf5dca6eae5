/*
 * Hosts a nine-key search keyboard inflated from view_search_key_board, whose keys are
 * NineKeyboardItemView children item01 to item09. The container takes no focus or clicks, so focus
 * lands on the keys. requestDefFocus starts focus on item01, and setOnItemClickListener wires one
 * listener to all nine. focusSearch takes the view a default search chose (superRes); for an arrow
 * move onto a listed type it schedules closing the more-key state of the key being left, and it
 * never changes the result.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import com.veldato.players.palyer.controller.player.common.LogUtil
import com.veldato.ui.tvlayout.TvConstraintLayout

class NineKeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TvConstraintLayout(context, attrs, defStyleAttr) {

    var TAG : String

    init {
        // 设置 View 的属性
        clipChildren = false
        clipToPadding = false
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false

        // An id set in XML or code is kept; only an unset one is replaced by
        // viewid.generateViewId().
        if (id == ConstraintLayout.LayoutParams.UNSET) {
            id = viewid.generateViewId()
        }

        // 加载布局
        View.inflate(context, R.layout.view_search_key_board, this)
        TAG = "NineKeyboardViewLog"

    }

    private fun hideMoreKey(
        focused: View?,
        superRes: View?
    ) {
        // Runs only when focus is leaving a NineKeyboardImageView. The parent is read when the
        // posted task runs, 50 ms later on superRes's queue, so a key detached by then is left
        // alone.
        if (focused is NineKeyboardImageView == true && superRes != null) {
            var defImageView: View = focused
            superRes.postDelayed(Runnable {
                var parent = defImageView.parent
                if (parent is NineKeyboardItemView) {
                    (parent as NineKeyboardItemView).showMoreKeyUnFoucs(false)
                }
            }, 50)

            LogUtil.i(TAG, "focusSearch hideMoreKey:  $focused ")
        }
    }

    fun focusSearch(
        focused: View?,
        direction: Int,
        superRes: View?
    ): View? {
        LogUtil.i(TAG, "focusSearch $focused,direction= $direction ,superRes: $superRes ")
        // Any other direction, such as FOCUS_FORWARD, and any superRes of an unlisted type do
        // nothing; superRes is returned unchanged in every case.
        if (superRes is NineKeyboardDefImageView == true || superRes is SearchRecommendItemView == true || superRes is SearchRecommendWordItemView == true || superRes is TextView == true || superRes is NineKeyboardItemView == true || superRes is SearchRelatedBtn == true || superRes is ConstraintLayout) {
            //左上右下
            when (direction) {
                FOCUS_DOWN -> {
                    hideMoreKey(focused, superRes)

                }

                FOCUS_RIGHT -> {
                    hideMoreKey(focused, superRes)

                }

                FOCUS_UP -> {
                    hideMoreKey(focused, superRes)

                }

                FOCUS_LEFT -> {
                    hideMoreKey(focused, superRes)

                }
            }

        }

        return superRes
    }

    public fun requestDefFocus() {
        var nineKeyboardItemView: NineKeyboardItemView? =
            this.findViewById<NineKeyboardItemView?>(R.id.item01)
        nineKeyboardItemView?.requestFocus()


    }

    public fun setOnItemClickListener(onItemClick: NineKeyboardItemView.OnItemClickListener) {
        // Each item must exist in the inflated layout, because the result is dereferenced without
        // a null check; a later call replaces all nine listeners.
        findViewById<NineKeyboardItemView>(R.id.item01).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item02).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item03).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item04).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item05).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item06).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item07).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item08).setOnClickListener(onItemClick)
        findViewById<NineKeyboardItemView>(R.id.item09).setOnClickListener(onItemClick)
    }
}
