/*
 * Builds a home-screen TV row with a membership panel of four buttons and a horizontal strip of
 * episode cards, and reports focus, clicks and edge key presses to an outside listener. The init
 * block inflates the layout and waits for the first global layout pass before binding. That pass
 * wires the buttons and inflates one card per recommendation, and each card binds its own content
 * on its own first layout. Cards are collected in episodeItemViewList and the last focused card is
 * remembered, so dispatchKeyEvent can tell when focus sits at either end of the strip.
 * showUserInfoView picks which of three account panels shows, and firstItemView reads that choice
 * back.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Columns
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Recommend
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.MarqueeTextView
import com.veldato.ralnono.widget.home.HomeContentTvLinearLayout
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.tvlayout.TvHorizontalScrollView
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.TvRelativeLayout
import com.veldato.ui.tvlayout.VSandwichChildRectOnScreenHandler
import kotlin.jvm.JvmOverloads
import utils.DimenUtils
import utils.TextStyler
import utils.animate
import utils.load
import report.ReportUtil
import inflate.InflateHelper
import imageload.ImageScaleType

/**
 * itemData is used only in init, where it is handed to the deferred binding listener.
 */
class HomeVipItemView @JvmOverloads constructor(
    itemData: Columns, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Most callbacks have empty default bodies, but implementers must supply the two boundary
     * callbacks.
     */
    interface ItemViewListener {
        fun onBtnClickListener(view: View) {}
        fun onBtnFocusChange(view: View, hasFocus: Boolean) {}
        /**
         * Called from dispatchKeyEvent when one of the four buttons has focus and left or right is
         * pressed.
         */
        fun onBtnBoundary(keyCode: Int, btn: View)

        fun onEpisodeItemViewClickListener(view: View) {}
        fun onEpisodeItemViewFocusChange(view: View, hasFocus: Boolean) {}
        fun onEpisodeItemViewBoundary(keyCode: Int, itemView: View)

        /**
         * Called only for the card at index 0, before its id, tags and listeners are set.
         */
        fun onBindFistEpisodeItemView(view: View, recommend: Recommend) {}
    }

    /**
     * While this is null, every event is dropped by the safe calls.
     */
    var itemViewListener: ItemViewListener? = null

    /**
     * Holds one entry per inflated card, in the order the inflate callbacks ran; positions here
     * drive the boundary checks.
     */
    private val episodeItemViewList = mutableListOf<View>()

    /**
     * Set when a card gains focus and never cleared when it loses focus, so it keeps the most
     * recently focused card.
     */
    private var lastFocusEpisodeItemView: View? = null

    /**
     * Inserts an empty spacer w pixels wide, used as the gap between cards.
     */
    private fun addBlock(container: HomeContentTvLinearLayout, w: Int) {
        val vBlock = View(context)
        vBlock.layoutParams = ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addViewByInLayout(vBlock)
    }

    /**
     * The number text joins year() and showEpisodeNum with no separator between them.
     */
    private fun onBindEpisodeItemView(itemView: View, recommend: Recommend) {
        itemView.findViewById<SimpleRcImageView>(R.id.iv).load(
            recommend.imgUrl(),
            placeHolder = R.drawable.bg_ly_episode_grid,
            scaleType = ImageScaleType.NORMAL
        )
        itemView.findViewById<ImageView>(R.id.ivVipMark).load(recommend.recommendMarkUrl)
        itemView.findViewById<TextView>(R.id.tvName).text = recommend.title
        itemView.findViewById<TextView>(R.id.tvNumber).text =
            recommend.year() + recommend.showEpisodeNum
        itemView.findViewById<TextView>(R.id.tvIntroduction).text = recommend.actor()
    }

    /**
     * Runs once for this row from the global layout listener set in init, with itemView being this
     * view.
     */
    private fun onBindView(itemView: View, column: Columns) {
        val btnFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            animate(view)
            itemViewListener?.onBtnFocusChange(view, hasFocus)
        }
        itemView.findViewById<TextView>(R.id.btnOpnVip)
            .setOnFocusChangeListener(btnFocusChangeListener)
        itemView.findViewById<TextView>(R.id.btnRenew)
            .setOnFocusChangeListener(btnFocusChangeListener)
        itemView.findViewById<TextView>(R.id.btnPreferentialOpenMember)
            .setOnFocusChangeListener(btnFocusChangeListener)
        itemView.findViewById<TextView>(R.id.btnContinuePay)
            .setOnFocusChangeListener(btnFocusChangeListener)
        val btnClickListener = View.OnClickListener { view ->
            itemViewListener?.onBtnClickListener(view)
        }
        itemView.findViewById<TextView>(R.id.btnOpnVip).setOnClickListener(btnClickListener)
        itemView.findViewById<TextView>(R.id.btnRenew).setOnClickListener(btnClickListener)
        itemView.findViewById<TextView>(R.id.btnPreferentialOpenMember)
            .setOnClickListener(btnClickListener)
        itemView.findViewById<TextView>(R.id.btnContinuePay).setOnClickListener(btnClickListener)

        // 如果没有剧集数据就不绘制集剧数据
        if (column.recommends.isNullOrEmpty()) return
        // The scroll view gets a handler built from the 270dp and 1910dp values, which governs how
        // a focused child is placed on screen.
        val accessor = itemView.findViewById<TvHorizontalScrollView>(R.id.scrollViewEpisodeContainer)
        accessor.setChildRectOnScreenHandler(
            VSandwichChildRectOnScreenHandler(
                DimenUtils.dp(270), DimenUtils.dp(1910)
            )
        )
        // These lazy values are first computed inside the inflate callback. finalIndex is the last
        // index, e.g. 2 for three recommendations.
        val finalIndex by lazy { column.recommends.lastIndex }
        val deImgWidth by lazy { DimenUtils.dp(536) }
        val deImgHeight by lazy { DimenUtils.dp(221) }
        val deItemVInterval by lazy { DimenUtils.dp(36) }
        // One listener instance is shared by all cards. On focus gain it restyles the title and
        // shows the play icon; on loss it reverses both. Marquee state and the outer callback
        // follow hasFocus in both cases.
        val deItemFocusChangeListener by lazy {
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    lastFocusEpisodeItemView = view
                    view.findViewById<MarqueeTextView>(R.id.tvName).let {
                        TextStyler.setStyle(it, R.style.TvDetailText)
                    }
                    view.findViewById<ImageView>(R.id.ivIconPlay).let {
                        it.load(R.drawable.ic_play_small)
                        it.isVisible = true
                    }
                } else {
                    view.findViewById<MarqueeTextView>(R.id.tvName).let {
                        TextStyler.setStyle(it, R.style.TvItemText)
                    }
                    view.findViewById<ImageView>(R.id.ivIconPlay).let {
                        it.isVisible = false
                        it.setImageDrawable(null)
                    }
                }
                view.findViewById<MarqueeTextView>(R.id.tvName).setMarqueeStatus(hasFocus)
                itemViewListener?.onEpisodeItemViewFocusChange(view, hasFocus)
            }
        }
        val deItemClickListener by lazy {
            View.OnClickListener { view ->
                itemViewListener?.onEpisodeItemViewClickListener(view)
            }
        }
        // Each recommendation is inflated on its own, and a card is appended to the container when
        // its callback runs.
        column.recommends.forEachIndexed { index, recommend ->
            InflateHelper(itemView.context).inflate(
                R.layout.item_view_episode, null,
                object : InflateHelper.OnInflateListener {
                    override fun onInflateFinished(view: View, layoutResID: Int, parent: ViewGroup?) {
                        view as TvRelativeLayout
                        // This writes into the shared Recommend object, so the shading URL and the
                        // column fields set below persist in the data.
                        recommend.shadingUrl = column.mengcengUrl()
                        episodeItemViewList.add(view)
                        // tag_data holds a fresh jump id per card, while the plain tag, set below,
                        // holds the Recommend.
                        view.setTag(R.id.tag_data, ReportUtil.getNewJumpId())

                        if (index == 0) {
                            itemViewListener?.onBindFistEpisodeItemView(view, recommend)
                        }

                        recommend.columnId = column.columnId
                        recommend.columnIndex = column.index
                        recommend.seq = index
                        // Gives each card a distinct id, because all cards come from the same
                        // layout.
                        view.id = viewid.generateViewId()
                        view.layoutParams = RelativeLayout.LayoutParams(deImgWidth, deImgHeight)
                        view.tag = recommend
                        view.onFocusChangeListener = deItemFocusChangeListener
                        view.setOnClickListener(deItemClickListener)
                        // Content binding waits for this card's own first layout pass.
                        setOnBindListenerByView(view, recommend)
                        val container =
                            findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer)
                        container.addViewByInLayout(view)
                        // With callbacks in index order, three cards give card, spacer, card,
                        // spacer, card; the last card gets requestLayout instead of a trailing
                        // spacer.
                        if (index == finalIndex) {
                            view.requestLayout()
                        } else addBlock(findViewById(R.id.lyEpisodeContainer), deItemVInterval)
                    }
                }
            )
        }
        // Runs only when recommendations exist, because the empty case returned earlier.
        val ivBenefit = findViewById<ImageView>(R.id.ivMemberBenefit)
        ivBenefit.load(R.drawable.ic_vip_decipher_benefits)
    }

    /**
     * Registers a one-shot listener. Its reference is stored in a tag so that onGlobalLayout can
     * find and remove it before binding. Data that is neither Columns nor Recommend only
     * unregisters.
     */
    private fun setOnBindListenerByView(itemView: View, data: Any?) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                itemView.getTag(R.id.mark_view_tree_observer_item_id)?.let {
                    itemView.viewTreeObserver
                        .removeOnGlobalLayoutListener(it as ViewTreeObserver.OnGlobalLayoutListener)
                }
                // Clearing the tag leaves no listener reference behind on the view.
                itemView.setTag(R.id.mark_view_tree_observer_item_id, null)
                if (data is Columns) {
                    onBindView(itemView, data)
                } else if (data is Recommend) {
                    onBindEpisodeItemView(itemView, data)
                }
            }
        }
        itemView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        itemView.setTag(R.id.mark_view_tree_observer_item_id, listener)
    }

    /**
     * Picks the default button for the visible account panel. When neither the logged-in member
     * panel nor the logged-in non-member panel shows, including the not-logged-in case, btnRenew
     * is returned.
     */
    val firstItemView: TextView
        get() {
            return if (findViewById<TvLinearLayout>(R.id.lyVipLogin).isVisible) {
                findViewById(R.id.btnContinuePay) // 续费按钮
            } else if (findViewById<TvLinearLayout>(R.id.lyLogin).isVisible) {
                findViewById(R.id.btnOpnVip) // 购买会员按钮
            } else {
                findViewById(R.id.btnRenew)
            }
        }

    /**
     * Binding is deferred to the first layout, so onBindView runs on a view that already holds the
     * inflated layout.
     */
    init {
        inflate(context, R.layout.item_view_vip, this)
        // The row has a fixed height of 755dp and fills the parent's width.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(755))
        orientation = VERTICAL
        isFocusable = false
        isFocusableInTouchMode = false
        // Turning off clipping lets children draw past this view's bounds.
        clipChildren = false
        clipToPadding = false
        setOnBindListenerByView(this, itemData)
    }

    /**
     * Only left and right key-down events are checked. Any left or right press on a focused button
     * is reported as a boundary, while cards report only at the ends of the strip. Returning true
     * consumes the event, so the default focus search never runs for it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            val lastFocusView = if (findViewById<TextView>(R.id.btnRenew).hasFocus()) {
                findViewById<TextView>(R.id.btnRenew)
            } else if (findViewById<TextView>(R.id.btnContinuePay).hasFocus()) {
                findViewById<TextView>(R.id.btnContinuePay)
            } else if (findViewById<TextView>(R.id.btnPreferentialOpenMember).hasFocus()) {
                findViewById<TextView>(R.id.btnPreferentialOpenMember)
            } else if (findViewById<TextView>(R.id.btnOpnVip).hasFocus()) {
                findViewById<TextView>(R.id.btnOpnVip)
            } else if (getLastFocusEpisodeItemViewIndex() == 0 &&
                event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 最左侧剧集向左到达边界
                getLastFocusEpisodeItemView()
            } else if (getLastFocusEpisodeItemViewIndex() == episodeItemViewList.size - 1 &&
                event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 最右侧剧集向右到达边界
                getLastFocusEpisodeItemView()
            } else null
            if (lastFocusView != null) {
                // Buttons are TextViews and cards are TvRelativeLayouts, as cast in the inflate
                // callback, and that type picks the callback.
                if (lastFocusView is TextView) itemViewListener?.onBtnBoundary(event.keyCode, lastFocusView)
                else if (lastFocusView is TvRelativeLayout) itemViewListener?.onEpisodeItemViewBoundary(event.keyCode, lastFocusView)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Falls back to the first card when no card has had focus yet.
     */
    fun getLastFocusEpisodeItemView(): View {
        lastFocusEpisodeItemView?.let { return it }
        return episodeItemViewList[0]
    }

    /**
     * Linear search; returns 0 both when no card was focused and when the card is not found. For
     * example, if the third card was focused last, the result is 2.
     */
    fun getLastFocusEpisodeItemViewIndex(): Int {
        lastFocusEpisodeItemView?.let {
            for (i in episodeItemViewList.indices) {
                if (lastFocusEpisodeItemView == episodeItemViewList[i]) return i
            }
        }
        return 0
    }

    /**
     * All three panels are hidden first, then exactly one is shown. A null response or a
     * not-logged-in user shows the unlogged panel; a logged-in member shows lyVipLogin; a
     * logged-in non-member shows lyLogin.
     */
    fun showUserInfoView(userInfoRsp: UserInfoRsp?) {
        findViewById<TvLinearLayout>(R.id.lyVipUnLogin).isGone = true
        findViewById<TvLinearLayout>(R.id.lyVipLogin).isGone = true
        findViewById<TvLinearLayout>(R.id.lyLogin).isGone = true
        //未登录
        if (userInfoRsp == null) findViewById<TvLinearLayout>(R.id.lyVipUnLogin).isVisible = true
        else if (userInfoRsp.isLogin && userInfoRsp.isVip) {
            // 已登录会员
            findViewById<TvLinearLayout>(R.id.lyVipLogin).isVisible = true
            findViewById<TextView>(R.id.tvVipUserName).text = userInfoRsp.nickNameOrMobile()
        } else if (userInfoRsp.isLogin && !userInfoRsp.isVip) {
            // 已登录非会员
            findViewById<TvLinearLayout>(R.id.lyLogin).isVisible = true
            findViewById<TextView>(R.id.tvUserName).text = userInfoRsp.nickNameOrMobile()
        } else findViewById<TvLinearLayout>(R.id.lyVipUnLogin).isVisible = true
    }
}
