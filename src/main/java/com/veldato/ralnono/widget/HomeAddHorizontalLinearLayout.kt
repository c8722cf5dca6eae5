/*
 * Builds one row of home-screen tiles. A caller's ViewCreator supplies each tile, and
 * addCustomView appends the tiles left to right with fixed-width blank spacers between them. It
 * can also put one caller-chosen view in a given slot. getAdItemView inflates a ready-sized
 * advertisement tile whose layout and pixel size depend on how many tiles share the row, using the
 * lazily computed sizes in the companion. Taps on any tile go back to the same ViewCreator with
 * the tile's slot index, and a focus request on the row is passed on to a remembered child or else
 * its first child.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import app.device.dpToPx

/**
 * 横向LinearLayout
 */
class HomeAddHorizontalLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each size is converted from dp to pixels once, on first read. oneItemWidth is -1, which
     * LinearLayout.LayoutParams reads as MATCH_PARENT, so a lone tile fills the row width.
     */
    companion object {

        /**
         * 一行1个
         */
        val oneItemWidth: Int by lazy { -1 }

        /**
         * 一行2个
         */
        val twoItemWidth: Int  by lazy { dpToPx(844)}

        /**
         * 一行3个
         */
        val threeItemWidth: Int by lazy { dpToPx(536) }

        /**
         * 一行4个
         */
        val fourItemWidth: Int by lazy { dpToPx(393) }

        /**
         * 一行5个
         */
        val fiveItemWidth: Int by lazy { dpToPx(307) }

        /**
         * 一行6个
         */
        val sixItemWidth: Int by lazy { dpToPx(250) }

        /**
         * 一行2个-6个
         */
        val normalItemHeight: Int by lazy { dpToPx(227) }

        /**
         * 一行1个
         */
        val normalSmallItemHeight: Int by lazy { dpToPx(172) }

    }

    interface ViewCreator{

        fun createView(position: Int) :View

        /**
         * Called once per addCustomView call, before any tile is built; returning null means
         * createView fills every slot.
         */
        fun createInsertView(): PairItem?

        fun onClickItemListener(position: Int, createView: View)
    }

    class PairItem{
        /**
         * 插入View的条目 第0个，第1个
         */
        var position: Int=0
        /**
         * When this is null, the chosen slot gets no tile at all, but the spacer after that slot
         * is still added.
         */
        var view: View ?= null
    }

    /**
     * Gives the view a fresh id, binds taps to its slot index and appends it after the current
     * last child, reusing the layoutParams the view already carries. addViewInLayout does not
     * request a layout, which is why addCustomView calls requestLayout once at the end.
     */
    private fun addCreateView(index: Int, createView: View, viewCreator: ViewCreator) {
        createView.id = View.generateViewId()
        createView.setOnClickListener { viewCreator.onClickItemListener(index, createView) }
        addViewInLayout(createView, childCount, createView.layoutParams)
    }

    /**
     * intervalWidth is in dp. For size n this appends 2n-1 children after any already present:
     * tile, spacer, tile, and so on, with no spacer after the last tile. For example, size 3 puts
     * tiles at child offsets 0, 2 and 4 and zero-height spacers at 1 and 3. A second call adds
     * another run rather than replacing the first.
     */
    fun addCustomView(size: Int, intervalWidth: Int, viewCreator: ViewCreator) {
        //Item之间的间隔
        val intervalItemWidth: Int by lazy { dpToPx(intervalWidth) }
        val item = viewCreator.createInsertView()
        for (i in 0 until size) {
            if (item == null) { //不插入就直接赋值,代码收敛
                addCreateView(i, viewCreator.createView(i), viewCreator)
            } else {
                // The substitute view takes this slot, and its tap reports this same index. A
                // position outside 0 until size never matches, so createView then fills every
                // slot.
                if (i == item.position) { //插入的话就添加插入的View
                    item.view?.let { addCreateView(i, it, viewCreator) }
                } else { //不插入就直接赋值,代码收敛
                    addCreateView(i, viewCreator.createView(i), viewCreator)
                }
            }
            if (i != size - 1) {
                val view = TvConstraintLayout(context)
                view.layoutParams = LinearLayout.LayoutParams(intervalItemWidth, 0)
                addViewInLayout(view, childCount, view.layoutParams)
            }
        }
        requestLayout()
    }


    /**
     * Sizes 1, 2, 3, 4 and 6 each pick their own layout and width; any other value, including 5
     * and 0, falls to the six-per-row layout and size. For example, 3 gives a 536dp by 227dp tile,
     * while 1 gives a full-width tile 172dp high. Inflating with a null root gives the view no
     * params from a parent, so each branch sets them explicitly.
     */
    fun getAdItemView(size: Int): View {
        return when (size) {
            1 -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_one_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(oneItemWidth, normalSmallItemHeight)
                view
            }
            2 -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_two_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(twoItemWidth, normalItemHeight)
                view
            }
            3 -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_three_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(threeItemWidth, normalItemHeight)
                view
            }
            4 -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_four_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(fourItemWidth, normalItemHeight)
                view
            }
            6 -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_six_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(sixItemWidth, normalItemHeight)
                view
            }
            else -> {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_mdd_home_six_advertisement, null)
                view.layoutParams = LinearLayout.LayoutParams(sixItemWidth, normalItemHeight)
                view
            }
        }
    }

    /**
     * Id of the child that should take focus. While it holds -1 (View.NO_ID), findViewById finds
     * nothing and focus falls back to the first child.
     */
    private var lastFocusedViewId:Int = -1


    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
    }

    /**
     * Forwards the focus request into the row instead of keeping it on the container. Only when
     * there are no children does the superclass handling decide.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        //先尝试找出ID所对应的视图
        var view: View? = findViewById<View>(lastFocusedViewId)
        //如果没有找到，尝试找出第一个孩子视图
        if(view == null) {
            view = if(childCount > 0) {
                getChildAt(0)
            } else {
                null
            }
        }
        //如果找到或者第一个孩子视图，则让它获取焦点。
        return if(view != null) {
            view.requestFocus(direction, previouslyFocusedRect)
        } else {
            super.requestFocus(direction, previouslyFocusedRect)
        }
    }

    /**
     * Makes the container itself focusable in key and touch mode, so the superclass branch of
     * requestFocus can accept focus when the row is empty.
     */
    init {
        //设置自身视图可以获取焦点，且可以触摸
        isFocusable = true
        isFocusableInTouchMode = true
    }
}
