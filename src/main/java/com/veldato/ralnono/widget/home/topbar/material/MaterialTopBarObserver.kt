/*
 * Observes network results for top-bar material and separately turns a material list into
 * clickable image buttons in the home top bar's open-VIP container. onChanged draws nothing
 * itself. On success it compares the fresh response with the HomeRepository cache by toString, and
 * only when they differ does it save it and post RefreshHomeTopBarMaterialEvent. setTopBarView is
 * the drawing path: it clears the container, adds up to three focusable frames each holding a
 * rounded image loaded by Glide, logs a banner show for each item, and then shows the button area.
 * A failed image load hides the whole area again.
 */
package com.veldato.ralnono.widget.home.topbar.material

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.analytics.BannerLogs
import app.device.dpToPx
import app.event.RefreshHomeTopBarMaterialEvent
import app.home2.HomeRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.MaterialTopBarBean
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp
import com.veldato.ralnono.widget.home.topbar.HomeTopBar
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.tvlayout.TvDecorationRectScaleInfoFrameLayout
import com.veldato.ui.util.isFinishedOrDestoryed

/**
 * Bound to one HomeTopBar, and every view it creates goes into that bar's topBarOpenVip container.
 */
class MaterialTopBarObserver(private val topBar: HomeTopBar): Observer<IHttpRes<MaterialTopBarRsp>> {

    private val TAG = "MaterialOpenVipObserver"

    private fun createImageView(viewMaxWidth: Int): SimpleRcImageView {
        return SimpleRcImageView(topBar.context).apply {
            id = ViewCompat.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            adjustViewBounds = true
            // With adjustViewBounds and full height, the width follows the image's aspect ratio up
            // to this cap: 300dp when several items share the bar, 600dp for a single one.
            maxWidth = dpToPx(viewMaxWidth)
            // A 29dp radius rounds the image corners.
            setRadius(dpToPx(29).toFloat())
        }
    }

    private fun initImageViewVipBtn(topBarOpenVip: LinearLayout, viewMaxWidth: Int, materialTopBarBean: MaterialTopBarBean): ImageView? {
        // The container holds at most three frames, so a fourth or later item gets null and no
        // image load, yet setTopBarView still logs its banner show.
        return if (topBarOpenVip.childCount < 3) {
            TvDecorationRectScaleInfoFrameLayout(topBar.context).run {
                setBackgroundResource(R.drawable.bg_button_vip_topbar)
                val topBarLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
                // Only frames after the first get a 20dp left gap, so the second and third items
                // are spaced from their neighbour.
                if (topBarOpenVip.childCount > 0) {
                    topBarLayoutParams.setMargins(dpToPx(20), 0, 0, 0)
                }
                topBarLayoutParams.gravity = Gravity.LEFT
                layoutParams = topBarLayoutParams
                visibility = View.VISIBLE
                isFocusable = true
                isClickable = true
                // Pressing down from any material button moves focus to home_member_vip.
                nextFocusDownId = R.id.home_member_vip
                // The bean is stored as the frame's tag, tying each view to the material it shows.
                tag = materialTopBarBean

                setFocusScaleRatio(1.1f)//设置焦点放大比例
                setFocusBorder(FocusBorderType.WhiteBorder30)
                val imageView = createImageView(viewMaxWidth)
                addView(imageView)
                // The 1.1x focus enlargement grows from the left edge, so the frame expands
                // rightward instead of around its centre.
                this.pivotX = 0f
                // Click handling for every frame is handed to the top bar.
                topBar.setAdClickListener(this)
                topBarOpenVip.addView(this)
                imageView
            }
        } else {
            null
        }
    }

    fun setTopBarView(material: MaterialTopBarRsp?) {

        // An empty list or a blank first URL hides the area and skips drawing. Only the first
        // item's URL is checked, so later items with empty URLs still get frames.
        if (material == null || material.size == 0
                || material[0].materialRes.url.isNullOrEmpty()) {
            topBar.openVipBtn(false)
            return
        }

        // Clearing first makes repeated calls rebuild instead of append, and the three-child limit
        // then counts only this response's items.
        topBar.topBarOpenVip.removeAllViews()

        material?.forEach {
            // For example, two items each get a 300dp cap, while a lone item gets 600dp.
            val imageView = this.initImageViewVipBtn(topBar.topBarOpenVip, if (material.size > 1) 300 else 600, it)
            val url = it.materialRes.url
            imageView?.let {
                // Caches the decoded resource on disk rather than the source data.
                val fo = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                try {
                    // Skip loading when the hosting activity is already finishing or destroyed
                    if (imageView.context !is Activity || !(imageView.context as Activity).isFinishedOrDestoryed()) {
                        Glide.with(imageView).load(url).apply(fo)
                                .priority(Priority.LOW)
                                .listener(object : RequestListener<Drawable?> {
                                    // One failed image hides the whole button area even if other
                                    // items loaded. Returning false lets Glide still run its
                                    // normal failure handling on the target.
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                                        topBar.openVipBtn(false)
                                        return false
                                    }

                                    // Returning false lets Glide set the drawable on the image
                                    // view as usual.
                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                        return false
                                    }
                                })
                                .into(imageView)
                    }
                } catch (e: Throwable) {
                }

            }
            // This is logged for every item, including ones that got no frame, and before the
            // image has finished loading.
            BannerLogs.showBanner(it.id, topBar.pageType, it.linkUrl)
        }
        // The area is shown as soon as loads start, and a later failure callback can hide it
        // again.
        topBar.openVipBtn(true)
    }

    override fun onChanged(httpResbean: IHttpRes<MaterialTopBarRsp>) {
        if (httpResbean.httpIsSuccess) {
            val rsp = httpResbean.data
            HomeRepository.run {
                val cacheRsp = getMaterialTopBar()
                // Only differing string forms count as a change, and null against null counts as
                // unchanged, so nothing is saved or posted.
                if (cacheRsp?.toString() != rsp?.toString()) {
                    saveMaterialIndex(rsp)
                    LogUtils.d(TAG, "更新状态栏资源位：$rsp")
                    // Subscribers to this event receive the new response; this observer does not
                    // redraw here.
                    EventBusUtils.eventbusPost(RefreshHomeTopBarMaterialEvent(rsp))
                } else {
                    LogUtils.w(TAG, "无需更新状态栏资源位：$rsp")
                }
            }
        } else {
            // On failure the cache is left untouched and only the code and message are logged.
            LogUtils.w(TAG, "获取状态栏资源位失败：${httpResbean.returnCode}-${httpResbean.returnMsg}")
        }
    }
}
