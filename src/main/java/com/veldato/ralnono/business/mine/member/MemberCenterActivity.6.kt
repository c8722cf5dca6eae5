package com.veldato.ralnono.business.mine.member

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import bus.EventSubscribe
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.login.AuthUtil
import com.veldato.ralnono.widget.LoadingView
import com.veldato.ralnono.widget.MemberCenterTabView
import com.veldato.ralnono.widget.RewardShowView
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import app.device.isFlagE
import app.device.isHitvPlatform
import app.device.isHuantvPlatform
import app.dialog.AdImageDialog
import app.dialog.MemberExitDialog
import app.dialog.RewardListDialog
import event.LoginSuccessEvent
import java.text.DecimalFormat
import app.member.MemberProductController
import org.greenrobot.eventbus.ThreadMode
import app.reward.MemberCenterViewModel
import app.user.UserInfoManager

/**
 * Handles remote-control navigation, reward and exit dialogs, and product and reward preselection
 * for the member page.
 */
class MemberCenterActivity : TvBaseActivity() {

    private val viewModel: MemberProductController by lazy { MemberProductController() }
    private val dialogHelper: MemberCenterViewModel by lazy { MemberCenterViewModel() }
    private val confirmDialog by lazy { MemberExitDialog() }
    private val rewardDialog by lazy { RewardListDialog() }
    private val tipsDialog by lazy { AdImageDialog() }

    private var couponCode: String? = null
    private var currentPosition: Int = 0
    @Volatile
    private var isLoading: Boolean = false
    private var hasPendingRefresh = false

    private var userRewardCode: String? = null

    private var extraText: String? = null

    private var productList: ProductListRsp? = null

    private var pendingRunnable2: DelayRecycleItemRunnable? = null
    private var productName: String? = null
    private var isAutoRenew = false
    private var isCountdownRunning = false
    private var isBusy = false
    private var selectedReward: Reward? = null
    @Volatile
    private var dialogTag: String? = null

    private var isRefreshing: Boolean = false
    @Volatile
    private var animating: Boolean = false

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onRenewLoginSuccessBack(event: LoginSuccessEvent) {
        event.oauth.let {
            if (it.userRewardCode != null) {
                viewModel.userRewardCode = it.userRewardCode!!
                // The controller always takes the newest reward code, but couponCode keeps a value
                // it already had and is filled only when empty.
                if (couponCode.isNullOrEmpty()) {
                    couponCode = it.userRewardCode
                }
            }

            if (it.productId != null) {
                viewModel.productId = it.productId!!.toLong()
            }

            // Only an apkShowPopup of exactly 0 sets animating; a missing loginShowPopup counts as
            // false.
            animating = (it.apkShowPopup == 0)
            isLoading = it.loginShowPopup ?: false

            resetUserState(UserInfoManager.loadUserInfo())
        }
    }

