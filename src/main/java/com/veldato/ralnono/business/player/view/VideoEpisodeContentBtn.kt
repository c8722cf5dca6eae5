/*
 * A focusable TV episode button that inflates its own content layout once in init and afterwards
 * only restyles it: the setters recolour the episode text, toggle a free badge and restart a
 * playing animation. Each setter looks its child up by id on every call, so they rely on the
 * inflated layout holding those ids.
 */
package com.veldato.ralnono.business.player.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veldato.ui.R
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.setTextColorById

class VideoEpisodeContentBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    private val styleType: Int = 1

    private var choosed:Boolean = false

    init {
        // Keeps an id given in XML or by the caller and generates one only when none is set.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        // Lets the button take focus even in touch mode and receive clicks.
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        initView()
    }

    fun initView(){
        setBackgroundResource(com.veldato.ui.R.drawable.video_episode_dark_focus)
        // Inflates into this view, making the children reachable by findViewById; a second call
        // would add a second copy.
        View.inflate(context, R.layout.video_episode_btn_content, this)
    }

    fun setChoosed(choosed: Boolean){
        this.choosed = choosed
    }

    fun setLimitFreeShow(show: Boolean){
        if (show) {
            findViewById<ImageView>(R.id.iv_video_episode_free).apply {
                // Showing reapplies the badge image before making it visible; hiding uses GONE, so
                // the badge then takes no space.
                setImageDrawable(resources?.getDrawable(R.drawable.rect_round_gradient_yellow_to_orangered_2dp))
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ImageView>(R.id.iv_video_episode_free).visibility = View.GONE
        }

    }
    fun setPlayingFocus(focus: Boolean){
        if (focus) {
            findViewById<ImageView>(R.id.iv_playing).apply {
                // Both branches load a new frame animation, white when focused and yellow
                // otherwise, then stop it, rewind to frame 0 and start it; the casts throw if the
                // drawable is not an AnimationDrawable.
                setImageDrawable(context.resources.getDrawable(R.drawable.loading_anim_white))
                (drawable as AnimationDrawable).stop()
                (drawable as AnimationDrawable).selectDrawable(0)
                (drawable as AnimationDrawable).start()
            }
        } else {
            findViewById<ImageView>(R.id.iv_playing).apply {
                setImageDrawable(context.resources.getDrawable(R.drawable.loading_anim_yellow))
                (drawable as AnimationDrawable).stop()
                (drawable as AnimationDrawable).selectDrawable(0)
                (drawable as AnimationDrawable).start()
            }
        }
    }

    fun setPlayingShow(show: Boolean){
        if (show) {
            findViewById<ImageView>(R.id.iv_playing).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_playing).visibility = View.GONE
        }

    }


    /**
     * 设置TAB的状态
     */
    fun setState(tabState: TabState){
        // UNFOCUS and NONE use the same colour, so they look alike.
        when(tabState){
            TabState.FOCUS->{
                findViewById<TextView>(R.id.mTvEpisodeContent).setTextColorById(R.color.white)
            }
            TabState.UNFOCUS ->{
                findViewById<TextView>(R.id.mTvEpisodeContent).setTextColorById(R.color._70_B3FFFFFF)
            }
            TabState.SELECT->{
                findViewById<TextView>(R.id.mTvEpisodeContent).setTextColorById(R.color.yellow)
            }
            TabState.NONE ->{
                findViewById<TextView>(R.id.mTvEpisodeContent).setTextColorById(R.color._70_B3FFFFFF)
            }
        }
    }

    /**
     * 设置数字非焦点样式
     */
    fun setUnFocusView(isChoosed: Boolean){
        // Chosen items get orange text and others a dim white, and the focus background set by
        // initView becomes transparent.
        findViewById<TextView>(R.id.mTvEpisodeContent).setTextColorById(if(isChoosed) R.color.orange_background else R.color._80_CCFFFFFF)
        setBackgroundResource(com.veldato.ui.R.color.transparent)
    }




    enum class TabState{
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
