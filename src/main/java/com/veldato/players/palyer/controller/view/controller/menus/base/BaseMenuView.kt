/*
 * Lays out a vertical menu section: a title TextView on top and, below it, a content view supplied
 * by a subclass. The section's height, title color, title scale and focus access follow four view
 * states. setViewState applies a state at once. handleAction returns animators that tween the
 * height through HeightAnimWrapper and the title scale, and only their end listeners call
 * setViewState to commit the new state. mContentHeight must be set and initMenuContent called
 * before any state or action touches menuContent. Sizes come from companion values shared by all
 * instances.
 */
package com.veldato.players.palyer.controller.view.controller.menus.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.enums.ViewAction
import com.veldato.players.palyer.controller.view.controller.menus.enums.ViewState
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize

/**
 * 子类需要提供的是：MenuContentView，MenuContentView的高度。
 * 当焦点在Title区域，title的缩放大小为0.75，字体颜色为灰色
 * 当焦点在content区域，title的缩放大小为1.0，字体颜色为白色
 */
abstract class BaseMenuView<T>(context: Context) : LinearLayout(context, null) {

    /**
     * These sizes are shared by every menu instance; titleHeight is a mutable var, so a value
     * written through one instance changes the heights all others compute.
     */
    companion object {
        private const val TAG = "BaseMenuView"
        private val unfocusedTitleColor = Color.parseColor("#b3ffffff")  // title非focus状态颜色
        private val focusedTitleColor = Color.WHITE    // title focus状态颜色
        internal val titlePaddingTop = getDp(18)   // title paddingTop，决定title文字向下移动18dp
        /**
         * A half-shown menu is titleHeight + this + contentPaddingTop tall. The content view
         * therefore shows its top padding plus this much below the title.
         */
        private val contentHalfShowHeight = getDp(36)// content显示一半包括titlePaddingTop+titleHeight的高度，决定菜单显示的界面高度
        private val contentPaddingTop = getDp(18)      // 子节点顶部和title的距离,决定title和content之间的距离
        // title实际占用的高度，它决定了content菜单距离顶部的的距离，title的高度为60
        internal var titleHeight = getDp(60)   // title的高度为60
    }

    /**
     * Holds the last value passed to setData; data exposes it read-only and stays null until the
     * first setData call.
     */
    private var mData: T? = null
    val data: T?
        get() = mData
    private val contentPaddingBottom = getDp(0)

    open var isShortEpisode: Boolean = false

    /**
     * Assigned only in initMenuContent; the focused and halfBottom branches and the animator
     * listeners read it, so they throw if initMenuContent has not run.
     */
    lateinit var menuContent: View
    /**
     * Starts as title and changes only inside setViewState, so while an animation runs,
     * handleAction still sees the state the animation started from.
     */
    internal var mViewState = ViewState.title

    var menuItemClickListener: MenuItemClickListener? = null

    open fun getContentPaddingBottom(): Int = contentPaddingBottom

    /**
     * Left padding and pivotX are both getDp(92), so scaling the title between 0.75 and 1 keeps
     * the text anchored at its left edge.
     */
    val title: TextView = TextView(context).apply {
        setPadding(getDp(92), titlePaddingTop, 0, 0)
        includeFontPadding = false
        this.pxTextSize = getDp(38)
        gravity = Gravity.BOTTOM
        clipToPadding = false
        pivotX = getDp(92).toFloat()
        // doOnPreDraw runs once, at the first pre-draw, when measuredHeight is first known for the
        // vertical pivot.
        doOnPreDraw {
            pivotY = (titlePaddingTop + it.measuredHeight / 2).toFloat() // 调整表明到中心点
        }
    }.apply {
        // A second one-shot hook replaces titleHeight with the measured height only when
        // titleHeight is 0 and the state compares below hideBottom in enum declaration order; with
        // the getDp(60) default it changes nothing.
        doOnPreDraw {
            if (titleHeight == 0 && mViewState < ViewState.hideBottom) {
                titleHeight = title.measuredHeight    // 计算实际的高度，保存到titleHeight里面
            }
        }
    }

