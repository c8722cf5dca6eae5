/*
 * A focusable, clickable vertical layout for an episode group that inflates its own title view and
 * changes the title's text color with the status delivered through onStatus. It uses the same
 * background and status colors as the episode content item, but it has no playing indicator.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.veldato.players.R
import viewid.generateViewId
import com.veldato.players.palyer.controller.view.controller.menus.base.StatusView
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.ui.util.setTextColorById

import kotlin.jvm.JvmOverloads


class VideoEpisodeGroupBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), StatusView {
    private lateinit var mTvEpisodeGroup: TextView

    init {
        // Views created without an id get a generated one
        if (this.id == -1) {
            this.id = generateViewId()
        }
        // Being focusable in touch mode lets the item also take focus while the device is in touch
        // mode.
        this.isFocusable = true
        this.isFocusableInTouchMode = true
        this.isClickable = true
        this.initView()
    }

    private fun initView() {
        // The orientation is set before inflating, so the inflated children stack vertically.
        this.orientation = VERTICAL
        this.setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_light_borader_bg)
        inflate(context,R.layout.layout_video_player_episode_group_item,this)
        this.mTvEpisodeGroup = findViewById(R.id.mTvEpisodeGroup)
    }

    override fun onStatus(status: ViewStatus) {
        // Only Normal, Focused and Selected change the color; any other status keeps the current
        // color.
        when (status) {
            ViewStatus.Normal -> {
                this.mTvEpisodeGroup.setTextColorById(R.color._70_B3FFFFFF)
            }

            ViewStatus.Focused -> {
                this.mTvEpisodeGroup.setTextColorById(R.color._90_FFFFFF)
            }

            ViewStatus.Selected -> {
                this.mTvEpisodeGroup.setTextColorById(R.color._00C1FF)
            }

            else -> {}
        }
    }
}