    override fun onPause() {
        super.onPause()
        val time: Long = lastTimestamp
        MddLogApi.eventDot(
                MainApplicationLike.application(),
                "vip_page",
                "page_stay",
                time.toString(),
                LogDataUtil.defaultValue(),
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before posting, so repeated resumes post the pending runnable only
        // once, 700 ms later.
        if (isCountdownRunning) {
            isCountdownRunning = false
            pendingRunnable2?.let { handler2.postDelayed(it, 700) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Polling is restarted here and cancelled in onStop only while the controller reports it
        // active, so a stopped page does not keep polling.
        if (viewModel.isPolling) {
            viewModel.startPolling()
        }
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.isPolling) {
            viewModel.cancelPendingPoll()
        }
        findViewById<LoadingView>(R.id.loadView)?.release()
    }

    override fun beforeSetContent(savedInstanceState: Bundle?) {
        // On API 23 and below the hardware-acceleration window flag is cleared, before the base
        // class sets up content.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            window.setFlags(0, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        super.beforeSetContent(savedInstanceState)
        if (isFlagE()) {
            finish()
            return
        }
        // Without a login, the original intent is handed to the login screen with
        // needOpenMemberCenter set, and this instance finishes.
        if (isHuantvPlatform() && !UserInfoManager.isLoggedIn()) {
            LoginActivity.startLoginDefault(
                    mActivity = this,
                    userRewardCode = intent.getStringExtra("userRewardCode").orEmpty(),
                    reloadUserInfo = false,
                    needOpenMemberCenter = true,
                    needAction = true,
                    activity = MemberCenterActivity::class.java,
                    intent = intent,
            )
            finish()
        }
    }

    companion object {
        /**
         * Formats prices stored in hundredths with at most two decimals and no trailing zeros:
         * 1990 / 100f gives "19.9", 2000 / 100f gives "20".
         */
        val decimalFormat = DecimalFormat("#.##")
    }

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun showUserInfoView(userInfo: UserInfoRsp) {
        // A set isRefreshing swallows exactly one user-info event, then is reset.
        if (isRefreshing) {
            isRefreshing = false
            return
        }
        if (UserInfoManager.isLoggedIn()) {
            resetUserState(userInfo)
        } else {
            updateUserInfo(userInfo, isLogin = false, needRequestReward = false, forceSyncQuery = false)
        }
    }

    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Only key-down events are filtered here; key-up always goes to the base class.
            if (isBusy) {
                return true
            }
            val rewardShowView = findViewById<RewardShowView>(R.id.reward_show)
            // While the reward overlay is shown, any key is consumed and plays the reward
            // animation instead of moving focus.
            if (rewardShowView.isVisible) {
                MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "vip_page",
                        "reward_tips_sure",
                        LogDataUtil.createLabel4(selectedReward?.userRewardCode, selectedReward?.rewardId, selectedReward?.type, selectedReward?.prizeType),
                        LogDataUtil.defaultValue(),
                )
                showRewardAnimation()
                return true
            }
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (currentFocus == findViewById<TextView>(R.id.redVouchers)
                            || currentFocus == findViewById<ScaleTextView>(R.id.btn_login)
                    ) {
                        boundaryShakeHelper().shakeView(currentFocus, true)
                        return true
                    }

                    // The reward dialog opens only when focus is on the row at currentPosition; a
                    // stale position with no item consumes the key.
                    if (currentFocus == getLayoutManager().findViewByPosition(currentPosition)) {
                        val item = adapter.data.getOrNull(currentPosition) ?: return true
                        // Right is consumed on list rows even when no dialog opens: rows without
                        // rewards, or with autoPay equal to 1.
                        if (!item.rewardList.isNullOrEmpty() && item.autoPay != 1) {

                            if (hasPendingRefresh) {
                                ToastUtils.showShort("操作频繁，请稍后再试")
                                return true
                            }

                            // A visible dialog is dismissed first so the same instance is never
                            // shown twice.
                            if (rewardDialog.isVisible) {
                                rewardDialog.dismissAllowingStateLoss()
                            }
                            rewardDialog.setCallback(MemberCenterRewardCallback(item, this))
                            // The logged reward is the checked one; with none checked its fields
                            // are logged as null.
                            val reward = item.rewardList?.firstOrNull { it.isCheck }
                            rewardDialog.showRewards(supportFragmentManager, item.rewardList)
                            MddLogApi.eventDot(
                                MainApplicationLike.application(),
                                "vip_page",
                                "vip_item_reward_click",
                                LogDataUtil.createLabel6(
                                    item.id,
                                    decimalFormat.format((item.crossPrice?.toInt() ?: 0) / 100f),
                                    decimalFormat.format(item.salePrice / 100f),
                                    reward?.rewardId,
                                    reward?.type,
                                    reward?.prizeType,
                                ),
                                LogDataUtil.defaultValue(),
                            )
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (currentFocus == findViewById<ScaleTextView>(R.id.btn_login)) {
                        boundaryShakeHelper().shakeView(currentFocus, false)
                        return true
                    } else if (currentFocus == findViewById<ImageView>(R.id.stateIcon) || currentFocus == findViewById<ImageView>(R.id.stateIcon1)) {
                        val testView = findViewById<ScaleTextView>(R.id.btn_login)
                        // Up from the state icons leaves only when the login button is visible;
                        // otherwise the key is swallowed.
                        if (testView.visibility == View.VISIBLE) {
                            return super.superDispatchKeyEvent(event)
                        } else {
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (currentFocus == findViewById<TextView>(R.id.rightCard)
                            || currentFocus == findViewById<TextView>(R.id.openVip)
                            || currentFocus == findViewById<TextView>(R.id.restoreVip)
                            || currentFocus == findViewById<TextView>(R.id.redVouchers)
                    ) {
                        boundaryShakeHelper().shakeView(currentFocus, false)
                        return true
                    }

                    if (currentFocus == findViewById<ScaleTextView>(R.id.btn_login)) {
                        findViewById<MemberCenterTabView>(R.id.tabView).requestCurrentFocus()
                        return true
                    }
                    if (currentFocus == findViewById<ImageView>(R.id.stateIcon) || currentFocus == findViewById<ImageView>(R.id.stateIcon1)) {
                        // Down from the state icons enters the list only when it has items; with
                        // an empty list, size - 1 is -1 and the key still reaches the base class.
                        if (adapter.data.size > 0) {
                            return super.superDispatchKeyEvent(event)
                        }
                    }

                    // Down on the last row jumps to rightCard instead of leaving the list.
                    if (currentPosition == adapter.data.size - 1) {
                        findViewById<TextView>(R.id.rightCard).requestFocus()
                        return true
                    }
                    return super.superDispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    // Back is always consumed; every dialog choice is logged, and the page closes
                    // only on choice 2.
                    confirmDialog.setCallback(
                            object : MemberExitDialog.Callback {
                                override fun callBack(index: Int) {
                                    MddLogApi.eventDot(
                                            MainApplicationLike.application(),
                                            "vip_page",
                                            "vip_cancel_tips_click",
                                            index.toString(),
                                            LogDataUtil.defaultValue(),
                                    )

                                    if (index == 2) {
                                        onBackPressed()
                                    }
                                }
                            },
                    ).showWithImage(supportFragmentManager, dialogTag)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (currentFocus == findViewById<TextView>(R.id.rightCard)
                            || currentFocus == findViewById<ScaleTextView>(R.id.btn_login)
                    ) {
                        boundaryShakeHelper().shakeView(currentFocus, true)
                        return true
                    }
                    return super.superDispatchKeyEvent(event)
                }
                else -> {}
            }
        }
        return super.superDispatchKeyEvent(event)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // beforeSetContent may already have called finish, so nothing is initialised then.
        if (isFinishing) {
            return
        }

        // On Huan without auth, auth info loads first unless the Hitv check also matches.
        if (isHuantvPlatform() && !AuthUtil.isAuthed() && !isHitvPlatform()) {
            loadAuthInfo()
        } else {
            realInit()
        }
    }

    private fun checkSelectedProduct(index: Int, item: Product): Boolean {
        // Returns false when productList is absent or has no entry at index.
        productList?.get(index) ?: return false

        // Check flags are rewritten only when there are rewards and a userRewardCode: the matching
        // reward is checked and all others unchecked.
        item.rewardList?.takeIf { it.isNotEmpty() && !userRewardCode.isNullOrEmpty() }
            ?.forEach { it.isCheck = (it.userRewardCode == userRewardCode) }

        // Product selection depends only on a name match, whatever happened to the reward flags.
        return item.productName == productName
    }

    private fun selectMostBenefitReward(index: Int, item: Product): Boolean {
        val targetList = productList?.get(index) ?: return false
        val targetMostBenefitRewardItem = targetList.mostBenefitReward ?: return false
        // The best reward applies only if it belongs to this product and carries a code.
        if (targetMostBenefitRewardItem.productId != item.id || targetMostBenefitRewardItem.userRewardCode.isNullOrEmpty()) return false

        val rewardList = item.rewardList ?: return false
        val reward = rewardList.firstOrNull {
            it.userRewardCode == targetMostBenefitRewardItem.userRewardCode
        }

        if (reward == null) return false

        // Identity comparison leaves exactly one reward checked, even if several share the code.
        rewardList.forEach { it.isCheck = (it === reward) }

        selectedReward = reward
        return true
    }

}
