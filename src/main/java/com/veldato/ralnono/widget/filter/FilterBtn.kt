/*
 * A focusable filter-bar button whose look follows three states: focused, selected without focus,
 * and unfocused (chosen or not). The showType attribute, read in the constructor, picks which
 * merged layout is inflated. Only the filter type swaps the ivFilter icon. Callers go through
 * setChoosedView, which stores isChoosed and then routes to setSelectedView or setFocusView.
 * setFocusView falls back to setUnFocusView with the stored flag.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout

import util.ImageLoader
import util.TextColorUtils


class FilterBtn(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    TvConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * This flag is kept so that setFocusView can bring back the chosen or plain colours when focus
     * is lost.
     */
    var isChoosed: Boolean = false

    private val SHOW_TYPE_ITEM: Int = 0

    private val SHOW_TYPE_FILTER: Int = 1

    private var showType: Int = SHOW_TYPE_ITEM

    /**
     * This block runs after the property initializers above, so showType already holds its
     * default. initAttrs must run before initView because the layout that is inflated depends on
     * showType.
     */
    init {
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        setFocusable(true)
        setFocusableInTouchMode(true)
        setClickable(true)
        initAttrs(context, attrs)
        initView()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FilterBtn)
        // A missing attribute gives SHOW_TYPE_ITEM, and initView treats any value other than 1 as
        // the item layout.
        showType = ta.getInteger(R.styleable.FilterBtn_showType, SHOW_TYPE_ITEM)
        ta.recycle()
    }

    private fun initView() {
        val layoutId = when(showType){
            SHOW_TYPE_FILTER -> R.layout.merge_view_filterbtn_filter
            else -> R.layout.merge_view_filterbtn_item
        }
        View.inflate(context,layoutId,this)
    }

    private fun isShowTypeItem():Boolean{
        return showType == SHOW_TYPE_ITEM
    }

    /**
     * 更新选中状态，并按焦点刷新样式
     */
    fun setChoosedView(isChoosed:Boolean, hasFocus:Boolean) {
        this.isChoosed = isChoosed
        // This checks the view's own selected state, not the isChoosed argument. A selected button
        // without focus gets the selected style: red text and a visible right line. Every other
        // case goes through the focus style.
        if (isSelected && !hasFocus) {
            setSelectedView()
        } else {
            setFocusView(hasFocus)
        }
    }

    fun setFocusView(hasFocus: Boolean) {
        // The right line belongs only to the selected style, so it is hidden on every focused or
        // unfocused refresh.
        findViewById<View>(R.id.viewRightLine).visibility = View.GONE
        if (hasFocus) {
            if(!isShowTypeItem()){
                ImageLoader.setImageRes(findViewById<ImageView>(R.id.ivFilter), com.veldato.ui.R.drawable.ico_filter_foc)
            }
            TextColorUtils.setColor(findViewById<TextView>(R.id.tvFilter), com.veldato.ui.R.color.white)
            setBackgroundResource(com.veldato.ui.R.drawable.btn_blur_bg_layer)
        } else {
            setUnFocusView(isChoosed)
        }
    }

    fun setSelectedView() {
        TextColorUtils.setColor(findViewById<TextView>(R.id.tvFilter), com.veldato.ui.R.color.red_ff1431)
        findViewById<View>(R.id.viewRightLine).visibility = View.VISIBLE
        setBackgroundResource(android.R.color.transparent)
        if(!isShowTypeItem()){
            ImageLoader.setImageRes(findViewById<ImageView>(R.id.ivFilter), com.veldato.ui.R.drawable.ico_filter_right_arrow)
        }
    }

    fun setText(text:String){
        findViewById<TextView>(R.id.tvFilter).text = text
    }

    /**
     * isChoosed is taken as an argument, so setFocusView passes the stored value while other
     * callers can pass their own. Chosen gives blue text and the focus icon; otherwise the text is
     * gray and the icon is plain.
     */
    fun setUnFocusView(isChoosed: Boolean) {
        if(!isShowTypeItem()){
            ImageLoader.setImageRes(findViewById<ImageView>(R.id.ivFilter), if(isChoosed)com.veldato.ui.R.drawable.ico_filter_foc else com.veldato.ui.R.drawable.ico_filter)
        }
        TextColorUtils.setColor(findViewById<TextView>(R.id.tvFilter), if(isChoosed)com.veldato.ui.R.color.blue_7c81ff else com.veldato.ui.R.color.gray_a2)
        setBackgroundResource(com.veldato.ui.R.color.transparent)
    }
}
