/*
 * Builds the home top bar for a TV layout: home, login, history and search buttons, a promotion
 * slot filled from material data, a clock, a logo and a network icon. Construction reads the show
 * type from XML attributes, inflates the layout, wires click and focus handling, and registers an
 * EventBus subscriber and a connectivity receiver. onFinishInflate then creates the view model and
 * shows cached material. While the host activity is resumed, a self-rescheduling task asks the
 * view model for fresh material every ten minutes, and pause cancels it. Focus moving up inside
 * the bar expands the buttons with parallel animations, focus leaving downward collapses them, and
 * isExpanded keeps the two in step; detaching undoes the registrations and empties the slot.
 */
package com.veldato.ralnono.widget.home.topbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import app.analytics.BannerLogs
import org.greenrobot.eventbus.Subscribe
import app.device.ApkConfig
import app.device.isActivityFinished
import app.device.startActivityOf
import app.device.startByUrl
import app.event.RefreshHomeTopBarMaterialEvent
import app.home2.HomeRepository
import androidx.lifecycle.LifecycleObserver
import app.user.UserInfoManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.business.search.SearchActivity
import com.veldato.ralnono.data.rsp.MaterialTopBarBean
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.home.topbar.material.MaterialTopBarAdViewModel
import com.veldato.ralnono.widget.home.topbar.material.MaterialTopBarObserver
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isDescendantOf
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * 首页TopBar
 */
class HomeTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener,
    LifecycleObserver {

    private val TAG = "HomeTopBar"
    /**
     * Container of the promotion slot. It is assigned in initView, so any code that touches it,
     * including the btnOnKeyListener setter, must run after construction.
     */
    lateinit var topBarOpenVip: LinearLayout
    /**
     * Passed to every BannerLogs click report in onClick, so a host on another page should set it
     * before the user can click.
     */
    var pageType: BannerLogs.PageType = BannerLogs.PageType.HOME
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Holds the current refresh Runnable. Null means no refresh is scheduled, and the Runnable
     * checks this field before it reschedules itself.
     */
    private var reqHomeBarInfoTask: Runnable? = null
    /**
     * Ten minutes in milliseconds (600000): the delay between material refreshes.
     */
    private val reqHomeBarInfoTimerPeriod = TimeUnit.MINUTES.toMillis(10)
    /**
     * Mirrors whether the slot is shown. When it is false, the focus rules block right moves from
     * search and redirect slot focus to search.
     */
    private var isShowOpenVipBtn = false
    /**
     * Either SHOW_TYPE_DEFAULT or SHOW_TYPE_FILTER. It decides whether the home button is visible
     * and whether the network receiver is registered.
     */
    private var showType = SHOW_TYPE_DEFAULT
    /**
     * Set at the start of expandIcons and resetIcons, not at animation end. A second call in the
     * same direction therefore returns at once, even while an animation is still running.
     */
    private var isExpanded = false
    /**
     * Created in initViewModel from onFinishInflate; reqHomeBarInfo relies on it being set.
     */
    private lateinit var materViewModel: MaterialTopBarAdViewModel
    //最后一次获得焦点的view
    var lastFocusedItemView: View? = null
        private set
    /**
     * Guards registration. The receiver is registered at most once, and it is unregistered only if
     * registration succeeded.
     */
    private var isReceiverRegistered = false

    /**
     * 网络广播监听
     */
    private val networkChangeReceiver by lazy { NetworkChangeReceiver(this) }

    //TopBar中内容的点击和key监听事件
    var btnOnClickListener: OnClickListener? = this
    /**
     * Assigning this pushes the listener to every child already in the slot; children added later
     * get it through setAdClickListener. btnOnClickListener above defaults to this view and is
     * read by initListener during construction, so a later assignment reaches only views wired
     * afterwards.
     */
    var btnOnKeyListener: OnKeyListener? = null
        set(value) {
            field = value
            topBarOpenVip.let {
                val childCount = it.childCount
                if (childCount > 0) {
                    //给资源位的子View设置按键监听
                    for (index in 0 until childCount) {
                        it.getChildAt(index).setOnKeyListener(value)
                    }
                }
            }
        }

    /**
     * Created lazily with this view. initViewModel registers it on the view model's liveData, and
     * onRefreshHomeTopBarMaterialEvent passes it material to render.
     */
    private val materialOpenVipObserver by lazy { MaterialTopBarObserver(this) }

    /**
     * Order matters here. initAttrs sets showType, which initView and initBroadCast read, and
     * initView assigns topBarOpenVip before initListener uses it. The context must be an
     * AppCompatActivity or the cast throws.
     */
    init {
        EventBusUtils.eventbusRegister(this)
        clipChildren = false
        clipToPadding = false
        (context as AppCompatActivity).lifecycle.addObserver(this)
        initAttrs(context, attrs)
        initView()
        initListener()
        initBroadCast()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val obtainAttributes =
            context.obtainStyledAttributes(attrs, R.styleable.HomeTopBar)
        // Reads the first attribute of the HomeTopBar styleable by index; a missing attribute
        // falls back to SHOW_TYPE_DEFAULT.
        showType = obtainAttributes.getInteger(0, SHOW_TYPE_DEFAULT)
        obtainAttributes.recycle()
    }

    private fun initBroadCast() {
        if (showType != SHOW_TYPE_FILTER && !isReceiverRegistered) {
            //筛选页，没有网络判断广播
            try {
                // 注册BroadcastReceiver接收网络状态改变
                val intentFilter =
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(networkChangeReceiver, intentFilter)
                // Set only after registerReceiver returns. A failed registration leaves the flag
                // false, so unregisterNetworkReceiver skips it.
                isReceiverRegistered = true
            } catch (e: Exception) {
                // 忽略注册错误
                LogUtils.wTag(TAG, "Failed to register network receiver: ${e.message}")
            }
        }
    }

    private fun initListener() {
        // Each button gets the btnOnClickListener value current at construction, which by default
        // routes to onClick below.
        findViewById<FrameLayout>(R.id.topBarGoHome).setOnClickListener(btnOnClickListener)
        findViewById<FrameLayout>(R.id.topBarLogin).setOnClickListener(btnOnClickListener)
        findViewById<FrameLayout>(R.id.topBarRecord).setOnClickListener(btnOnClickListener)
        findViewById<FrameLayout>(R.id.topBarSearch).setOnClickListener(btnOnClickListener)
        // Called for every focus search. Returning focused keeps focus in place and shakes the
        // view; returning superResult lets the normal move happen.
        setOnFocusSearchListener { focused, direction, superResult ->
            LogUtils.d(
                TAG,
                "focused $focused ",
                "direction $direction ",
                "superResult $superResult"
            )
            lastFocusedItemView = focused

            /**
             * 如果搜索到的view不是HomeTopBar下面的view，即焦点从HomeTopBar移出，执行这里
             */
            if (superResult != null && !superResult.isDescendantOf(this)) {
                //焦点向下移出时收起图标
                if (direction == FOCUS_DOWN) {
                    // The bar collapses only when the next target lies outside it and the move is
                    // downward; an upward move that starts inside the bar expands it instead.
                    resetIcons()
                }
            } else if (focused != null && focused.isDescendantOf(this) && direction == FOCUS_UP) {
                //焦点在TopBar内向上移动时展开图标
                expandIcons()
            }

            /**
             * 阻止焦点移动时抖动当前view，焦点保持不动
             */
            if (focused?.id == R.id.topBarGoHome) {
                // Left and up from the home button are blocked, each with a shake. Other
                // directions fall through to the slot check and then to superResult.
                when (direction) {
                    FOCUS_LEFT -> {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }

                    FOCUS_UP -> {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }
            } else if (focused?.id == R.id.topBarRecord) {
                when (direction) {
                    FOCUS_UP -> {
                        //阻止用户按焦点移动
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }
            } else if (focused?.id == R.id.topBarSearch) {
                when (direction) {
                    FOCUS_UP -> {
                        //阻止用户按焦点移动
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }

                    FOCUS_RIGHT -> {
                        // Right from search leads into the slot, so it is blocked only while the
                        // slot is hidden.
                        if (!isShowOpenVipBtn) {
                            //资源位不显示时，阻止焦点右移
                            focused.shake()
                            return@setOnFocusSearchListener focused
                        }
                    }
                }
            } else if (focused?.id == R.id.topBarLogin) {
                when (direction) {
                    FOCUS_LEFT -> {
                        // When the home button is GONE, as in the default show type, the login
                        // button is the leftmost, so left is blocked.
                        if (findViewById<FrameLayout>(R.id.topBarGoHome).visibility != VISIBLE) {
                            //首页按钮隐藏时，阻止焦点左移
                            focused.shake()
                            return@setOnFocusSearchListener focused
                        }
                    }

                    FOCUS_UP -> {
                        //阻止用户按焦点移动
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }
            } else if (focused?.id == R.id.topBarOpenVip) {
                // The slot container itself blocks both up and right.
                when (direction) {
                    FOCUS_UP -> {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }

                    FOCUS_RIGHT -> {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                }
            }
            // For children of the slot, up is always blocked and right only from the last child.
            // With three children, index 2 is blocked, while indices 0 and 1 can move right.
            if (focused?.parent is View
                && (focused.parent as View).id == R.id.topBarOpenVip
            ) {
                val index = topBarOpenVip.indexOfChild(focused)
                if (direction == FOCUS_UP) {
                    focused.shake(false)
                    return@setOnFocusSearchListener focused
                } else if (direction == FOCUS_RIGHT) {
                    //资源位中处于最右端时，阻止用户按右键焦点移动
                    if (index == (topBarOpenVip.childCount - 1)) {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                }
            }
            // No rule matched, so the framework's own search result stands.
            superResult
        }
        //资源位获取焦点
        topBarOpenVip.setOnFocusChangeListener { v, hasFocus ->
            if (isActivityFinished()) return@setOnFocusChangeListener
            // The slot container gaining focus expands the bar. If the slot is hidden, focus moves
            // on to search and pivotX is left unchanged.
            if (hasFocus) {
                expandIcons()
                if (!isShowOpenVipBtn) {
                    //资源位不显示时，焦点转到搜索按钮
                    findViewById<FrameLayout>(R.id.topBarSearch).requestFocus()
                    return@setOnFocusChangeListener
                }
            }
            //设置缩放中心
            v.pivotX = 0f
        }
        //默认显示我的信息
        setLoginInfoView(UserInfoManager.loadUserInfo())
    }

    private fun initView() {
        // Inflates into this view, so the buttons found below are children of the bar.
        inflate(context, R.layout.view_home_top_bar, this)
        topBarOpenVip =
            findViewById(R.id.topBarOpenVip)
        findViewById<FrameLayout>(R.id.topBarGoHome).apply {
            // The home button shows only in filter mode; setShowType applies the same rule later.
            visibility = if (showType == SHOW_TYPE_FILTER) VISIBLE else GONE
        }
        //设置焦点样式
        findViewById<View>(R.id.topBarGoHome).setFocusBorder(FocusBorderType.ButtonSmall)
        findViewById<View>(R.id.topBarLogin).setFocusBorder(FocusBorderType.ButtonSmall)
        findViewById<View>(R.id.topBarRecord).setFocusBorder(FocusBorderType.ButtonSmall)
        findViewById<View>(R.id.topBarSearch).setFocusBorder(FocusBorderType.ButtonSmall)
        // Shows the value from ApkConfig.getNumbers in the bar's number text view.
        findViewById<TextView>(R.id.textViewHomeTopBarNumbers).text =
            ApkConfig.getNumbers()
    }

    private fun initViewModel() {
        // Skipped in the layout editor, which leaves materViewModel unset.
        if (isInEditMode) return
        // The context must be a TvBaseActivity. The callback supplies an owner under which
        // liveData is observed by materialOpenVipObserver.
        val appCompatActivity = context as TvBaseActivity
        materViewModel = appCompatActivity.getViewModelFast(MaterialTopBarAdViewModel::class.java) { owner ->
            liveData.observe(owner, materialOpenVipObserver)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onActivityPause() {
        // Stopping the timer while paused means no refresh requests run in the background.
        cancelReqHomeBarInfoTask()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onActivityResume() {
        // Cancelling first means repeated resumes never leave two timers posted.
        cancelReqHomeBarInfoTask()
        // The Runnable reads the field at run time, so after cancelReqHomeBarInfoTask sets it to
        // null, a run already dequeued neither reposts nor requests. Each run posts the next one
        // before requesting, keeping a ten-minute period.
        reqHomeBarInfoTask = Runnable {
            reqHomeBarInfoTask?.also {
                uiHandler.postDelayed(it, reqHomeBarInfoTimerPeriod)
                //定时刷新
                reqHomeBarInfo()
            }
        }
        //提前刷新一次
        reqHomeBarInfoTask?.run()
    }

    private fun cancelReqHomeBarInfoTask() {
        reqHomeBarInfoTask?.also {
            // The field is the only handle to the posted Runnable, so callbacks must be removed
            // before it is cleared.
            uiHandler.removeCallbacks(it)
        }
        reqHomeBarInfoTask = null
    }

    /**
     * 更新物料位数据
     * @param materData 物料位数据
     */
    private fun onRefreshHomeTopBarMaterialEvent(materData: MaterialTopBarRsp) {
        // Wraps raw material in the event type and sends it through the public subscriber, so both
        // paths render the same way.
        onRefreshHomeTopBarMaterialEvent(RefreshHomeTopBarMaterialEvent(materData))
    }

    private fun reqHomeBarInfo() {
        // Requests material from the view model; the result arrives through
        // materialOpenVipObserver, not as a return value.
        materViewModel.getMaterial(3)
    }

    /**
     * 显示未登录的状态
     */
    private fun showLoginOutView() {
        // Shows the login label while no user is logged in.
        findViewById<TextView>(R.id.textViewHomeTopBarLoginText).apply {
            visibility = View.VISIBLE
            text = "登录"
        }
    }

    /**
     * 显示登录的样式
     */
    private fun showLoginView(rsp: UserInfoRsp?) {
        // Shows the label for the logged-in state.
        findViewById<TextView>(R.id.textViewHomeTopBarLoginText).apply {
            visibility = View.VISIBLE
            text = "我的"
        }
    }

    /**
     * 注销网络广播
     */
    private fun unregisterNetworkReceiver() {
        // Unregisters only after a successful registration; the flag is reset only when
        // unregistering succeeds.
        if (isReceiverRegistered) {
            try {
                // 注销BroadcastReceiver
                context.unregisterReceiver(networkChangeReceiver)
                isReceiverRegistered = false
            } catch (e: Exception) {
                // 忽略注销错误
                LogUtils.wTag(TAG, "Failed to unregister network receiver: ${e.message}")
            }
        }
    }


    //展开
    fun expandIcons() {
        // Returns at once if already expanded, so repeated upward focus moves start no new
        // animation.
        if (isExpanded) return
        isExpanded = true

        //设置展开时的背景
        findViewById<FrameLayout>(R.id.topBarGoHome).setBackgroundResource(R.drawable.top_bar_item_right_bg)
        // Expanded backgrounds are set before animating so they grow with the width; resetIcons
        // clears them only when its own animation ends.
        findViewById<FrameLayout>(R.id.topBarLogin).setBackgroundResource(R.drawable.top_bar_item_right_bg)
        findViewById<FrameLayout>(R.id.topBarRecord).setBackgroundResource(R.drawable.top_bar_item_right_bg)
        findViewById<FrameLayout>(R.id.topBarSearch).setBackgroundResource(R.drawable.top_bar_item_right_bg)

        // 创建动画集合
        val animatorSet = AnimatorSet()
        // 图标按钮左间距动画
        val animHome = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarGoHome), 68, 92)
        // Login gets two margin animators. ConstraintLayout uses goneStartMargin when the view its
        // start is constrained to is GONE, and the normal start margin otherwise, so animating
        // both keeps the spacing right in either show type. The values go into layout params
        // without dp conversion.
        val animLoginMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarLogin), 68, 92,true)
        val animLoginMargin2 = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarLogin), 12, 36)
        val animRecordMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarRecord), 12, 36)
        val animSearchMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarSearch), 12, 36)

        // 图标缩放动画（从1.0缩放到0.79）
        val scaleHome = createScaleAnimator(findViewById(R.id.topBarIconGoHome), 1.0f, 0.79f)
        val scaleRecord = createScaleAnimator(findViewById(R.id.topBarIconRecord), 1.0f, 0.79f)
        val scaleSearch = createScaleAnimator(findViewById(R.id.topBarIconSearch), 1.0f, 0.79f)
        val scaleLogin = createScaleAnimator(findViewById(R.id.topBarIconLogin), 1.0f, 0.79f)

        // 按钮宽度动画（从72dp到180dp）
        val widthBefore = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 72f, resources.displayMetrics
        ).toInt()
        // Both widths convert dp to pixels for the current density. At density 1.5, 72dp gives 108
        // px and 180dp gives 270 px.
        val widthAfter = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics
        ).toInt()
        val widthAnimHome = createWidthAnimator(findViewById(R.id.topBarGoHome), widthBefore, widthAfter)
        val widthAnimLogin = createWidthAnimator(findViewById(R.id.topBarLogin), widthBefore, widthAfter)
        val widthAnimRecord = createWidthAnimator(findViewById(R.id.topBarRecord), widthBefore, widthAfter)
        val widthAnimSearch = createWidthAnimator(findViewById(R.id.topBarSearch), widthBefore, widthAfter)

        // 图标消失：透明度0 + 向右移动100dp
        val logoAnimator = createFadeAndSlideOutAnimator(findViewById<ImageView>(R.id.topBarIvLogo),100.dp.toFloat())

        //线条消失 ：透明度0 + 向右移动321dp
        val alphaAnimatorLine = createFadeAndSlideOutAnimator(findViewById<View>(R.id.viewVerticalLine),321.dp.toFloat(),)

        //时钟 往右移动246
        val rightToLeftAnimator = createTranslationOutAnimator(findViewById<TextClock>(R.id.topBarClock),246.dp.toFloat(),)

        // 添加所有动画到集合
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                //执行完成动画之后，执行的完成代码
                isExpanded = true
            }
        })
        // All sixteen animators run in parallel. Scale, width and margin animators last 300 ms,
        // while the fade, slide and clock animators keep the animator default duration.
        animatorSet.playTogether(
            scaleHome, scaleRecord, scaleSearch, scaleLogin,
            widthAnimHome, widthAnimLogin, widthAnimRecord, widthAnimSearch,
            logoAnimator,alphaAnimatorLine,rightToLeftAnimator,
            animHome, animLoginMargin,animLoginMargin2,animRecordMargin,animSearchMargin
        )
        // 启动动画
        animatorSet.start()
    }

    //收起
    fun resetIcons() {
        // Sets isExpanded to false immediately. The end listener checks it again, so an expand
        // started during the collapse keeps its state.
        if (!isExpanded) return
        isExpanded = false

        // 创建动画集合
        val animatorSet = AnimatorSet()

        // 图标按钮左间距动画
        val animHome = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarGoHome), 92,68)
        // Mirrors the expand values: the gone margin and the normal margin both return to their
        // collapsed values.
        val animLoginMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarLogin), 92, 68,true)
        val animLoginMargin2 = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarLogin), 36,12)
        val animRecordMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarRecord), 36,12)
        val animSearchMargin = createLeftMarginAnimator(findViewById<FrameLayout>(R.id.topBarSearch), 36,12)

        // 图标缩放动画（从0.79缩放到1.0）
        val scaleHome = createScaleAnimator(findViewById(R.id.topBarIconGoHome), 0.79f, 1.0f)
        val scaleRecord = createScaleAnimator(findViewById(R.id.topBarIconRecord), 0.79f, 1.0f)
        val scaleSearch = createScaleAnimator(findViewById(R.id.topBarIconSearch), 0.79f, 1.0f)
        val scaleLogin = createScaleAnimator(findViewById(R.id.topBarIconLogin), 0.79f, 1.0f)

        // 按钮宽度动画（从180dp恢复到72dp）
        val widthBefore = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 72f, resources.displayMetrics
        ).toInt()
        val widthAfter = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics
        ).toInt()
        // Uses the same pixel sizes as expandIcons with from and to swapped, so a full cycle
        // returns each button to its starting width.
        val widthAnimHome = createWidthAnimator(findViewById(R.id.topBarGoHome), widthAfter, widthBefore)
        val widthAnimLogin = createWidthAnimator(findViewById(R.id.topBarLogin), widthAfter, widthBefore)
        val widthAnimRecord = createWidthAnimator(findViewById(R.id.topBarRecord), widthAfter, widthBefore)
        val widthAnimSearch = createWidthAnimator(findViewById(R.id.topBarSearch), widthAfter, widthBefore)


        // 图标恢复动画：透明度1 + 从右向左移动100dp
        val logoAnimator = createFadeAndSlideInAnimator(findViewById<ImageView>(R.id.topBarIvLogo),100.dp.toFloat(),)

        //线条恢复动画：透明度1 + 从右向左移动321dp
        val alphaAnimatorLine = createFadeAndSlideInAnimator(findViewById<View>(R.id.viewVerticalLine),321.dp.toFloat(),)

        //时钟 从右向左移动
        val rightToLeftAnimator = createTranslationInAnimator(findViewById<TextClock>(R.id.topBarClock),246.dp.toFloat(),)

        // 添加所有动画到集合
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // An expand started in the meantime keeps its backgrounds
                if (isExpanded) return
                //动画结束要清空背景、设置收起的标志位
                findViewById<FrameLayout>(R.id.topBarGoHome).setBackgroundColor(Color.TRANSPARENT)
                findViewById<FrameLayout>(R.id.topBarLogin).setBackgroundColor(Color.TRANSPARENT)
                findViewById<FrameLayout>(R.id.topBarRecord).setBackgroundColor(Color.TRANSPARENT)
                findViewById<FrameLayout>(R.id.topBarSearch).setBackgroundColor(Color.TRANSPARENT)
                isExpanded = false
            }
        })
        animatorSet.playTogether(
            scaleHome, scaleRecord, scaleSearch, scaleLogin,
            widthAnimHome, widthAnimLogin, widthAnimRecord, widthAnimSearch,
            logoAnimator,alphaAnimatorLine,rightToLeftAnimator,
            animHome, animLoginMargin,animLoginMargin2,animRecordMargin,animSearchMargin,
        )
        // 启动动画
        animatorSet.start()
    }

    // 缩放动画器
    private fun createScaleAnimator(target: View, from: Float, to: Float): AnimatorSet {
        // Scales X and Y together around the view's pivot; the slot container sets its pivotX to 0
        // on focus change.
        val scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", from, to)
        val scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", from, to)
        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 300
        }
    }

    // 宽度动画器
    private fun createWidthAnimator(target: View, from: Int, to: Int): ValueAnimator {
        // Each frame writes the width and reassigns layoutParams, which requests a new layout;
        // changing the width field alone would not trigger one.
        return ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                val layoutParams = target.layoutParams
                layoutParams.width = value
                target.layoutParams = layoutParams
            }
            duration = 300
        }
    }

    // 左间距动画器
    private fun createLeftMarginAnimator(
        target: View?,
        from: Int,
        to: Int,
        isLoginGoneMargin: Boolean = false
    ): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as? Int ?: from
                val layoutParams = target?.layoutParams as? ConstraintLayout.LayoutParams
                // The flag picks which margin field the animated value goes into.
                if (isLoginGoneMargin) {
                    layoutParams?.apply {
                        goneStartMargin = value
                    }
                } else {
                    layoutParams?.apply {
                        setMarginStart(value)
                    }
                }
                target?.layoutParams = layoutParams
            }
            duration = 300
        }
    }

    // 透明度和横向移动动画器（出现动画）
    private fun createFadeAndSlideInAnimator(target: View, slideDistance: Float): AnimatorSet {
        // Slides from slideDistance back to 0 while fading in. No duration is set here, so the
        // animator default applies.
        val alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
        val translationAnimator = ObjectAnimator.ofFloat(target, "translationX", slideDistance, 0f)
        return AnimatorSet().apply {
            playTogether(alphaAnimator, translationAnimator)
        }
    }

    // 透明度和横向移动动画器（消失动画）
    private fun createFadeAndSlideOutAnimator(target: View, slideDistance: Float): AnimatorSet {
        // Reverse of the slide-in: fades out while moving right by slideDistance.
        val alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        val translationAnimator = ObjectAnimator.ofFloat(target, "translationX", 0f, slideDistance)
        return AnimatorSet().apply {
            playTogether(alphaAnimator, translationAnimator)
        }
    }

    // 横向移动动画器（出现动画，从右到左）
    private fun createTranslationInAnimator(target: View, startX: Float): AnimatorSet {
        // Moves the view from startX back to its laid-out position without changing alpha.
        val animator = ObjectAnimator.ofFloat(target, "translationX", startX, 0f)
        return AnimatorSet().apply {
            playTogether(animator)
        }
    }

    // 横向移动动画器（消失动画，从左到右）
    private fun createTranslationOutAnimator(target: View, endX: Float): AnimatorSet {
        val animator = ObjectAnimator.ofFloat(target, "translationX", 0f, endX)
        return AnimatorSet().apply {
            playTogether(animator)
        }
    }

    fun openVipBtn(isShow: Boolean) {
        // Does nothing when the state is unchanged, so the log below records only changes.
        if (isShowOpenVipBtn == isShow) return
        LogUtils.d(
            TAG,
            "openVipBtn",
            "是否展示资源位 $isShow",
            "isShowOpenVipBtn $isShowOpenVipBtn",
            "visibile = ${topBarOpenVip.visibility}",
            "topBarOpenVip.childCount:${topBarOpenVip.childCount}"
        )
        isShowOpenVipBtn = isShow
        if (isShowOpenVipBtn) {
            // VISIBLE makes the slot reachable by the right move from search.
            topBarOpenVip.visibility = VISIBLE
        } else {
            // GONE takes the slot out of layout and focus.
            topBarOpenVip.visibility = GONE
        }
    }

    /**
     * 给资源位设置点击和按键监听
     */
    fun setAdClickListener(view: View) {
        // Uses the listeners current at call time. Later btnOnClickListener changes do not reach
        // this view; btnOnKeyListener changes do, through its setter, while the view is still a
        // slot child.
        view.setOnClickListener(btnOnClickListener)
        view.setOnKeyListener(btnOnKeyListener)
    }

    /**
     * 设置登录信息渲染
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setLoginInfoView(userInfo: UserInfoRsp?) {
        // Runs on the main thread for posted UserInfoRsp events and once from initListener. The
        // label depends on UserInfoManager.isLoggedIn, not on whether userInfo is null.
        if (!UserInfoManager.isLoggedIn()) {
            //用户未登录
            showLoginOutView()
        } else {
            //用户已登录
            showLoginView(userInfo)
        }
    }

    fun setShowType(showType: Int) {
        // Updates showType and the home button only; the network receiver is registered or skipped
        // solely during construction.
        this.showType = showType
        findViewById<FrameLayout>(R.id.topBarGoHome).apply {
            visibility = if (showType == SHOW_TYPE_FILTER) VISIBLE else GONE
        }
        //设置焦点样式
        findViewById<View>(R.id.topBarGoHome).setFocusBorder(FocusBorderType.ButtonSmall)
        invalidate()
    }

    /**
     * 更新物料位数据
     * @param event 物料位数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeTopBarMaterialEvent(event: RefreshHomeTopBarMaterialEvent) {
        // Runs on the main thread and hands the material to materialOpenVipObserver for rendering.
        materialOpenVipObserver.setTopBarView(event.material)
    }

    public override fun onFinishInflate() {
        // Cached material is shown before any request result so the slot fills at once. Any
        // exception is swallowed, and if the cache step throws, the logo load is skipped too.
        super.onFinishInflate()
        initViewModel()
        try {
            //先加载一次缓存数据
            val materTopBarRsp = HomeRepository.getMaterialTopBar()
            LogUtils.d(TAG, "加载缓存的状态栏资源位信息：${materTopBarRsp}")
            onRefreshHomeTopBarMaterialEvent(RefreshHomeTopBarMaterialEvent(materTopBarRsp))
            //设置默认图标资源
            findViewById<ImageView>(R.id.topBarIvLogo).glideLoad(resId = R.mipmap.logo)
        } catch (e: Exception) {
        }
    }

    /// 监听
    override fun onClick(view: View) {
        // Buttons are matched by id. Any other view is treated as a slot item whose tag carries
        // its MaterialTopBarBean.
        when (view.id) {
            R.id.topBarLogin -> {
                // Logged in, this opens home with argument 0 and logs a settings click; logged
                // out, it opens login and logs a login click.
                if (UserInfoManager.isLoggedIn()) {
                    //已经登录
                    HomeActivity.startHome(context, 0)
                    //埋点
                    BannerLogs.clickMySetting(pageType)
                } else {
                    //跳转登录
                    context.startActivityOf(LoginActivity::class.java)
                    //埋点
                    BannerLogs.clickLogin(pageType)
                }
            }
            R.id.topBarSearch -> {
                context.startActivityOf(SearchActivity::class.java)
                //埋点
                BannerLogs.clickSearch(pageType)
            }
            R.id.topBarRecord -> {
                context?.let {
                    RecordActivity.start(it)
                }
                //埋点
                BannerLogs.clickHistory(pageType)
            }
            R.id.topBarGoHome -> {
                HomeActivity.startHome(view.context)
            }
            else -> {
                //智能推广位
                val data = view.tag
                // Views without a MaterialTopBarBean tag do nothing when clicked.
                if (data is MaterialTopBarBean) {
                    startByUrl(data.linkUrl, context)
                    //埋点上报-智能推广位
                    BannerLogs.clickBanner(data.id, pageType, data.linkUrl)
                }
            }
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 安全地移除生命周期观察者
        try {
            // Uses as?, so a context that is not an AppCompatActivity skips observer removal.
            val activity = context as? AppCompatActivity
            activity?.lifecycle?.let { lifecycle ->
                lifecycle.removeObserver(this)
            }
        } catch (e: Exception) {
            // 忽略移除观察者时的错误
            LogUtils.wTag(TAG, "Failed to remove lifecycle observer: ${e.message}")
        }

        // Clears each slot child's tag, listeners and background before removing them, so the
        // children keep no references back to this bar.
        topBarOpenVip.let {
            val childCount = it.childCount
            if (childCount > 0) {
                for (index in 0 until childCount) {
                    it.getChildAt(index).also { v ->
                        v.tag = null
                        v.setOnClickListener(null)
                        v.setOnKeyListener(null)
                        v.background = null
                    }
                }
            }
            it.removeAllViews()
        }
        // EventBus registration happens only in init, so after this point the view receives no
        // events even if it is reattached.
        EventBusUtils.eventbusUnregister(this)

        // 回收网络广播监听
        unregisterNetworkReceiver()
    }

    /**
     * Holds the bar through a WeakReference so a registered receiver does not keep the view alive;
     * onReceive returns when the bar is gone.
     */
    class NetworkChangeReceiver(homeTopBar: HomeTopBar) :
        BroadcastReceiver() {
        private val homeTopBarWK = WeakReference(homeTopBar)

        override fun onReceive(context: Context, intent: Intent) {
            // 检查网络状态并更新网络图标
            // 首先检查弱引用是否还有效
            val homeTopBar = homeTopBarWK.get() ?: return
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // On Android 10 and up, reads the capabilities of the active network. None means
                // offline, and ethernet is checked before wifi, so a network with both shows the
                // ethernet icon. Any other transport shows the wifi icon.
                val wifiIconResId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val networkCapabilities: NetworkCapabilities? =
                        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                    when {
                        networkCapabilities == null -> R.drawable.ic_no_internet
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> R.drawable.ic_el_internet
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> R.drawable.ic_internet_wifi
                        else -> R.drawable.ic_internet_wifi
                    }
                } else {
                    // 兼容Android 10以下旧版本
                    @Suppress("DEPRECATION")
                    val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                    // Older versions use the deprecated NetworkInfo; a missing or unavailable
                    // network shows the offline icon.
                    if (activeNetwork?.isAvailable == true) {
                        // 获取网络类型，兼容不同版本
                        val type = activeNetwork.type
                        when {
                            // 检查是否为WiFi网络
                            type == ConnectivityManager.TYPE_WIFI -> R.drawable.ic_internet_wifi
                            // 检查是否为以太网网络
                            type == ConnectivityManager.TYPE_ETHERNET -> R.drawable.ic_el_internet
                            else -> R.drawable.ic_internet_wifi
                        }
                    } else {
                        R.drawable.ic_no_internet
                    }
                }
                // 只有当HomeTopBar所在的Activity仍然存活时才更新图标
                val topBarContext = homeTopBar.context
                // The icon loads only when the bar's context is an Activity that is neither
                // finishing nor destroyed; other context types never update it.
                if (topBarContext is Activity) {
                    if (!topBarContext.isFinishing && !topBarContext.isDestroyed) {
                        homeTopBar.findViewById<ImageView>(R.id.topBarIvNetwork)
                            .glideLoad(resId = wifiIconResId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Values read from the XML attribute or passed to setShowType; only SHOW_TYPE_FILTER shows
         * the home button and skips the network receiver.
         */
        const val SHOW_TYPE_DEFAULT = 0
        const val SHOW_TYPE_FILTER = 1
    }

}
