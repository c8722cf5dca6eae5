/*
 * A vertical, focusable group button for an episode list that inflates its content layout once in
 * init and then recolours its label through setState; it keeps an existing id and generates one
 * only when none is set.
 */
package com.veldato.ralnono.business.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.veldato.ui.R
import com.veldato.ui.util.setTextColorById

class VideoEpisodeGroupBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    private val styleType: Int = 1

    init {
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        initView()
    }

    fun initView() {
        // Vertical orientation stacks the children inflated from the group layout.
        orientation = VERTICAL
        setBackgroundResource(com.veldato.ui.R.drawable.video_episode_dark_focus)
        // Inflates into this view, so setState can find the label and the guideline by id.
        View.inflate(context, R.layout.video_episode_group_btn_content, this)
    }

    /**
     * 设置TAB的状态
     */
    fun setState(tabState: TabState) {
        when (tabState) {
            TabState.FOCUS -> {
                findViewById<TextView>(R.id.mTvEpisodeGroup).setTextColorById(R.color.white)
            }

            TabState.UNFOCUS -> {
                findViewById<TextView>(R.id.mTvEpisodeGroup).setTextColorById(R.color._70_B3FFFFFF)
            }

            // Only SELECT touches the guideline: it hides it with GONE, and no branch here makes
            // it visible again; UNFOCUS and NONE share one colour.
            TabState.SELECT -> {
                findViewById<TextView>(R.id.mTvEpisodeGroup).setTextColorById(R.color.yellow)
                findViewById<View>(R.id.guideline).visibility = GONE
            }

            TabState.NONE -> {
                findViewById<TextView>(R.id.mTvEpisodeGroup).setTextColorById(R.color._70_B3FFFFFF)
            }
        }
    }


    enum class TabState {
        /**
         * 获得焦点时的字体颜色
         */
        FOCUS,

        /**
         * 失去焦点的字体颜色
         */
        UNFOCUS,

        /**
         * 选择的字体颜色
         */
        SELECT,

        /**
         * 这个保存的字体颜色，用过滤用
         */
        NONE,
    }
}
