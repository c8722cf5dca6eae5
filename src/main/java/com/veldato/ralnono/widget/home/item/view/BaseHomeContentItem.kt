/*
 * A base for home tiles that inflate a child layout into themselves, size themselves and bind
 * their data once. Subclasses supply the layout id, the width, the height and the binding. The
 * constructor defers onBindView to a global layout listener that removes itself.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout


abstract class BaseHomeContentItem<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val itemData:T,
    val itemStyle:Int
) :TvConstraintLayout(context,attrs,defStyleAttr) {

    abstract fun getW():Int

    abstract fun getH():Int

    abstract fun getChildViewLayoutId():Int

    abstract fun onBindView(itemView:View, item:T)

    /**
     * The abstract getters run here, inside the base constructor, before any subclass field is
     * initialized. Overrides should therefore depend only on itemData and itemStyle.
     */
    init {
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = true
        id = if(id == View.NO_ID) viewid.generateViewId() else id
        ViewGroup.inflate(context,getChildViewLayoutId(),this)
        layoutParams = ConstraintLayout.LayoutParams(getW(),getH())
        setTag(R.id.KEY_ITEM_WITDH,null)
        setTag(R.id.KEY_TAG_DATA_FOR_ITEM,itemData)
        val onGlobalLayoutListener = object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // The listener is kept in a tag so it can be found and unregistered here, which
                // limits binding to the first layout pass.
                val tag = getTag(R.id.KEY_VIEW_ADD_TO_WINDOW_LISTENER)
                if(tag != null){
                    viewTreeObserver.removeOnGlobalLayoutListener(tag as ViewTreeObserver.OnGlobalLayoutListener)
                }
                setTag(R.id.KEY_VIEW_ADD_TO_WINDOW_LISTENER,null)
                onBindView(this@BaseHomeContentItem,itemData)
            }

        }
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        setTag(R.id.KEY_VIEW_ADD_TO_WINDOW_LISTENER, onGlobalLayoutListener)
    }
}
