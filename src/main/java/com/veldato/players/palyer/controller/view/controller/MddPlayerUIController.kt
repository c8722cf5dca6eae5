/*
 * Coordinates the player's overlay modules (error, loading, menus, progress, try-watch and user
 * guide) through one activeModule reference, so only one module counts as shown at a time. Each
 * animShow method hides the current module through animModuleShowHide before it takes over. Menus,
 * progress and guide animate as MotionLayout transitions inside animContainer, while error,
 * loading and try-watch switch at once and set animContainer to GONE. Public entry points called
 * off the main thread re-post themselves to the main looper. In full screen, keys go first to the
 * active module and then to D-pad rules, and every handled key restarts a five-second fade-out.
 */
package com.veldato.players.palyer.controller.view.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.motion.widget.MotionLayout
import com.blankj.utilcode.util.LogUtils
import com.veldato.players.palyer.controller.util.ScreenUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.players.R
import com.veldato.players.palyer.controller.player.TvVideoPlayer
import com.veldato.players.palyer.controller.view.controller.base.BaseModule
import com.veldato.players.palyer.controller.view.controller.base.PlayerUiController
import com.veldato.players.palyer.controller.view.controller.listener.MenuListener
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener
import com.veldato.players.palyer.controller.view.controller.listener.OnSwitchUpDownVideo
import com.veldato.players.palyer.controller.view.controller.listener.OnUserSeekListener
import com.veldato.players.palyer.controller.view.controller.menus.PlayerMenusView
import com.veldato.players.palyer.controller.view.controller.modules.ErrorModule
import com.veldato.players.palyer.controller.view.controller.modules.LoadingModule
import com.veldato.players.palyer.controller.view.controller.modules.MenusModule
import com.veldato.players.palyer.controller.view.controller.modules.ProgressModule
import com.veldato.players.palyer.controller.view.controller.modules.TryWatchModule
import com.veldato.players.palyer.controller.view.controller.modules.UserGuideModule
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.players.palyer.core.model.SpriteRes
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.widget.SvgVideoLoadingView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * <p>描述：UI控制器</p><Br/>
 *     主要管理播放中各个模块View的显示、隐藏、焦点抢占
 */
class MddPlayerUIController @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    PlayerUiController {

    /**
     * The timestamp lives in the companion object, so every instance of this controller shares one
     * 800 ms throttle for short-episode switching.
     */
    companion object {
        const val TAG: String = "MddPlayerUIController"
        /**
         * Updated on each throttled up/down press, even a rejected one. So presses at 0, 500 and
         * 1200 ms are all rejected: each gap is under 800 ms after the last reset.
         */
        var lastSwitchShortTime = 0L
    }

    /**
     * Null means no overlay is shown. Comparisons use identity against the lazily created module
     * instances below, and callbacks re-check it after a transition to see whether another module
     * took over meanwhile.
     */
    override var activeModule: BaseModule? = null
    override var isFullScreen: Boolean = false
    /**
     * Starts at 7. The when in setState has no branch for 7, and neither isPlaying nor the
     * fade-out check matches it.
     */
    override var mState: Int = 7
    override var sdkInitModel: SdkInitModel? = null
    override var mPlayer: TvVideoPlayer? = null
    /**
     * Runs on the main dispatcher, so the fade-out jobs touch views safely. release cancels it,
     * and anything launched afterwards is cancelled immediately.
     */
    override val scope = MainScope() //制作一个协程域

    var currentEpisodeNum: Int = 1
    var isShow: Boolean = false
    var onSwitchUpDownVideo: OnSwitchUpDownVideo? = null //通知上下切换短剧
    var onGetPlayerMenuInfoListener: OnGetPlayerMenuInfoListener? = null
        set(value) {
            menus.onGetPlayerMenuInfoListener = value
            field = value
        }
    private var onUserSeekListener: OnUserSeekListener? = null //seekBar 拖动的监听

    /**
     * LazyThreadSafetyMode.NONE has no locking, so each module must first be touched on the main
     * thread; postToMainIfNeeded ensures this for the entry points. The first setState or
     * switchScreen creates all six modules.
     */
    private val errorModule: ErrorModule by lazy(LazyThreadSafetyMode.NONE) {
        ErrorModule(this, errorContainer, errorTitle, errorLoadingBar,
            errorMsg, errorReload, errorReport)
    }
    private val loadingModule: LoadingModule by lazy(LazyThreadSafetyMode.NONE) {
        LoadingModule(this, loading)
    }
    private val menusModule: MenusModule by lazy(LazyThreadSafetyMode.NONE) {
        MenusModule(this, menus)
    }
    private val progressModule: ProgressModule by lazy(LazyThreadSafetyMode.NONE) {
        ProgressModule(this, title, progressStateIcon, progressCurrentTime, progressPop,
            progressImgPop, progressSeekBar, progressTotalTime, progressDown)
    }
    private val tryWatchModule: TryWatchModule by lazy(LazyThreadSafetyMode.NONE) {
        TryWatchModule(this, ivTryWatchTip, tryWatchFinish)
    }
    private val userGuideModule: UserGuideModule by lazy(LazyThreadSafetyMode.NONE) {
        UserGuideModule(this, userGuideStepImage, userGuideBg, userGuideStepText, userGuideCloseText)
    }
    /**
     * Holds the background, title, progress, menu and guide views. Loading, error and try-watch
     * views are looked up from the root instead, so setting this container to GONE does not hide
     * them.
     */
    private val animContainer: MotionLayout //控制动画的layout

