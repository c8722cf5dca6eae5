/*
 * Turns a fetched material-index result into the cached material and an event, and builds the top
 * bar's open-VIP image button from a material. `onChanged` receives the HTTP result, stores the
 * data only when its string form differs from the cached value, and posts an event through
 * `h_2.a`. `setTopBarView` checks the material, puts a fresh rounded image view in
 * `topBar.topBarOpenVip`, and starts an image load from the material URL. If that load fails, the
 * button is hidden again.
 */
package com.veldato.ralnono.widget.home.topbar.material

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import c1.u_2
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.MaterialIndexRsp
import com.veldato.ralnono.widget.home.topbar.HomeTopBar
import com.veldato.ralnono.widget.rc.RCImageView
import e2.q_2
import o0.w_2
import qa.h_2
import qa.j_2
import u2.e_2
import u2.f_2
import u8.b
import v2.k_2
import y1.c
import y1.g_2

/**
 * 开通 VIP 资源位加载结果的Observer
 */
class MaterialOpenVipObserver(val topBar: HomeTopBar) : u_2<IHttpRes<MaterialIndexRsp>> {
    /**
     * Log tag shared by the log calls in `onChanged`.
     */
    val TAG = "MaterialOpenVipObserver"

    /**
     * 创建ImageView
     */
    private fun createImageView(): RCImageView {
        return RCImageView(topBar.context).apply {
            id = w_2.j()
            scaleType = ImageView.ScaleType.FIT_CENTER
            layoutParams = ConstraintLayout.b(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The width wraps content but is capped here, while the height matches the parent, so
            // FIT_CENTER scales the image to fit within both limits.
            maxWidth = j_2.a(636)
            setRadius(j_2.a(40))
        }
    }

    /**
     * 初始化ImageView按钮
     */
    private fun initImageViewVipBtn(parent: ViewGroup): ImageView {
        // Clearing old children means repeated calls leave exactly one image view in the
        // container.
        if (parent.childCount > 0) {
            parent.removeAllViews()
        }
        return createImageView().apply {
            parent.addView(this)
        }
    }

    /**
     * 布局TopBar资源位
     */
    fun setTopBarView(res: MaterialIndexRsp?) {
        val url = res?.materialRes?.url
        // For example, an empty URL or `canShowMaterial()` returning false hides the button and
        // returns early, so the reporting call below is skipped.
        if (res?.materialRes == null || url.isNullOrEmpty() || !res.canShowMaterial()) {
            topBar.openVipBtn(false)
            return
        }
        val imageView = initImageViewVipBtn(topBar.topBarOpenVip)
        topBar.openVipBtn(true, res)
        val option = f_2().h(e2.j_2.d)
        try {
            // 所在Activity已结束时不再加载图片
            val activity = imageView.context as? Activity
            // A context that is not an Activity still gets the image loaded.
            if (activity == null || !qa.f_2.e(activity)) {
                c.z(imageView).p(url).a(option).Y(g_2.LOW).A0(object : e_2<Drawable?> {
                    override fun onLoadFailed(
                        e: q_2?,
                        model: Any?,
                        target: k_2<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        //加载失败的话移除视图
                        topBar.openVipBtn(false)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable, model: Any, target: k_2<Drawable?>?,
                        dataSource: b2.a, isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).y0(imageView)
            }
        } catch (ignore: Throwable) {
        }

        // Runs for every material that passes the check, even when the load was skipped or threw.
        ma.f_2.a.b(res.id, topBar.getPageType(), res.linkUrl)
    }

    override fun onChanged(httpResbean: IHttpRes<MaterialIndexRsp>) {
        if (httpResbean.httpIsSuccess) {
            val newMaterial = httpResbean.getData()
            // Compared by string form, so if both the cached and new data are null, both sides are
            // null and nothing is updated.
            if (b.a_4.c()?.toString() != newMaterial?.toString()) {
                b.a_4.h(newMaterial)
                LogUtils.d(TAG, "更新状态栏资源位：$newMaterial")
                h_2.a(la.j_2(newMaterial))
            } else {
                LogUtils.w(TAG, "无需更新状态栏资源位：$newMaterial")
            }
        } else {
            // On failure the cached material is left unchanged and no event is posted.
            LogUtils.w(
                TAG,
                "获取状态栏资源位失败：" + httpResbean.returnCode + "-" + httpResbean.returnMsg
            )
        }
    }
}
