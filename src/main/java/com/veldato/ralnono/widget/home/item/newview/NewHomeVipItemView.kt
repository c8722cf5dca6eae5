/*
 * Shows a home-screen block with the user's login and membership status, an open-membership button
 * and a horizontal row of episode posters built from a Columns item. The public onBindView stores
 * the item and fills the status area at once, but leaves the rest to a one-shot global layout
 * listener. That listener wires the buttons and then reuses, hides or asynchronously inflates
 * poster views, and each poster loads its image and title after its own layout. While attached,
 * the view takes UserInfoRsp events from the event bus to refresh the status area. A focus search
 * listener on the scroll view steers D-pad moves between buttons, posters and the outer page.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.isVisible

import app.device.ToggleFlag
import app.device.dpToPx
import app.device.isLoginButtonHidden

import com.bumptech.glide.Priority

import app.user.UserInfoManager


import com.google.android.material.imageview.ShapeableImageView
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Columns
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Recommend
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.home.HomeContentTvLinearLayout
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.tvlayout.OnFocusSearchListener
import com.veldato.ui.tvlayout.TvHorizontalScrollView
import com.veldato.ui.tvlayout.VSandwichChildRectOnScreenHandler
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setTextColorById
import com.veldato.ui.widget.MarqueeTextView

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeVipItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NewBaseHomeContentItem<Columns>(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Shared by all instances and read each time the status is shown; when it is empty,
         * showUpgradeView falls back to its built-in non-member prompt.
         */
        var VIP_OPEN_TEXT = ""

        /** 绑定剧情片单 */
        private fun bindEpisodeItemView(
            item: Recommend,
            columns: Columns,
            pageId: NewHomeVipItemView,
            position: Int,
            width: Lazy<Int>,
            height: Lazy<Int>,
            focusChangeListener: Lazy<View.OnFocusChangeListener>,
            clickListener: Lazy<View.OnClickListener>,
            maxSize: Lazy<Int>,
            blockWidth: Lazy<Int>,
            itemView: View,
            type: Int,
            parent: ViewGroup?
        ) {
            // Runs in the AsyncLayoutInflater callback for a position that had no reusable view,
            // and the inflated root must be a FrameLayout or this cast throws. It repeats the
            // reuse branch of the private onBindView, but also appends the view to
            // episodeItemViewList and to the row, so their order follows the order in which the
            // callbacks run.
            val topicPosterView = itemView as FrameLayout
            topicPosterView.setFocusBorder(FocusBorderType.RoundRect)
            item.shadingUrl = columns.mengcengUrl().orEmpty()
            pageId.episodeItemViewList.add(itemView)
            // Unlike the reuse branch, this reports the first poster without checking whether the
            // block currently has focus.
            if (position == 0) {
                //将弱聚焦View回传给外层
                pageId.itemViewListener?.onBindFistEpisodeItemView(itemView, item)
            }
            item.columnId = columns.columnId
            item.columnIndex = columns.index
            item.seq = position
            itemView.id = viewid.generateViewId()
            itemView.layoutParams = LinearLayout.LayoutParams(width.value, height.value)
            itemView.tag = item
            itemView.onFocusChangeListener = focusChangeListener.value
            itemView.setOnClickListener(clickListener.value)
            // The poster's image and title are loaded only after its next global layout, through
            // onBindEpisodeItemView.
            pageId.setOnBindListenerByView(itemView, item)
            pageId.findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer)
                .addViewByInLayout(itemView)
            // maxSize here carries the last recommend index, so every poster except the last gets
            // a spacer after it. With three recommends, positions 0 and 1 are followed by a 48dp
            // gap, and position 2 only requests layout.
            if (position != maxSize.value) {
                pageId.addBlock(
                    pageId.findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer),
                    blockWidth.value
                )
            } else {
                itemView.requestLayout()
            }
        }
    }

    /**添加剧集之间的间隔**/
    private fun addBlock(parent: HomeContentTvLinearLayout, width: Int) {
        // Spacers share the container with the posters, so posters sit at indices 0, 2, 4 and so
        // on of lyEpisodeContainer, and the focus search's index checks see these spacers too.
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        parent.addViewByInLayout(view)
    }

    /**
     * Last bound column, whose button image and button text showLoginView reads.
     */
    private var item: Columns? = null

    /**是否施行分组**/
    private val groupView = true

    override fun isGroupView(): Boolean = groupView

    override fun onBindView(itemView: View, item: Columns, position: Int) {
        super.onBindView(itemView, item, position)
        // Must be set before showUserInfoView below, or the membership button would be built from
        // the previous column.
        this.item = item
        // Button and episode binding wait for this view's next global layout, while the user
        // status part is filled immediately.
        setOnBindListenerByView(this, item)
        showUserInfoView(UserInfoManager.loadUserInfo())
    }

    /**
     * Formats the membership end date in the default locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private var myFmt = SimpleDateFormat("yyyy-MM-dd")

    /**按钮与剧集数据绑定**/
    private fun onBindView(itemView: View, item: Columns) {
        // Called from the one-shot layout listener with this whole block as itemView. Focus and
        // click events from all three buttons are forwarded unchanged to itemViewListener.
        val listener = View.OnFocusChangeListener { v, hasFocus ->
            itemViewListener?.onBtnFocusChange(v, hasFocus)
        }
        itemView.findViewById<ShapeableImageView>(R.id.btnOpnVipImg).onFocusChangeListener = listener
        itemView.findViewById<TextView>(R.id.btnOpnVip).onFocusChangeListener = listener
        itemView.findViewById<TextView>(R.id.btnLogin).onFocusChangeListener = listener

        val btnClickListener = View.OnClickListener { v -> itemViewListener?.onBtnClickListener(v) }

        itemView.findViewById<ShapeableImageView>(R.id.btnOpnVipImg).setOnClickListener(btnClickListener)
        itemView.findViewById<TextView>(R.id.btnOpnVip).setOnClickListener(btnClickListener)
        itemView.findViewById<TextView>(R.id.btnLogin).setOnClickListener(btnClickListener)

        // The button listeners above are set even when there are no recommends. In that case,
        // existing episode views are hidden and episode binding is skipped.
        if (item.recommends.isNullOrEmpty()) {
            episodeItemViewList.forEach { it.visibility = View.GONE }
            return
        }

        /**根容器**/
        itemView.findViewById<TvHorizontalScrollView>(R.id.scroll_view)
            .setChildRectOnScreenHandler(VSandwichChildRectOnScreenHandler(dpToPx(270), dpToPx(1910)))

        // These lazies are shared by the reuse branch and by every async inflate callback, so each
        // value is computed at most once per bind. finalPosition is the last recommend index, for
        // example 2 for three recommends.
        val finalPosition = lazy { item.recommends.size - 1 }
        val width = lazy { dpToPx(280) }
        val height = lazy { dpToPx(100) }
        val blockWidth = lazy { dpToPx(48) }
        // A focused poster turns its name white, starts the marquee and becomes
        // lastFocusEpisodeItemView, which the focus search and getLastFocusedView return to. On
        // losing focus, the name goes back to the dimmed color and stops scrolling.
        val focusChangeListener = lazy {
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    lastFocusEpisodeItemView = v
                    v.findViewById<MarqueeTextView>(R.id.tvName)
                        .setTextColorById(R.color.white)
                } else {
                    v.findViewById<MarqueeTextView>(R.id.tvName)
                        .setTextColorById(com.veldato.ui.R.color._80_CCFFFFFF)
                }
                v.findViewById<MarqueeTextView>(R.id.tvName).setMarqueeStatus(hasFocus)
                itemViewListener?.onEpisodeItemViewFocusChange(v, hasFocus, this)
            }
        }
        val clickListener =
            lazy { View.OnClickListener { v -> itemViewListener?.onEpisodeItemViewClickListener(v) } }
        // Walks the larger of the data size and the view count. With 2 recommends and 4 old views,
        // positions 2 and 3 are hidden; with 5 recommends and 3 old views, positions 3 and 4 are
        // inflated.
        val maxSize = max(item.recommends.size, episodeItemViewList.size)
        //开始绑定小view
        for (position in 0 until maxSize) {
            if (item.recommends.lastIndex < position) {
                episodeItemViewList.getOrNull(position)?.visibility = View.GONE
                continue
            }
            episodeItemViewList.getOrNull(position)?.visibility = View.VISIBLE
            val episodeItem = item.recommends[position]
            // Positions past the end of the list have no view yet.
            if (position > episodeItemViewList.lastIndex) {
                //异步加载并绑定新的View
                AsyncLayoutInflater(itemView.context).inflate(
                    R.layout.new_layout_home_vip_item_item_view,
                    null
                ) { view, resid, parent ->
                    bindEpisodeItemView(
                        episodeItem, item, this, position, width, height,
                        focusChangeListener, clickListener, finalPosition, blockWidth,
                        view, resid, parent
                    )
                }
            } else {
                //即将绑定的View
                val topicPosterView = episodeItemViewList[position] as FrameLayout
                // A reused view keeps its place and its spacer in the row, so only its data, id,
                // size, tag and listeners are reset here.
                episodeItem.shadingUrl = item.mengcengUrl().orEmpty()
                topicPosterView.setFocusBorder(FocusBorderType.RoundRect)
                // Here the first poster is reported only while this block holds focus.
                if (position == 0 && hasFocus()) {
                    //将弱聚焦View回传给外层
                    itemViewListener?.onBindFistEpisodeItemView(topicPosterView, episodeItem)
                }
                episodeItem.columnId = item.columnId
                episodeItem.columnIndex = item.index
                episodeItem.seq = position
                topicPosterView.id = viewid.generateViewId()
                topicPosterView.layoutParams =
                    LinearLayout.LayoutParams(width.value, height.value)
                topicPosterView.tag = episodeItem
                topicPosterView.onFocusChangeListener = focusChangeListener.value
                topicPosterView.setOnClickListener(clickListener.value)
                setOnBindListenerByView(topicPosterView, episodeItem)
                // Requests a layout pass once the last position is set, which lets the pending
                // global layout listeners run.
                if (position == finalPosition.value) {
                    topicPosterView.requestLayout()
                }
            }
        }
    }

    /**布局完成后绑定数据，只执行一次**/
    private fun setOnBindListenerByView(itemView: View, data: Any) {
        // The listener is stored under tag_global_layout_listener so that the callback can remove
        // the stored listener and clear the tag before binding. Data that is neither Columns nor
        // Recommend is ignored.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                itemView.getTag(R.id.tag_global_layout_listener)?.apply {
                    itemView.viewTreeObserver.removeOnGlobalLayoutListener(this as ViewTreeObserver.OnGlobalLayoutListener)
                }
                itemView.setTag(R.id.tag_global_layout_listener, null)
                when (data) {
                    is Columns -> {
                        onBindView(itemView, data)
                    }
                    is Recommend -> {
                        onBindEpisodeItemView(itemView, data)
                    }
                }
            }
        }
        itemView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        itemView.setTag(R.id.tag_global_layout_listener, listener)
    }

    /** 剧情单个Item View*/
    private val episodeItemViewList = mutableListOf<View>()
    /**
     * Stays set after its view is hidden, so readers check isVisible before returning it.
     */
    private var lastFocusEpisodeItemView: View? = null

    /**
     * onSearchParentFocus is the only member without a default body, so every implementer must
     * decide where focus goes when it leaves this block.
     */
    interface NewItemViewListener {
        fun onBtnClickListener(view: View) {}
        fun onBoundaryShake(view: View, direction: Int) {}
        fun onBtnFocusChange(view: View, hasFocus: Boolean) {}
        fun onBindFistEpisodeItemView(view: View, recommend: Recommend) {}
        fun onSearchParentFocus(focused: View, direction: Int): View?
        fun onEpisodeItemViewFocusChange(view: View, hasFocus: Boolean, newHomeVipItemView: NewHomeVipItemView) {}
        fun onEpisodeItemViewClickListener(view: View) {}
    }

    override fun getChildViewLayoutId(): Int = R.layout.new_layout_home_vip_item

    /**
     * Receives all button, poster and boundary events. Every call site uses a safe call, so a null
     * listener silently drops them.
     */
    var itemViewListener: NewItemViewListener? = null

    /** 单个Item View*/
    private fun onBindEpisodeItemView(itemView: View, data: Recommend) {
        itemView.findViewById<SimpleRcImageView>(R.id.iv)
            .glideLoad(data.imgUrl(), priority = Priority.NORMAL)
        itemView.findViewById<MarqueeTextView>(R.id.tvName)
            .text = data.title
    }

    /**
     * Tracks whether this instance is registered, so repeated attach or detach calls don't
     * register or unregister twice. A thrown exception leaves the flag unchanged, so the next
     * attach or detach tries again.
     */
    private val eventBusRegistrationGuard = ToggleFlag()

    private fun safeEventBusRegister() {
        if (eventBusRegistrationGuard.isDisabled()) {
            try {
                EventBusUtils.eventbusRegister(this)
                eventBusRegistrationGuard.enable()
            } catch (ignored: Exception) {
            }
        }
    }

    private fun safeEventBusUnregister() {
        if (eventBusRegistrationGuard.isEnabled()) {
            try {
                EventBusUtils.eventbusUnregister(this)
                eventBusRegistrationGuard.disable()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Registration follows window attachment, so a detached block receives no UserInfoRsp events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        safeEventBusRegister()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        safeEventBusUnregister()
    }

    /**
     * Delivered on the main thread, which the view updates in showUserInfoView need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoMsgEvent(event: UserInfoRsp) {
        showUserInfoView(event)
    }

    fun showUserInfoView(userInfoRsp: UserInfoRsp?) {
        // Counts as logged in only when the manager agrees and a response exists; a logged-in
        // state with a null response still shows the login button.
        val isLogin = UserInfoManager.isLoggedIn() && userInfoRsp != null
        val isVip = userInfoRsp?.isVip ?: false
        showLoginView(isLogin, userInfoRsp)
        showUpgradeView(isLogin, isVip, userInfoRsp)
    }

    /**会员状态提示**/
    private fun showUpgradeView(isLogin: Boolean, isVip: Boolean, userInfoRsp: UserInfoRsp?) {
        val openText = if (VIP_OPEN_TEXT.isNotEmpty()) VIP_OPEN_TEXT else "你还不是会员，马上开通吧~"
        // A VIP sees the end date, with vipEffectEndTime read as epoch milliseconds; a non-VIP
        // sees openText; a null response gives null text. The tip is visible only when logged in.
        val info = if (userInfoRsp != null) {
            if (isVip) {
                "会员" + myFmt.format(Date(userInfoRsp.vipEffectEndTime.toLong())) + "到期"
            } else openText
        } else null
        findViewById<TextView>(R.id.userVipTips).isVisible = isLogin
        findViewById<TextView>(R.id.userVipTips).text = info
    }

    private fun showLoginView(isLogin: Boolean, userInfoRsp: UserInfoRsp?) {
        findViewById<TextView>(R.id.btnLogin).isVisible = !isLogin
        findViewById<TextView>(R.id.userPhone).isVisible = isLogin
        findViewById<TextView>(R.id.userPhone).text = userInfoRsp?.nickNameOrMobile()
        findViewById<ShapeableImageView>(R.id.btnOpnVipImg).disableFocusBorder()
        if (isLogin) {
            findViewById<SimpleRcImageView>(R.id.userAvatar)
                .glideLoad(userInfoRsp?.headUrl, R.drawable.default_home_headpic)
            // Sets a 69dp corner radius after each load request.
            findViewById<SimpleRcImageView>(R.id.userAvatar)
                .apply { radius = 69.dp }
        } else {
            findViewById<SimpleRcImageView>(R.id.userAvatar)
                .setImageResource(R.drawable.default_home_headpic)
        }
        // INVISIBLE keeps the login button's space, and because the button is then not VISIBLE,
        // getFirstItemView skips it.
        if (isLoginButtonHidden()) {
            findViewById<TextView>(R.id.btnLogin).visibility = View.INVISIBLE
        }
        /**开通会员按钮：有图片时显示图片，否则显示文字**/
        if (!item?.buttonImgUrl.isNullOrBlank()) {
            /**显示图片**/
            findViewById<ShapeableImageView>(R.id.btnOpnVipImg).visibility = View.VISIBLE
            // Being INVISIBLE rather than GONE is the marker getFirstItemView uses to pick the
            // image button.
            findViewById<TextView>(R.id.btnOpnVip).visibility = View.INVISIBLE
            findViewById<ShapeableImageView>(R.id.btnOpnVipImg).glideLoad(item?.buttonImgUrl)
        } else {
            /**显示文字**/
            findViewById<ShapeableImageView>(R.id.btnOpnVipImg).visibility = View.GONE
            findViewById<TextView>(R.id.btnOpnVip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnOpnVip).text =
                if (item?.buttonText.isNullOrBlank()) "特惠开通会员" else item?.buttonText
        }
    }

    /**焦点查找**/
    private val onFocusSearchListener = OnFocusSearchListener { focused, direction, next ->
        var result: View? = null
        // Only the TextView buttons take this branch; the image button and the posters fall
        // through to the container logic.
        if (focused is TextView) {
            /**按钮左右查找：到达边界，抖动提示**/
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                itemViewListener?.onBoundaryShake(focused, direction)
                // Returning null keeps focus where it is after the shake.
                return@OnFocusSearchListener null
            }
            /**按钮向下查找：优先回到上次聚焦的剧集**/
            if (direction == View.FOCUS_DOWN && next is FrameLayout) {
                // Goes down to the last focused episode, or to the found candidate if none has
                // been focused yet or it is hidden.
                val to = if (lastFocusEpisodeItemView?.isVisible != true) {
                    next
                } else {
                    lastFocusEpisodeItemView
                }
                return@OnFocusSearchListener to
            }
        }
        /**当前焦点在剧集容器中的位置**/
        val indexOfChild =
            findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer).indexOfChild(focused)
        // indexOfChild is -1 for the buttons and for any view that is not a direct child. Because
        // spacers count as children, the last poster is at childCount - 1.
        when {
            null != next -> {
                //是当前行的最后一个焦点元素且找不到新焦点时，交给外层处理
                val isNext = focused == next && indexOfChild ==
                        findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer).childCount - 1
                // True when the search returned the focused view itself and that view is the
                // rightmost poster; the outer page then chooses the target.
                if (isNext) {
                    result = itemViewListener?.onSearchParentFocus(focused, direction)
                    return@OnFocusSearchListener result
                }
                result = next
            }
            else -> {
                //第一个剧集向左查找时，回到按钮
                val isFirstFocus = indexOfChild == 0
                // Index 0 is the first poster, so moving left from it goes back to a button.
                if (isFirstFocus && direction == View.FOCUS_LEFT) {
                    result = getFirstItemView()
                } else {
                    //兜底防止，返回任意顺手牵到的弱聚焦View，以免造成焦点丢失
                    result = itemViewListener?.onSearchParentFocus(focused, direction)
                }
            }
        }
        result
    }

    /**获取第一个ItemView, 弱聚焦View**/
    fun getFirstItemView(): View {
        // Tries the visible login button first, then the image button when the text button is
        // INVISIBLE (showLoginView's image mode), and otherwise the text button.
        return when {
            findViewById<TextView>(R.id.btnLogin).visibility == View.VISIBLE -> {
                findViewById<TextView>(R.id.btnLogin)
            }
            findViewById<TextView>(R.id.btnOpnVip).visibility == View.INVISIBLE -> {
                findViewById<ShapeableImageView>(R.id.btnOpnVipImg)
            }
            else -> findViewById<TextView>(R.id.btnOpnVip)
        }
    }

    /**
     * Falls back from the last visible focused episode to the first visible episode view, then to
     * the first button. So it never returns null.
     */
    override fun getLastFocusedView(): View {
        // isVisible holds only for VISIBLE, so INVISIBLE posters are skipped as well.
        var itemView = lastFocusEpisodeItemView?.takeIf { it.isVisible }
        if (itemView == null) {
            itemView = episodeItemViewList.firstOrNull { it.isVisible }
            if (itemView == null) {
                itemView = getFirstItemView()
            }
        }

        return itemView
    }

    /**
     * The init block comes last in the class, so onFocusSearchListener is already initialized when
     * it is passed below. The scroll view lookup needs the child layout to exist at construction
     * time.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(755))
        // Not focusable itself, so focus lands on its buttons and posters rather than on the
        // block.
        isFocusable = false
        isFocusableInTouchMode = false
        /**不剪切子View**/
        clipChildren = false
        // Together with clipChildren, this lets children draw past their bounds without being cut
        // off.
        clipToPadding = false
        /**设置焦点查找监听器**/
        findViewById<TvHorizontalScrollView>(R.id.scroll_view).setOnFocusSearchListener(onFocusSearchListener)
    }
}