    private val topBg: View
    private val bottomBg: View
    private val title: TextView

    private val progressStateIcon: ImageView
    private val progressCurrentTime: TextView
    private val progressPop: TextView
    private val progressImgPop: SpriteImageProgressView
    private val progressSeekBar: AppCompatSeekBar
    private val progressTotalTime: TextView
    private val progressDown: ImageView

    private val menus: PlayerMenusView

    private val userGuideStepImage: ImageView
    private val userGuideBg: View
    private val userGuideStepText: TextView
    private val userGuideCloseText: TextView

    private val loading: SvgVideoLoadingView

    private val errorContainer: LinearLayout
    private val errorTitle: TextView
    private val errorLoadingBar: View
    private val errorMsg: TextView
    private val errorReload: TextView
    private val errorReport: TextView

    private val ivTryWatchTip: ImageView
    private val tryWatchFinish: TextView

    /**
     * Target of postToMainIfNeeded when a call arrives on another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) //主线程

    /**
     * Only ever set to true, so firstAction runs its body at most once per controller instance.
     */
    private var firstActionDone = false //首次操作是否完成
    var isShortEpisode = false  //是否短剧
        private set
    /**
     * Set when the guide starts showing and never reset, so animShowUserGuide shows the guide at
     * most once per instance.
     */
    private var alreadyShowGuide = false
    /**
     * True while menus are shown over a still-visible progress bar. This picks the WithProgress
     * transitions, and on a non-fade hide the progress bar becomes active again.
     */
    private var showMenuWithProgress = false //菜单是否伴随进度条一起显示或隐藏
    /**
     * Kept so a repeated playing state or leaving full screen can remove the pending first-action
     * post.
     */
    private var delayFirstActionTask: Runnable? = null //延时首次操作任务
    private var fadeOutJob: Job? = null
    private var userGuideFadeOutJob: Job? = null
    /**
     * The module that was active when switchScreen left full screen. It is re-shown on the next
     * switch to full screen.
     */
    private var lastShowByGoneWithSmallScreen: BaseModule? = null //表示完整播放界面被gone的 activeModule

    /**
     * All view vals must be assigned here, after inflation. The lazy modules capture them, so they
     * must not be touched before this block finishes.
     */
    init {
        id = R.id.mdd_player_ui_controller
        isFocusable = true
        isFocusableInTouchMode = true
        setFocusScaleRatio(1f) // 关闭当前 View 的系统焦点缩放
        // With a root and attachToRoot set to true, inflate returns the root, so view is this
        // controller itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_mdd_ui_player, this, true)
        animContainer = view.findViewById(R.id.animContainer)

        topBg = animContainer.findViewById(R.id.topBg)
        bottomBg = animContainer.findViewById(R.id.bottomBg)
        title = animContainer.findViewById(R.id.title)
        title.setSYSTFont(context)

        progressStateIcon = animContainer.findViewById(R.id.progressStateIcon)
        progressCurrentTime = animContainer.findViewById(R.id.progressCurrentTime)
        progressPop = animContainer.findViewById(R.id.progressPop)
        progressImgPop = animContainer.findViewById(R.id.progressImgPop)
        progressSeekBar = animContainer.findViewById(R.id.progressSeekBar)
        progressSeekBar.disableFocusBorder()
        progressTotalTime = animContainer.findViewById(R.id.progressTotalTime)
        progressDown = animContainer.findViewById(R.id.progressDown)

        menus = animContainer.findViewById(R.id.menus)

        userGuideStepImage = animContainer.findViewById(R.id.userGuideStepImage)
        userGuideBg = animContainer.findViewById(R.id.userGuideBg)
        userGuideStepText = animContainer.findViewById(R.id.userGuideStepText)
        userGuideCloseText = animContainer.findViewById(R.id.userGuideCloseText)

        // Looked up from the root, not animContainer, so loading stays visible when the container
        // is GONE. The error and try-watch views below work the same way.
        loading = view.findViewById(R.id.loading)

        errorContainer = view.findViewById(R.id.errorContainer)
        errorTitle = view.findViewById(R.id.tvErrorTitle)
        errorLoadingBar = view.findViewById(R.id.errorLoadingBar)
        errorMsg = view.findViewById(R.id.tvErrorMsg)
        errorReload = view.findViewById(R.id.tvReload)
        errorReport = view.findViewById(R.id.tvReport)

        ivTryWatchTip = view.findViewById(R.id.ivTryWatchTip)
        tryWatchFinish = view.findViewById(R.id.tryWatchFinish)
    }

