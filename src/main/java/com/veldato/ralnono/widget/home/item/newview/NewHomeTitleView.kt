/*
 * Shows a home list section header that is either text or an image loaded through glideLoad from
 * data.content. The header UI is built in code and added as the only child, not inflated from a
 * layout. Placeholder titles are hidden and get zero-size layout params so they take no room in
 * the list. The header is neither clickable nor focusable, so list focus moves past it.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ui.util.glideLoad

/**
 * @description：标题
 */
class NewHomeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NewBaseHomeContentItem<TitleItem>(context, attrs) {

    private val ui by lazy { HomeTitleDSLUI(context) }

    init {
        addView(ui.root, generateDefaultLayoutParams().apply { gravity = Gravity.CENTER })
        // getChildViewLayoutId returns null, so the code-built root added above is the only child
        // and becomes internalView.
        internalView = getChildAt(0)
        isClickable = false //item整体不可点击
        isFocusable = false //item不获取焦点
        isFocusableInTouchMode = false //item触摸模式不获取焦点
    }

    override fun getChildViewLayoutId() = null

    override fun onBindViewText(view: View, data: TitleItem, position: Int) {
        super.onBindViewText(view, data, position)
        view.isVisible = !data.isPlaceHolder
        // Fresh params are set on every bind, 0×0 for placeholders, so a recycled view never keeps
        // the size of its previous title.
        val params = RecyclerView.LayoutParams(0, 0)
        if (!data.isPlaceHolder) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view.layoutParams = params
        // A text-only bind leaves image titles untouched. Only onBindView loads images.
        if (!data.isImg) {
            ui.ivHeader?.isVisible = false
            ui.tvHeader?.text = data.content
            ui.tvHeader?.isVisible = true
        }
    }

    override fun onBindView(view: View, data: TitleItem, position: Int) {
        super.onBindView(view, data, position)
        // 非占位时宽度为MATCH_PARENT
        view.isVisible = !data.isPlaceHolder
        val params = RecyclerView.LayoutParams(0, 0)
        if (!data.isPlaceHolder) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view.layoutParams = params
        if (data.isImg) {
            ui.ivHeader?.isVisible = true
            ui.ivHeader?.layout(0, 0, 0, 0)
            ui.ivHeader?.glideLoad(data.content)
            // The text is cleared so a recycled view does not keep an earlier text header behind
            // the image.
            ui.tvHeader?.text = ""
            ui.tvHeader?.isVisible = false
        } else {
            ui.ivHeader?.isVisible = false
            ui.tvHeader?.text = data.content
            ui.tvHeader?.isVisible = true
        }
    }
}
