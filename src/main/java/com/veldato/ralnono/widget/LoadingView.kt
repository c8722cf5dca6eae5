/*
 * Shows a loading panel: a vertical, centred layout with a rounded translucent background, an
 * inflated text and icon, and an endless rotation of the icon. The init block builds the
 * background, inflates the children and prepares the animator without starting it. The animator is
 * started by setVisibility(VISIBLE) and cancelled by any other visibility or by release.
 */
package com.veldato.ralnono.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.device.dpToPx
import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvLinearLayout
import androidx.core.content.ContextCompat

/**
 * @name LoadingView
 * @description 自定义显示加载中的view
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created once in init and reused, so every time the view is shown the same animator is
     * started again.
     */
    private var animator: ObjectAnimator? = null//动画控制

    private var txLoading: TextView? = null
    private var ivLoading: CustomImageView? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The radius comes from the layout attrs, the theme or the 10dp default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyleAttr, 0)
        // getDimensionPixelOffset drops the fraction, so a radius of 10.7px becomes 10px.
        val radius =
            typedArray.getDimensionPixelOffset(R.styleable.LoadingView_cornerRadius, 10.dpToPx())
        typedArray.recycle()
        background = ShapeTools.createRectangleWithPixelRadius(
            context,
            ContextCompat.getColor(context, R.color.ralnono_b6000000),
            radius
        )
        // Inflating with this as root attaches the layout's views, and apply works on the returned
        // view, so findViewById searches inside this panel.
        LayoutInflater.from(context).inflate(R.layout.fragment_loading_view, this).apply {
            txLoading = findViewById(R.id.tx_view_loading)
            ivLoading = findViewById(R.id.iv_view_loading)
            scanQrCodeAnim(ivLoading)
        }
    }

    /**
     * 加载图标无限旋转动画
     */
    private fun scanQrCodeAnim(view: View?) {
        // The rotation goes from 0 to 360 degrees in 1000 ms, one full turn each second, and
        // repeats without end until it is cancelled.
        animator = ObjectAnimator.ofFloat(
            view, "rotation", 0f, 360f
        )
        animator?.repeatCount = ObjectAnimator.INFINITE
        animator?.duration = 1000
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Cancelling does not clear the animator, so a later setVisibility(VISIBLE) starts it again.
     */
    fun release() {
        animator?.cancel()
    }

    fun setLoadingText(loadingText: String) {
        txLoading?.text = loadingText
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Both INVISIBLE and GONE cancel the animator, which leaves the icon at whatever angle it
        // had reached.
        if (visibility == View.VISIBLE) {
            animator?.start()
        } else {
            animator?.cancel()
        }
    }
}
