/*
 * Presents a MenuItem as a focusable card with a cover image above a one-line title.
 * onBindViewHolder copies the item's selection, title and image URL into a SeriesView. Selecting
 * the view puts an icon before the title, and onStatus recolors the title for the normal, focused
 * and selected states. Covers load through Glide, and the same placeholder drawable fills the
 * image from construction until a load finishes.
 */
package com.veldato.players.palyer.controller.view.controller.menus.presenter

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.base.StatusView
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.CustomRoundedCorners
import com.veldato.ui.util.pxTextSize

import widget.BasePresenter

import androidx.core.content.ContextCompat

class SeriesPresenter: BasePresenter() {

    /**
     * The card is 398.dp wide and 292.dp tall, the sum of the 224.dp image and the 68.dp title
     * strip.
     */
    class SeriesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TvLinearLayout(context, attrs),
        StatusView {

        private val coverImg: ImageView
        private val mTextView: TextView

        /**
         * Sets one fixed color, replacing the selector color state list that init assigns.
         */
        override fun onStatus(status: ViewStatus) {
            val color = when(status) {
                ViewStatus.Normal -> ContextCompat.getColor(context, R.color._70_B3FFFFFF)
                ViewStatus.Focused -> ContextCompat.getColor(context, R.color._90_FFFFFF)
                ViewStatus.Selected -> ContextCompat.getColor(context, R.color._00C1FF)
            }
            mTextView.setTextColor(color)
        }

        init {
            isFocusable = true
            isFocusableInTouchMode = true
            orientation = VERTICAL
            setBackgroundResource(R.drawable.selector_focus_bg_corner10_with_bule_gradient_bg)
            coverImg = ImageView(context)
            coverImg.setImageResource(R.drawable.ic_mdd_logo_place_holder_bottom_none)
            addView(coverImg, LinearLayout.LayoutParams(398.dp, 224.dp))

            mTextView = TextView(context)
            mTextView.pxTextSize = 30.dp
            mTextView.setPadding(16.dp, 0, 16.dp, 0)
            mTextView.gravity = Gravity.CENTER_VERTICAL
            mTextView.maxLines = 1
            mTextView.ellipsize = TextUtils.TruncateAt.END
            mTextView.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_menu_text_color))
            addView(mTextView, LinearLayout.LayoutParams(398.dp, 68.dp))
            layoutParams = ViewGroup.LayoutParams(398.dp, 292.dp)
        }

        fun setCoverImage(url: String) {
            // Rounding is 10.dp for the first two corner arguments and 0 for the other two; the
            // placeholder shows until the URL loads.
            Glide.with(coverImg)
                .load(url)
                .transform(CustomRoundedCorners(10.dp.toFloat(), 10.dp.toFloat(), 0f, 0f))
                .placeholder(R.drawable.ic_mdd_logo_place_holder_bottom_none)
                .into(coverImg)
        }

        /**
         * Besides the normal selected state, this puts the anim_video_episode_content_playing
         * drawable at the title's start when selected and clears it otherwise.
         */
        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            val selIcon = if(selected) {
                ContextCompat.getDrawable(context, R.drawable.anim_video_episode_content_playing)
            } else null
            mTextView.setCompoundDrawablesWithIntrinsicBounds(selIcon, null, null, null)
            mTextView.compoundDrawablePadding = 4.dp
        }

        fun setTitle(title: String) {
            mTextView.text = title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(SeriesView(parent.context))
    }

    /**
     * Binds only a SeriesView with a MenuItem and ignores any other pair.
     */
    override fun onBindViewHolder(viewHolder: BasePresenter.BaseViewHolder?, item: Any?) {
        (viewHolder?.view as? SeriesView)?.let { view ->
            (item as? MenuItem)?.let {
                // A null title or image URL skips that setter, so the view keeps whatever text or
                // image it showed before.
                view.isSelected = it.isSelected
                it.title?.let { view.setTitle(it) }
                it.imageUrl?.let { view.setCoverImage(it) }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: BasePresenter.BaseViewHolder?) {

    }

    class ViewHolder(view: View) : BasePresenter.BaseViewHolder(view)
}
