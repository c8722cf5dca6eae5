/*
 * Builds and binds focusable episode rows for a TV menu: onCreateViewHolder creates a
 * ShortEpisodeView, and onBindViewHolder hands each MenuItem to bindItem. bindItem loads the cover
 * with Glide, sets the title and shows the playing indicator only for a selected item. The row
 * holds two animated indicator drawables, swaps between them as focus changes, and starts or stops
 * the current one as the view attaches or detaches. onStatus recolors the title for each
 * ViewStatus and overrides the color-state list set in init.
 */
package com.veldato.players.palyer.controller.view.controller.menus.presenter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.base.StatusView
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize
import widget.BasePresenter
import androidx.core.content.ContextCompat
import com.google.android.material.shape.ShapeAppearanceModel

class ShortEpisodePresenter : BasePresenter() {

    class ViewHolder(view: View) : BasePresenter.BaseViewHolder(view)

    class ShortEpisodeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
    ) : TvLinearLayout(context, attrs), StatusView {

        /**
         * The cover fills the left 272-wide slot, and only its two top corners are rounded by
         * getDp(10). The placeholder drawable is set as the background, so it shows behind the
         * image area.
         */
        private val coverImg = ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = ContextCompat.getDrawable(context, R.drawable.ic_mdd_logo_place_holder_right_none)
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setTopLeftCorner(0, getDp(10).toFloat())
                .setTopRightCorner(0, getDp(10).toFloat())
                .build()
        }
        private val mSelectAnim: View
        private val mTextView: TextView

        /**
         * Lazy, so each drawable is inflated on first use. The blue one is first used in init,
         * when it is assigned to mSelectAnim. The white one is first used on the first focus gain.
         * If the resource is not an AnimationDrawable, the cast gives null and the indicator has
         * no background.
         */
        private val animDrawableBlue: AnimationDrawable? by lazy {
            context.run { ContextCompat.getDrawable(context, R.drawable.anim_video_episode_content_playing) as? AnimationDrawable }
        }
        private val animDrawableWhite: AnimationDrawable? by lazy {
            context.run { ContextCompat.getDrawable(context, R.drawable.anim_video_episode_content_playing_focus) as? AnimationDrawable }
        }

        init {
            isFocusable = true
            isFocusableInTouchMode = true
            orientation = HORIZONTAL
            setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_bule_gradient_bg)
            addView(coverImg, LinearLayout.LayoutParams(getDp(272), getDp(154)))

            val textViewContainer = FrameLayout(context)
            mTextView = TextView(context).apply {
                pxTextSize = getDp(30)
                setPadding(getDp(16), getDp(16), getDp(16), getDp(16))
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColorStateList(context, R.color.selector_menu_text_color))
            }
            textViewContainer.addView(mTextView, FrameLayout.LayoutParams(getDp(274), getDp(154)))

            // The indicator sits at the top-left of the text, inset 16 to line up with the text
            // padding. It stays hidden until bindItem marks the item selected.
            mSelectAnim = View(context).apply {
                visibility = View.GONE
                background = animDrawableBlue
            }
            textViewContainer.addView(
                mSelectAnim,
                FrameLayout.LayoutParams(getDp(28), getDp(28)).also {
                    it.setMargins(getDp(16), getDp(23), 0, 0)
                })

            addView(textViewContainer, LinearLayout.LayoutParams(getDp(274), getDp(154)))
            // The width of 546 is the cover's 272 plus the text container's 274, so the two
            // children fill the row exactly. The height of 154 matches both children.
            layoutParams = ViewGroup.LayoutParams(getDp(546), getDp(154))
        }

        fun bindItem(item: MenuItem) {
            // Glide ties the request to coverImg, so on a reused row this load replaces any
            // earlier one.
            Glide.with(coverImg).load(item.imageUrl).into(coverImg)
            // Leading spaces leave room for the playing indicator drawn over the text
            mTextView.text = if (item.isSelected) "     ${item.title ?: ""}" else item.title
            // Setting selection on the row also passes it to the children, so the text's
            // color-state list follows it.
            isSelected = item.isSelected
            mSelectAnim.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }

        /**
         * This restarts whichever indicator is current. The background can be either the blue or
         * the white drawable, depending on the last focus change.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            (mSelectAnim.background as? AnimationDrawable)?.start()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            (mSelectAnim.background as? AnimationDrawable)?.stop()
        }

        /**
         * While focused, the indicator switches to the white animation; without focus it switches
         * back to blue. Each time, the new one starts and the other stops, and this happens even
         * when the indicator is hidden.
         */
        override fun onFocusChanged(
            gainFocus: Boolean,
            direction: Int,
            previouslyFocusedRect: Rect?
        ) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            if (gainFocus) {
                mSelectAnim.background = animDrawableWhite
                animDrawableWhite?.start()
                animDrawableBlue?.stop()
            } else {
                mSelectAnim.background = animDrawableBlue
                animDrawableBlue?.start()
                animDrawableWhite?.stop()
            }
        }

        /**
         * These fixed colors replace the color-state list from init. After the first call, the
         * text color no longer follows view state and changes only when onStatus is called again.
         */
        override fun onStatus(status: ViewStatus) {
            mTextView.setTextColor(
                when (status) {
                    ViewStatus.Normal -> ContextCompat.getColor(context, R.color._70_B3FFFFFF)
                    ViewStatus.Focused -> ContextCompat.getColor(context, R.color._90_FFFFFF)
                    ViewStatus.Selected -> ContextCompat.getColor(context, R.color._00C1FF)
                }
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val episodeView = ShortEpisodeView(context)
        return ViewHolder(episodeView)
    }

    /**
     * Nothing happens when the holder's view isn't a ShortEpisodeView or the item isn't a
     * MenuItem, so any previous binding stays in place.
     */
    override fun onBindViewHolder(viewHolder: BasePresenter.BaseViewHolder?, item: Any?) {
        val episodeView = viewHolder?.view as? ShortEpisodeView
        episodeView?.run {
            val entry = item as? MenuItem
            entry?.let {
                bindItem(it)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: BasePresenter.BaseViewHolder?) {
    }

}
