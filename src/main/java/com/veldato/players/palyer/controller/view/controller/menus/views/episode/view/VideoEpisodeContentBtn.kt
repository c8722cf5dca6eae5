/*
 * An episode-group item for a focus-driven player menu: a focusable, clickable layout that
 * inflates its own children and tints its title by the status it receives through onStatus. It
 * also shows a playing icon whose animation is picked by setPlayingFocus and whose visibility is
 * set by setPlayingShow. The init block binds the lateinit views before any of these methods can
 * be called.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.veldato.players.R
import viewid.generateViewId
import com.veldato.players.palyer.controller.view.controller.menus.base.StatusView
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.setTextColorById

import kotlin.jvm.JvmOverloads


class VideoEpisodeContentBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr), StatusView {
    private lateinit var mTvEpisodeContent: TextView
    private lateinit var ivCornerMark: ImageView
    private lateinit var ivPlaying: ImageView

    init {
        // Views created without an id get a generated one
        if (this.id == -1) {
            this.id = generateViewId()
        }
        this.isFocusable = true
        // Being focusable in touch mode lets the item also take focus while the device is in touch
        // mode.
        this.isFocusableInTouchMode = true
        this.isClickable = true
        // initView runs inside init, so the lateinit fields are set before use; reading them
        // earlier would throw UninitializedPropertyAccessException.
        this.initView()
    }

    private fun initView() {
        this.setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_light_borader_bg)
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups must follow it.
        inflate(context,R.layout.layout_video_player_episode_content_item,this)
        this.ivCornerMark = findViewById(R.id.ivCornerMark)
        this.ivPlaying = findViewById(R.id.ivPlaying)
        this.mTvEpisodeContent = findViewById(R.id.mTvEpisodeContent)
    }

    override fun onStatus(status: ViewStatus) {
        // Only Normal, Focused and Selected change the color; any other status keeps the last
        // color set.
        when (status) {
            ViewStatus.Normal -> {
                this.mTvEpisodeContent.setTextColorById(R.color._70_B3FFFFFF)
            }

            ViewStatus.Focused -> {
                this.mTvEpisodeContent.setTextColorById(R.color._90_FFFFFF)
            }

            ViewStatus.Selected -> {
                this.mTvEpisodeContent.setTextColorById(R.color._00C1FF)
            }

            else -> {}
        }
    }


    /**
     * Both branches stop the animation and reset it to frame 0 before starting, so the newly set
     * drawable always plays from its beginning.
     */
    fun setPlayingFocus(focus: Boolean) {
        if (focus) {
            this.ivPlaying.setImageDrawable(this.context.resources.getDrawable(R.drawable.anim_video_episode_content_playing_focus))
            // The cast throws ClassCastException if the resource is not an animation-list
            // drawable.
            val animationDrawable = this.ivPlaying.drawable as AnimationDrawable
            animationDrawable.stop()
            animationDrawable.selectDrawable(0)
            animationDrawable.start()
        } else {
            this.ivPlaying.setImageDrawable(this.context.resources.getDrawable(R.drawable.anim_video_episode_content_playing))
            val animationDrawable = this.ivPlaying.drawable as AnimationDrawable
            animationDrawable.stop()
            animationDrawable.selectDrawable(0)
            animationDrawable.start()
        }
    }

    fun setPlayingShow(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        ivPlaying.visibility = if (show) VISIBLE else GONE
    }
}