    /**
     * Routes a show or hide to the matching animShow method by module type; isFade matters only
     * for menus. For null or any other type nothing happens and finishBlock is never invoked, so
     * callers that chain work in finishBlock rely on the module being one of the six.
     */
    private fun animModuleShowHide(
        isShow: Boolean, activeModule: BaseModule?, isFade: Boolean = false, finishBlock: (() -> Unit)? = null
    ) {
        if (activeModule is ProgressModule) {
            animShowProgress(isShow, finishBlock)
        } else if (activeModule is MenusModule) {
            animShowMenus(isShow, isFade, finishBlock)
        } else if (activeModule is ErrorModule) {
            animShowError(isShow, finishBlock)
        } else if (activeModule is UserGuideModule) {
            animShowUserGuide(isShow, finishBlock)
        } else if (activeModule is LoadingModule) {
            animShowLoading(isShow, finishBlock)
        } else if (activeModule is TryWatchModule) {
            animShowTryWatch(isShow, finishBlock)
        }
    }

    /**
     * Runs after entering playback in full screen. It shows the guide if the guide is unfinished
     * for this episode kind, otherwise shows menus with the fade-out timer. The flag is set even
     * if animShowUserGuide declines to show anything.
     */
    private fun firstAction() {
        if (firstActionDone) {
            return
        }
        if (UserGuideModule.isGuideFinish(isShortEpisode).not()) {
            animShowUserGuide(true)
        } else {
            animShowMenus(true)
            startFadeOut()
        }
        firstActionDone = true
    }

    /**
     * Returns true when the action was posted, so the caller returns at once. The posted copy
     * re-enters on the main thread, gets false and runs the real body. Every public method that
     * uses it behaves the same from any thread, but asynchronously from a background one.
     */
    private fun postToMainIfNeeded(action: () -> Unit): Boolean {
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        return if (isMainThread.not()) {
            mainHandler.post { action() }
            true
        } else {
            false
        }
    }

    // 延迟消失 Menus
    private fun startFadeOut() {
        // Cancelling the previous job means only the last call counts. Each key press pushes the
        // hide five seconds further out.
        LogUtils.dTag(TAG, "startFadeOut")
        fadeOutJob?.cancel()
        fadeOutJob = scope.launch {
            delay(5000)
            // While mState is 5 the timer expires without hiding anything. Nothing is rescheduled,
            // so the next key press starts a new timer.
            if (mState == 5) {
                return@launch
            }
            activeModule?.run {
                showMenuWithProgress = false
                // Only progress and menus auto-hide; a guide, error, loading or try-watch module
                // stays active. The fade variant is used, so a menus hide jumps straight to hidden
                // rather than back to the progress bar.
                if (this is ProgressModule || this is MenusModule) {
                    animModuleShowHide(false, this, true)
                    activeModule = null
                }
            }
        }
    }

    /**
     * Hides the guide ten seconds after its show animation completes. A later call restarts the
     * full ten seconds.
     */
    private fun startUserGuideFadeOut() {
        LogUtils.dTag(TAG, "startUserGuideFadeOut")
        userGuideFadeOutJob?.cancel()
        userGuideFadeOutJob = scope.launch {
            delay(10 * 1000)
            animShowUserGuide(false)
        }
    }

