/*
 * Makes a ConstraintLayout focusable and clickable and passes every focus change to a highlight
 * helper. The helper is built with a zoom index read from the zoomIndex layout attribute, which
 * defaults to 6. Child and padding clipping are turned off, so children may draw past the layout's
 * bounds.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.veldato.ralnono.R
import com.veldato.ralnono.widget.focus.MyFocusHighlightHelper

class ScaleConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnFocusChangeListener {
    /**
     * Lazy, so the helper is built on the first focus change, after init has set zoomIndex from
     * the attribute. An eager initializer here would read zoomIndex before it is assigned.
     */
    private val itemFocusHighLight: MyFocusHighlightHelper.BrowseItemFocusHighlight by lazy {
        MyFocusHighlightHelper.BrowseItemFocusHighlight(
            zoomIndex, false
        )
    }
    private var zoomIndex: Int = 6


    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        clipChildren = false
        clipToPadding = false
        onFocusChangeListener = this  //初始化焦点监听
        //取出布局文件中自定义的属性集
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleConstraintLayout)
        //从属性集中取出对应的属性值
        zoomIndex = array.getInteger(R.styleable.ScaleConstraintLayout_zoomIndex, 6)
        //记得释放
        array.recycle()
    }

    /**
     * 焦点监听
     * @param view 控件本身
     * @param hasFocus true 获取到焦点   false  失去焦点
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        itemFocusHighLight.onItemFocused(view, hasFocus)
    }
}