    init {
        orientation = VERTICAL
        // The title keeps the titleHeight value read here; later changes to titleHeight affect
        // only the heights computed in setViewState and handleAction.
        addView(title, genDefaultLayoutParams().apply { height = titleHeight })
        // Descendant focus starts allowed; the title, halfBottom and hideBottom states switch to
        // blocking it, so D-pad focus cannot enter folded content.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    open fun setData(data: T) {
        this.mData = data
    }

    /**
     * menu的内容区域距离控件左右两边的距离
     */
    open fun getMenuContentHPadding(): Int {
        // Used as both the left and the right padding of the content view.
        return 0
    }

    /**
     * Inner content height excluding contentPaddingTop and the bottom padding; initMenuContent
     * sizes the content view from it, so set it first.
     */
    abstract var mContentHeight: Int

    fun setContentHeight(contentHeight: Int) {
        mContentHeight = contentHeight
    }

    fun setViewState(viewState: ViewState, requestFocus: Boolean = false, fromRefresh: Boolean = false) {
        this.mViewState = viewState
        // For example, with mContentHeight = getDp(200) and the default zero bottom padding, full
        // is getDp(60)+getDp(200)+getDp(18) and half is getDp(60)+getDp(36)+getDp(18).
        val fullContentHeight = titleHeight + mContentHeight + contentPaddingTop + getContentPaddingBottom()   // title + content + contentPaddingTop，当前展开的距离
        val halfContentHeight = titleHeight + contentHalfShowHeight + contentPaddingTop                              // title + 显示一半的content + contentPaddingTop，显示的距离
        when (mViewState) {
            ViewState.title -> {
                title.setTextColor(unfocusedTitleColor)
                title.scaleX = 0.75f
                title.scaleY = 0.75f
                // The parent must have given this view LinearLayout.LayoutParams or the cast
                // throws; assigning the params back makes the view request a new layout.
                val params = layoutParams as LayoutParams
                params.height = titleHeight
                layoutParams = params
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            // Focus moves into the content only when requestFocus is true; otherwise descendant
            // focusability stays as the previous state left it.
            ViewState.focused -> {
                menuContent.visibility = View.VISIBLE
                title.alpha = 1f
                title.setTextColor(focusedTitleColor)
                title.scaleX = 1f
                title.scaleY = 1f
                val params = layoutParams as LayoutParams
                params.height = fullContentHeight
                layoutParams = params
                if (requestFocus) {
                    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // post defers the request to a later main-thread message, after this call has
                    // returned and the new height has been set.
                    post { menuContent.requestFocus() }
                }
            }

            ViewState.halfBottom -> {
                menuContent.visibility = View.VISIBLE
                title.alpha = 1f
                title.setTextColor(unfocusedTitleColor)
                title.scaleX = 0.75f
                title.scaleY = 0.75f
                val params = layoutParams as LayoutParams
                params.height = halfContentHeight
                layoutParams = params
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            ViewState.hideBottom -> {
                title.scaleX = 0.75f
                title.scaleY = 0.75f
                title.setTextColor(unfocusedTitleColor)
                val params = layoutParams as LayoutParams
                // Height 0 collapses the whole view, title included.
                params.height = 0
                layoutParams = params
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
        }
    }

    /**
     * mViewState.getAction picks the transition from the scroll direction and willChange. The
     * animators are returned unstarted. Each height animator's end listener calls setViewState,
     * which sets the final height, color and focus. A cancelled animator commits no state, and
     * none yields an empty list.
     */
    fun handleAction(isScrollUp: Boolean, willChange: Boolean): List<ValueAnimator> {
        val fullContentHeight = titleHeight + mContentHeight + contentPaddingTop + getContentPaddingBottom()    // title和content，以及marginTop
        val halfContentHeight = titleHeight + contentHalfShowHeight + contentPaddingTop
        return when (mViewState.getAction(isScrollUp, willChange)) {
            ViewAction.none -> {
                emptyList()
            }

            ViewAction.titleUnfold -> {
                listOf(
                    ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", titleHeight, fullContentHeight).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                setViewState(ViewState.focused, true)
                                menuContent.visibility = View.VISIBLE
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                            }
                        })
                    },
                    ValueAnimator.ofFloat(0.75f, 1.0f).apply {
                        addUpdateListener {
                            val scale = it.animatedValue as Float
                            title.scaleX = scale
                            title.scaleY = scale
                        }
                    }
                )
            }

            ViewAction.titleFold -> {
                listOf(
                    ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", fullContentHeight, titleHeight).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                                menuContent.visibility = View.INVISIBLE
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                setViewState(ViewState.title)
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                            }
                        })
                    },
                    ValueAnimator.ofFloat(1.0f, 0.75f).apply {
                        addUpdateListener {
                            val scale = it.animatedValue as Float
                            title.scaleX = scale
                            title.scaleY = scale
                        }
                    }
                )
            }

            ViewAction.halfFold -> {
                listOf(
                    ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", fullContentHeight, halfContentHeight).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                setViewState(ViewState.halfBottom)
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                            }
                        })
                    },
                    ValueAnimator.ofFloat(1.0f, 0.75f).apply {
                        addUpdateListener {
                            val scale = it.animatedValue as Float
                            title.scaleX = scale
                            title.scaleY = scale
                        }
                    }
                )
            }

            ViewAction.halfUnfold -> {
                listOf(
                    ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", halfContentHeight, fullContentHeight).apply {
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animator: Animator) {
                            }

                            override fun onAnimationEnd(animator: Animator) {
                                setViewState(ViewState.focused, true)
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                            }
                        })
                    },
                    ValueAnimator.ofFloat(0.75f, 1.0f).apply {
                        addUpdateListener {
                            val scale = it.animatedValue as Float
                            title.scaleX = scale
                            title.scaleY = scale
                        }
                    }
                )
            }

            ViewAction.bottomShow -> {
                // No scale tween here, since halfBottom and hideBottom both keep the title at
                // 0.75.
                listOf(ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", 0, halfContentHeight).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            menuContent.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            setViewState(ViewState.halfBottom)
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                })
            }

            ViewAction.bottomHide -> {
                // Reverse of bottomShow: the content is hidden at the start, and the view ends at
                // height 0 in hideBottom.
                listOf(ObjectAnimator.ofInt(HeightAnimWrapper(this), "height", halfContentHeight, 0).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            menuContent.visibility = View.INVISIBLE
                        }

                        override fun onAnimationEnd(animator: Animator) {
                            setViewState(ViewState.hideBottom)
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }
                    })
                })
            }
        }
    }

    /**
     * Fades only the title's alpha, from 0 to 1 when showing and from 1 to 0 when hiding, and
     * returns an empty list when willChange is false; height and mViewState are left untouched.
     */
    fun handleShowHideAction(isShow: Boolean, willChange: Boolean): List<ValueAnimator>{
        return if(willChange) listOf(
            if(isShow) ObjectAnimator.ofFloat(title, "alpha", 0f, 1f)
            else ObjectAnimator.ofFloat(title, "alpha", 1f, 0f)) else emptyList()
    }

    /**
     * By default switching is allowed in both directions; subclasses can return false for one key
     * direction.
     */
    open fun canSwitchUpDown(isKeyUp: Boolean): Boolean {
        return true
    }

    private fun genDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    abstract fun getMenuContent(context: Context): View

    abstract val menuType: MenuType

    /**
     * Builds the subclass's content view, pads it, and appends it below the title. Each call adds
     * another child and replaces menuContent.
     */
    fun initMenuContent() {
        menuContent = getMenuContent(context)
        menuContent.setPadding(
            getMenuContentHPadding(),
            contentPaddingTop,
            getMenuContentHPadding(),
            getContentPaddingBottom()
        )
        addView(menuContent, genDefaultLayoutParams().apply {
            // The padding lies inside this height, so the inner area is exactly mContentHeight.
            height = mContentHeight + contentPaddingTop + getContentPaddingBottom()
        })
    }

}