    /**
     * The previous module is told to hide, but this does not wait for its animation. The container
     * is set to GONE and the error takes over at once. finishBlock runs synchronously whether or
     * not anything changed.
     */
    override fun animShowError(isShow: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowError(isShow, finishBlock) }) return

        if (isShow) {
            if (activeModule != errorModule) {
                activeModule?.run {
                    animModuleShowHide(false, this)
                }
                animContainer.visibility = View.GONE
                activeModule = errorModule
                errorModule.show()
            }
        } else {
            if (activeModule == errorModule) {
                activeModule = null
                errorModule.hide()
            }
        }
        finishBlock?.invoke()
    }

    /**
     * Same immediate switch as the error module. Hiding loading hands over to the try-watch tip,
     * which does nothing when try-watch is disabled.
     */
    override fun animShowLoading(isShow: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowLoading(isShow, finishBlock) }) return
        LogUtils.dTag(TAG, "animShowLoading:${isShow}")
        if (isShow) {
            if (activeModule != loadingModule) {
                activeModule?.run {
                    animModuleShowHide(false, this)
                }
                animContainer.visibility = View.GONE
                activeModule = loadingModule
                loadingModule.show()
            }
        } else {
            if (activeModule == loadingModule) {
                activeModule = null
                loadingModule.hide()
                // Called only when loading was the active module, so clearing other overlays never
                // makes the tip appear.
                animShowTryWatch(true)
            }
        }
        finishBlock?.invoke()
    }

    /**
     * Outside full screen, a show request returns without invoking finishBlock. A hide still runs
     * in any mode.
     */
    override fun animShowMenus(isShow: Boolean, isFade: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowMenus(isShow, isFade, finishBlock) }) return
        LogUtils.dTag(TAG, "animShowMenus:${isShow}, isFullScreen:$isFullScreen")
        if (isShow && isFullScreen.not()) {
            return
        }
        if (isShow) {
            if (activeModule != menusModule) {
                // Opened over the progress bar, the menus keep the bar visible and use the
                // WithProgress transition. Pressing down while progress shows therefore stacks
                // menus under it instead of replacing it.
                if (activeModule is ProgressModule) {
                    showMenuWithProgress = true
                }
                // Short episodes always use the short transition, whatever showMenuWithProgress
                // says. Progress is reset to 0 so transitionToEnd replays from the start even if
                // the container stopped mid-way.
                val showMenusBlock: () -> Unit = {
                    activeModule = menusModule
                    val transition = if (isShortEpisode) {
                        R.id.menusShortShow
                    } else if (showMenuWithProgress) {
                        R.id.menusShowWithProgress
                    } else {
                        R.id.menusShow
                    }
                    animContainer.setTransition(transition)
                    animContainer.progress = 0f
                    animContainer.visibility = View.VISIBLE
                    menusModule.show()
                    animContainer.transitionToEnd {
                        // Lets the menu view react once the slide-in has finished, before the
                        // caller's finishBlock.
                        menus.showAnimFinish()
                        finishBlock?.invoke()
                    }
                }
                // Another module is hidden first and menus appear in its finish callback. For
                // error, loading and try-watch that callback runs synchronously, and for progress
                // or guide it runs after their hide transition.
                activeModule?.run {
                    if (showMenuWithProgress) {
                        showMenusBlock.invoke()
                    } else {
                        animModuleShowHide(false, this) {
                            showMenusBlock.invoke()
                        }
                    }
                } ?: run {
                    showMenusBlock.invoke()
                }
            }
        } else {
            // A fade hide always uses menusHide, even for short episodes or menus shown with
            // progress.
            if (activeModule == menusModule) {
                val transition = if (isFade) {
                    R.id.menusHide
                } else if (isShortEpisode) {
                    R.id.menusShortHide
                } else if (showMenuWithProgress) {
                    R.id.menusHideWithProgress
                } else {
                    R.id.menusHide
                }
                // Copied before the flag is reset, because the transition callback runs later and
                // still needs the old value.
                val showMenusWithProgress = showMenuWithProgress
                // Assigned before the animation so other calls during the transition see the
                // outcome. For example, a non-fade hide of menus shown with progress makes
                // progressModule active at once; a fade hide leaves null.
                activeModule = if (isFade.not() && showMenusWithProgress) progressModule else null
                showMenuWithProgress = false
                menusModule.hide()
                animContainer.setTransition(transition)
                animContainer.progress = 0f
                animContainer.transitionToEnd {
                    // Only non-fade short-episode hides refresh the menus after the transition.
                    if (isFade.not() && isShortEpisode) {
                        menus.refreshMenus(false)
                    }
                    // Non-fade hides of a short episode, or of menus opened over the progress bar,
                    // end on the progress bar with the seek bar focused, unless another module
                    // became active meanwhile. Every other hide falls through to the try-watch tip,
                    // also only while no other module is active.
                    if ((isFade.not() && (showMenusWithProgress || isShortEpisode))) {
                        if (activeModule == null || activeModule == progressModule) {
                            activeModule = progressModule
                            progressModule.setSeekBarFocus(true)
                            progressModule.show()
                        }
                    } else if (activeModule == null) {
                        animShowTryWatch(true)
                    }
                    finishBlock?.invoke()
                }
            }
        }
    }

    /**
     * Outside full screen, a show request returns without invoking finishBlock, like the menus.
     */
    override fun animShowProgress(isShow: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowProgress(isShow, finishBlock) }) return
        LogUtils.dTag(TAG, "animShowProgress:${isShow}, isFullScreen:$isFullScreen")
        if (isShow && isFullScreen.not()) {
            return
        }
        if (isShow) {
            if (activeModule != progressModule) {
                // The popup label is hidden before every show. Short episodes also refresh menus
                // so the episode-selection state is current when the bar appears.
                val showProgressBlock: () -> Unit = {
                    activeModule = progressModule
                    progressPop.visibility = View.GONE
                    if (isShortEpisode) {
                        animContainer.setTransition(R.id.progressShortShow)
                        menus.refreshMenus() //显示Menus 选集是否禁用
                    } else {
                        animContainer.setTransition(R.id.progressShow)
                    }
                    animContainer.progress = 0f
                    animContainer.visibility = View.VISIBLE
                    progressModule.show()
                    animContainer.transitionToEnd {
                        // Focus moves to the seek bar only after the slide-in, so D-pad keys
                        // during the animation do not seek.
                        progressModule.setSeekBarFocus(true)
                        finishBlock?.invoke()
                    }
                }
                activeModule?.run {
                    animModuleShowHide(false, this) {
                        showProgressBlock.invoke()
                    }
                } ?: run {
                    showProgressBlock.invoke()
                }
            }
        } else {
            // activeModule is cleared and focus released before the animation starts, so a show
            // request during the hide is not blocked by the progress check.
            if (activeModule == progressModule) {
                activeModule = null
                progressModule.setSeekBarFocus(false)
                progressPop.visibility = View.GONE
                progressModule.hide()
                if (isShortEpisode) {
                    animContainer.setTransition(R.id.progressShortHide)
                } else {
                    animContainer.setTransition(R.id.progressHide)
                }
                animContainer.progress = 0f
                animContainer.transitionToEnd {
                    // If nothing took over during the hide, the try-watch tip gets finishBlock.
                    // animShowTryWatch invokes it on every path, so it runs exactly once either
                    // way.
                    if (activeModule == null) animShowTryWatch(true, finishBlock) else finishBlock?.invoke()
                }
            }
        }
    }

    /**
     * This is the fallback after most hides. When try-watch is disabled it only runs finishBlock,
     * leaving activeModule and all views unchanged.
     */
    override fun animShowTryWatch(isShow: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowTryWatch(isShow, finishBlock) }) return
        LogUtils.dTag(TAG, "animShowTryWatch:Enable:${tryWatchModule.getEnable()}, isShow:$isShow")
        if (tryWatchModule.getEnable().not()) {
            finishBlock?.invoke()
            return
        }
        if (isShow) {
            if (activeModule != tryWatchModule) {
                activeModule?.run {
                    animModuleShowHide(false, this)
                }
                animContainer.visibility = View.GONE
                activeModule = tryWatchModule
                tryWatchModule.show()
            }
        } else {
            if (activeModule == tryWatchModule) {
                activeModule = null
                tryWatchModule.hide()
            }
        }
        finishBlock?.invoke()
    }

    override fun animShowUserGuide(isShow: Boolean, finishBlock: (() -> Unit)?) {
        if (postToMainIfNeeded { animShowUserGuide(isShow, finishBlock) }) return
        val isGuideFinish = UserGuideModule.isGuideFinish(isShortEpisode)
        // Uses the same state number that isPlaying checks.
        val isPlaying = mState == 4
        LogUtils.dTag(TAG, "animShowUserGuide:${isShow}, isGuideFinish:$isGuideFinish, isPlaying:$isPlaying" +
                " ,isFullScreen:$isFullScreen, alreadyShowGuide:$alreadyShowGuide")
        // Outside full screen a show returns without finishBlock, but the three checks below do
        // invoke it. Callers see different completion behaviour for the two kinds of refusal.
        if (isShow && isFullScreen.not()) {
            return
        }
        if (isShow && (isPlaying.not() || alreadyShowGuide || isGuideFinish)) {
            finishBlock?.invoke()
            return
        }
        if (isShow) {
            if (activeModule != userGuideModule) {
                // Set before the transition, so a second show request during the animation is
                // already refused.
                alreadyShowGuide = true
                val showUserGuideBlock: () -> Unit = {
                    activeModule = userGuideModule
                    animContainer.setTransition(R.id.userGuidShow)
                    animContainer.progress = 0f
                    animContainer.visibility = View.VISIBLE
                    userGuideModule.show()
                    animContainer.transitionToEnd {
                        // The guide step advances only after the show animation completes. A guide
                        // interrupted before then is not counted.
                        UserGuideModule.increaseGuideStep(isShortEpisode)
                        startUserGuideFadeOut()
                        finishBlock?.invoke()
                    }
                }
                activeModule?.run {
                    animModuleShowHide(false, this) {
                        showUserGuideBlock.invoke()
                    }
                } ?: run {
                    showUserGuideBlock.invoke()
                }
            }
        } else {
            // Cleared before the hide transition, and the try-watch tip follows once the animation
            // ends.
            if (activeModule == userGuideModule) {
                activeModule = null
                animContainer.setTransition(R.id.userGuidHide)
                animContainer.progress = 0f
                userGuideModule.hide()
                animContainer.transitionToEnd {
                    animShowTryWatch(true)
                    finishBlock?.invoke()
                }
            }
        }
    }

    /**
     * Outside full screen it returns false without calling super, so child views get no key events
     * through this controller.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (isFullScreen.not()) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        // While loading, every key except BACK is consumed. BACK falls through to the normal
        // handling below.
        if (activeModule is LoadingModule && event.keyCode != KeyEvent.KEYCODE_BACK) { //加载中忽略按键事件
            // Only a short-episode up/down ACTION_DOWN within 800 ms of the last switch shows the
            // toast and resets the timestamp. All other keys are swallowed silently.
            if (isShortEpisode && (currentTime - lastSwitchShortTime < 800)
                && event.action == KeyEvent.ACTION_DOWN
                && (event.keyCode == KeyEvent.KEYCODE_DPAD_UP || event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            ) {
                lastSwitchShortTime = currentTime
                ToastUtils.showShort("内容加载中，请稍等...")
            }
            return true
        }
        // The finally runs on every return below, including the active module's own handling. Any
        // key that gets past the loading check restarts the five-second fade-out.
        try {
            // The active module gets the event first; returning true there skips all the D-pad
            // rules.
            if (activeModule?.dispatchKeyEvent(event) == true) {
                return true
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    // Back or Escape closes only progress or menus. With another module or none
                    // active, it falls through to super.
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        activeModule?.run {
                            if (this is ProgressModule || this is MenusModule) {
                                animModuleShowHide(false, this)
                                return true
                            }
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP -> {
                        // On a short episode with nothing shown, up calls onSwitch(false) instead
                        // of opening the progress bar. Within 800 ms of the last switch it shows a
                        // toast instead, and both paths consume the key.
                        if (isShortEpisode && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (activeModule == null) {
                                Log.d("kaka", "dispatchKeyEvent: KEYCODE_DPAD_UP")
                                if (currentTime - lastSwitchShortTime < 800) {
                                    lastSwitchShortTime = currentTime
                                    ToastUtils.showShort("内容加载中，请稍等...")
                                    return true
                                } else {
                                    lastSwitchShortTime = currentTime
                                    onSwitchUpDownVideo?.onSwitch(false)
                                    return true
                                }
                            }
                        }

                        // Left, right or up open the progress bar when mState is 4 or 5 and either
                        // nothing is shown or only the try-watch tip is, not its finish screen.
                        if ((mState == 4 || mState == 5)
                            && (activeModule == null || activeModule is TryWatchModule && !tryWatchModule.isShowTryWatchFinish())
                        ) {
                            animShowProgress(true)
                            return true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MENU -> {
                        // Down or Menu act when nothing is shown, progress is shown, or only the
                        // try-watch tip is. Over progress this stacks menus on the bar.
                        if (activeModule == null || activeModule is ProgressModule || activeModule is TryWatchModule && !tryWatchModule.isShowTryWatchFinish()) {
                            if (isShortEpisode && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                // With the progress bar up, down opens menus instead of switching
                                // episode. A short-episode down switch happens only when nothing
                                // or the tip is shown.
                                if (activeModule is ProgressModule) { //当前显示进度条
                                    animShowMenus(true)
                                    return true
                                }
                                if (currentTime - lastSwitchShortTime < 800) {
                                    lastSwitchShortTime = currentTime
                                    ToastUtils.showShort("内容加载中，请稍等...")
                                    return true
                                } else {
                                    lastSwitchShortTime = currentTime
                                    onSwitchUpDownVideo?.onSwitch(true)
                                    return true
                                }
                            }
                            animShowMenus(true) //  显示Menus
                            return true
                        }
                    }
                }
            }
            // An unhandled ACTION_DOWN for DPAD_DOWN is reported as consumed, so it is not passed
            // on to an enclosing view.
            val result = super.dispatchKeyEvent(event)
            return if (result.not() && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                true
            } else {
                result
            }
        } finally {
            startFadeOut()
        }
    }

    /**
     * Full screen follows the view's measured size. switchScreen returns early when the mode did
     * not change, so repeated size changes within one mode are harmless.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtils.dTag(TAG, "onSizeChanged:width:$w, height:$h")
        switchScreen(ScreenUtils.isCompatibleFullScreen(w, h))
    }

    /*
    * 显示缓冲框
    */
    @JvmOverloads
    fun showBuffer(isSHow: Boolean = true, reset: Boolean = false) {
        // Resets the loading view before showing it. Both steps run together on the main thread.
        if (postToMainIfNeeded { showBuffer(isSHow, reset) }) return
        if (reset) {
            loading.reset()
        }
        animShowLoading(isSHow)
    }

    /*
    * 隐藏缓冲框
    */
    fun hideBuffer() {
        // Acts only when loading is the active module. Otherwise it does nothing and does not hide
        // the try-watch tip or any other overlay.
        if (postToMainIfNeeded { hideBuffer() }) return
        if (activeModule is LoadingModule) {
            animModuleShowHide(false, loadingModule)
        }
    }

    /*
     * 显示直播控制界面
     */
    fun showLiveConsole() {
        // Relies on animShowProgress for thread hopping and the full-screen check.
        animShowProgress(true)
    }

    /*
    * 隐藏直播控制界面
    */
    fun hideLiveConsole() {
        if (postToMainIfNeeded { hideLiveConsole() }) return
        if (activeModule is ProgressModule) {
            animModuleShowHide(false, progressModule)
        }
    }

    fun resetProgressBar() {

    }

    fun isConsoleViewVisible(): Boolean {
        // True as soon as the show starts, before the transition ends, and false as soon as a hide
        // starts.
        return activeModule == progressModule
    }

    fun isSeeking(): Boolean {
        return progressModule.isSeeking()
    }

    /*
     * 显示选集选项界面
     */
    fun showPlayerOption(curEpisodeNum: Int) {
        // Goes through animShowMenus, so it does nothing outside full screen.
        animShowMenus(true)
    }

    /*
    * 隐藏选集选项界面
    */
    fun hidePlayerOption() {
        if (postToMainIfNeeded { hidePlayerOption() }) return
        if (activeModule is MenusModule) {
            // Uses the fade hide, so the progress bar is not restored even when menus were opened
            // over it.
            animModuleShowHide(false, menusModule, true)
        }
    }

    fun isOptionViewVisible(): Boolean {
        return activeModule == menusModule
    }

    /*
    * 显示第一次引导
    */
    fun showFirstTips(isShow: Boolean): Boolean {
        // Returns true even when the guide was refused, for example because playback is not
        // running or it was already shown.
        animShowUserGuide(isShow)
        return true
    }

    fun isFirstTipVisiable(): Boolean {
        return activeModule == userGuideModule
    }

    /*
     * 显示错误、重连界面
     */
    fun showError(msg: String?, code: Int? = null) {
        if (postToMainIfNeeded { showError(msg, code) }) return
        // The error text and code are set before the module shows. Both run in one posted block
        // from a background thread.
        errorModule.setErrorInfo(msg, code)
        animShowError(true)
    }

    fun isErrorViewVisible(): Boolean {
        return activeModule == errorModule && errorModule.isShow
    }

    /*
    * 显示试看结束界面
    */
    fun showTryWatchFinish(show: Boolean) {
        // Unlike animShowTryWatch, this skips the enable check and does not hide the current
        // module. Hiding also leaves activeModule as is.
        if (postToMainIfNeeded { showTryWatchFinish(show) }) return
        if (show) {
            activeModule = tryWatchModule
            tryWatchModule.show()
        } else {
            tryWatchModule.hide()
        }
    }

    fun isTryFinishVisible(): Boolean {
        return tryWatchModule.isShowTryWatchFinish()
    }

    /*
    * 显示免费试看提示
    */
    fun showTryWatchTip(show: Boolean) {
        // Both branches go through animShowTryWatch, so the enable check applies to show and hide.
        if (show) {
            animShowTryWatch(true)
        } else {
            animShowTryWatch(false)
        }
    }

    fun isPlaying() = mState == 4

    /*
    * 播放/暂停改变ui
    */
    fun startOrPause(isPlaying: Boolean) {
        // Shows the progress bar when playback pauses and hides it when playback resumes. The show
        // is ignored outside full screen.
        animShowProgress(isPlaying.not())
    }

    fun requestErrorReloadFocus() {

    }

    /**
     * False when loading is not the active module, even if its view is still on screen.
     */
    fun isBuffering() = (activeModule as? LoadingModule)?.isShow ?: false

    fun cancelSeek() {

    }

    fun refreshMenus() {
        if (postToMainIfNeeded { refreshMenus() }) return
        // refreshMenus(false) is also what non-fade short-episode menu hides call after their
        // transition.
        menus.refreshMenus(false)
    }

    fun setEpisodeSkipAvailable(available: Boolean) = menus.setEpisodeSkipAvailable(available)

    fun setOnErrorBtnClickListener(listener: OnErrorBtnClickListener) {
        errorModule.setOnErrorBtnClickListener(listener)
    }

    fun setMenuListener(listener: MenuListener) {
        menusModule.setMenuListener(listener)
    }

    fun setOnUserSeekListener(listener: OnUserSeekListener?) {
        onUserSeekListener = listener
    }

    fun setCollected(isCollected: Boolean) {
        if (postToMainIfNeeded { setCollected(isCollected) }) return
        menus.setCollected(isCollected)
    }

    // 设置剧集操作进度条样式
    fun setSpriteRes(spriteRes: SpriteRes?) {
        if (postToMainIfNeeded { setSpriteRes(spriteRes) }) return
        progressModule.setSpriteRes(spriteRes)
    }

    fun setIsShortEpisode(isShortEpisode: Boolean) {
        // Set before transitions run, because every show or hide checks isShortEpisode to pick the
        // short variant.
        if (postToMainIfNeeded { setIsShortEpisode(isShortEpisode) }) return
        this.isShortEpisode = isShortEpisode
        menus.setIsShortEpisode(isShortEpisode)
        userGuideModule.setIsShortEpisode(isShortEpisode)
    }

    override fun setState(state: Int) {
        // mState is stored before the fan-out, so each module and the branches below see the new
        // value.
        if (postToMainIfNeeded { setState(state) }) return
        LogUtils.dTag(TAG, "setState:${state}")
        mState = state
        errorModule.setState(state)
        loadingModule.setState(state)
        menusModule.setState(state)
        progressModule.setState(state)
        tryWatchModule.setState(state)
        userGuideModule.setState(state)
        when (state) {
            // Loading is hidden before the error shows. Otherwise animShowError would hide loading
            // as the previous module, and with try-watch off nothing else would run.
            6 -> {
                animShowLoading(false)
                animShowError(true)
            }

            3 -> {
                animShowLoading(true)
            }

            4 -> {
                animShowLoading(false)
                animShowError(false)
                if (isFullScreen) {
                    // Posted 1000 ms after state 4, in full screen only. A repeated state 4
                    // replaces the pending task, so at most one is pending.
                    removeCallbacks(delayFirstActionTask)
                    delayFirstActionTask = Runnable { firstAction() }
                    postDelayed(delayFirstActionTask, 1000)
                }
            }

            // Shows the try-watch tip, which does nothing when try-watch is disabled.
            2 -> {
                resetProgressBar()
                animShowTryWatch(true)
            }

            1 -> {
                animShowError(false)
            }
        }
    }

    /**
     * Returns early on an unchanged mode, so each transition runs once. Every module is told
     * first, then overlays are restored or hidden.
     */
    override fun switchScreen(isFullScreen: Boolean) {
        if (postToMainIfNeeded { switchScreen(isFullScreen) }) return
        LogUtils.dTag(TAG, "switchScreen:$isFullScreen")
        if (this.isFullScreen == isFullScreen) {
            return
        }
        this.isFullScreen = isFullScreen
        errorModule.switchScreen(isFullScreen)
        loadingModule.switchScreen(isFullScreen)
        menusModule.switchScreen(isFullScreen)
        progressModule.switchScreen(isFullScreen)
        tryWatchModule.switchScreen(isFullScreen)
        userGuideModule.switchScreen(isFullScreen)
        if (isFullScreen) {
            // A module saved on leaving full screen is re-shown. Only if none was saved does
            // playback in state 4 trigger the first action, which runs its body once per instance.
            lastShowByGoneWithSmallScreen?.run {
                animModuleShowHide(true, this)
                lastShowByGoneWithSmallScreen = null
            } ?: run {
                if (mState == 4) {
                    firstAction() // 切换到全屏，第一次显示引导
                }
            }
        } else {
            // The first-action post is removed so it cannot fire in the small view.
            removeCallbacks(delayFirstActionTask)
            // Loading, error and an enabled try-watch stay up in the small view, and nothing is
            // saved for restoring.
            if (loadingModule.isShow || errorModule.isShow || tryWatchModule.getEnable()) {
                return
            }
            lastShowByGoneWithSmallScreen = activeModule
            // Jumps without animation, so the small view has no overlay at once. The module is
            // remembered for the next full-screen switch.
            animContainer.jumpToState(R.id.allGone)
            activeModule = null
        }
    }

    /*
    * 切换全屏状态，并设置控制器及进度条、菜单是否可获得焦点
    */
    fun setChildrenFocusable(focusable: Boolean) {
        // Calls switchScreen first, so the focus flags are set after the module layout for the new
        // mode is in place.
        if (postToMainIfNeeded { setChildrenFocusable(focusable) }) return
        switchScreen(focusable)
        this.isFocusable = focusable
        this.isFocusableInTouchMode = focusable
        progressSeekBar.isFocusable = focusable
        menus.isFocusable = focusable
    }

    fun onBackPressed(): Boolean {

        return false
    }

    fun setPlayer(player: TvVideoPlayer?) {
        this.mPlayer = player
    }

    /**
     * Hides the animated container for the new video, but activeModule is left as it was. Each
     * module then gets the new model.
     */
    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        if (postToMainIfNeeded { onNewVideoInit(sdkInitModel) }) return
        this.sdkInitModel = sdkInitModel
        animContainer.visibility = View.GONE
        errorModule.onNewVideoInit(sdkInitModel)
        loadingModule.onNewVideoInit(sdkInitModel)
        menusModule.onNewVideoInit(sdkInitModel)
        progressModule.onNewVideoInit(sdkInitModel)
        tryWatchModule.onNewVideoInit(sdkInitModel)
        userGuideModule.onNewVideoInit(sdkInitModel)
    }

    override fun setTryWatchEnable(enable: Boolean) {
        if (postToMainIfNeeded { setTryWatchEnable(enable) }) return
        LogUtils.dTag(TAG, "setTryWatchEnable:$enable")
        tryWatchModule.setEnable(enable)
    }

    /*
    * 清理消息
    */
    override fun release() {
        // Removes the pending first action first, then clears listeners; the setter also clears
        // the menu view's copy. It releases the modules and cancels the scope, which stops pending
        // fade-out jobs.
        if (postToMainIfNeeded { release() }) return
        removeCallbacks(delayFirstActionTask)
        onSwitchUpDownVideo = null
        onGetPlayerMenuInfoListener = null
        onUserSeekListener = null
        errorModule.release()
        loadingModule.release()
        menusModule.release()
        progressModule.release()
        tryWatchModule.release()
        userGuideModule.release()
        animContainer.jumpToState(R.id.allGone)
        scope.cancel() // 销毁协程域
        activeModule = null
        lastShowByGoneWithSmallScreen = null
    }

    /**
     * Kotlin fun interface, so callers can pass a lambda. errorCode is nullable because showError
     * accepts no code.
     */
    fun interface OnErrorBtnClickListener {
        fun onErrorBtnClick(view: View, errorCode: Int?)
    }

    /**
     * Internal so that code in this module can report a finished seek. With no listener set, the
     * value is dropped.
     */
    internal fun notifyUserSeek(value: Long) { //这里转发通知最终seek操作
        onUserSeekListener?.onUserSeek(value)
    }
}
