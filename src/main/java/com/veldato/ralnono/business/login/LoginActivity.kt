/*
 * Runs a TV login screen that offers three ways to sign in: one-click login with the last saved
 * account, QR-code scanning, and a phone SMS code typed on a number pad. Focus moves between the
 * three entry items and are turned into a LoginType through LoginViewModel.setLoginType. The view
 * model's loginTypeLiveData then calls applyLoginType, which redraws the items and starts or stops
 * QR polling. Each login path ends in handleOauth, which installs the tokens and asks
 * UserInfoViewModel for the user profile. LoginSuccessCallback then either rolls the tokens back
 * or posts events, may open a follow-up page, and finishes with RESULT_OK.
 */
package com.veldato.ralnono.business.login

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.LoadingView
import com.veldato.ui.tvlayout.TvConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.account.AccountSessionSnapshot
import app.account.AccountTokenService
import app.account.AccountTokenSnapshot
import com.ralsadex.auth.deviceinfo.SqlCommon
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SystemPropertyUtil
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.user.login.LastUserInfo
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.data.rsp.UserLoginQrRsp
import com.veldato.ralnono.data.rsp.UserLoginResultRsp
import com.veldato.ralnono.widget.drawable.LoginGradientStrokeDrawable
import com.veldato.ralnono.widget.login.NumberPadView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import app.dialog.QrCodeDialog
import event.LoginSuccessEvent
import app.event.LogoutEvent
import event.VisitorRewardCodeEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.login.BooleanResultObserver
import app.login.LoginResultObserver
import app.login.LoginViewModel
import app.login.OauthDataObserver
import app.login.OauthResultObserver
import app.login.PhoneLoginExitDialog
import app.login.UserLoginQrObserver
import app.login.UserLoginViewModel
import mvvm.ViewModelHost.Companion.getViewModel
import app.user.UserInfoManager
import app.user.UserInfoObserver
import app.user.UserInfoViewModel
import app.device.TriggerHelper
import app.device.buildSignature
import app.device.dpToPx
import app.device.DeviceTokenReader
import app.device.isExternalAccountDevice
import app.device.isLoginBlockedDevice
import app.device.isTcl
import app.device.isTclThunderbird
import app.device.startIntent

class LoginActivity : TvBaseActivity() {

    // Views of app_activity_login_media_rewind, looked up by id (the number pad's keys are inside NumberPadView).
    private val root_login: TvConstraintLayout get() = findViewById(R.id.root_login)
    private val cl_scan_item: View get() = findViewById(R.id.cl_scan_item)
    private val cl_phone_item: View get() = findViewById(R.id.cl_phone_item)
    private val cl_one_click_item: View get() = findViewById(R.id.cl_one_click_item)
    private val cl_scan_content: View get() = findViewById(R.id.cl_scan_content)
    private val cl_one_click_content: View get() = findViewById(R.id.cl_one_click_content)
    private val ic_scan_arrow: View get() = findViewById(R.id.ic_scan_arrow)
    private val ic_phone_arrow: View get() = findViewById(R.id.ic_phone_arrow)
    private val ic_one_click_arrow: View get() = findViewById(R.id.ic_one_click_arrow)
    private val iv_scan: ImageView get() = findViewById(R.id.iv_scan)
    private val iv_scan_anim: ImageView get() = findViewById(R.id.iv_scan_anim)
    private val iv_big_qr_code: ImageView get() = findViewById(R.id.iv_big_qr_code)
    private val iv_detail: ImageView get() = findViewById(R.id.iv_detail)
    private val iv_one_click_avatar: ImageView get() = findViewById(R.id.iv_one_click_avatar)
    private val tvReRequest: TextView get() = findViewById(R.id.tvReRequest)
    private val tv_login_phone: TextView get() = findViewById(R.id.tv_login_phone)
    private val tv_phone_code_tips: TextView get() = findViewById(R.id.tv_phone_code_tips)
    private val btn_one_click_login: TextView get() = findViewById(R.id.btn_one_click_login)
    private val number_pad: NumberPadView get() = findViewById(R.id.number_pad)
    private val progress_bar: LoadingView get() = findViewById(R.id.progress_bar)
    /**
     * These three are nullable because findViewById may not find them. They are only compared
     * against the focused view in the focus-search listener.
     */
    private val tvDEL: View? get() = findViewById(R.id.tvDEL)
    private val tvClear: View? get() = findViewById(R.id.tvClear)
    private val tvLogin: View? get() = findViewById(R.id.tvLogin)

    /**
     * Set only from the Oauth in handleOauth. restoreLoginType reads it to reset the UI that
     * matches the login path that failed.
     */
    private var loginType: LoginType? = null
    /**
     * Read from the "isChooseAccount" extra in initViews. On success it picks LogoutEvent over
     * LoginSuccessEvent.
     */
    private var isChooseAccount: Boolean = false
    /**
     * Becomes true once an SMS code has been sent, and false again when the user confirms the
     * phone-login exit dialog. applyLoginType shows the code tips only while this is true and the
     * phone item is the current type.
     */
    private var phoneCodeSent: Boolean = false
    private var qrDialog: QrCodeDialog? = null
    private var scanAnimator: ObjectAnimator? = null
    /**
     * Empty until a QR code arrives. Together with tvReRequest visibility, it decides whether the
     * scan path shows, resumes or re-requests a code.
     */
    private var qrCodeBase64: String = ""
    /**
     * Holds the tokens from before the current login attempt. It is kept only until the profile
     * load succeeds or fails.
     */
    private var tokenInfo: AccountTokenSnapshot? = null
    /**
     * Holds the session returned by installOauth for the attempt in flight. Both this and
     * tokenInfo must be non-null for a rollback to happen.
     */
    private var loginSession: AccountSessionSnapshot? = null
    /**
     * The request id sent with every poll. It is replaced each time a new QR code arrives.
     */
    private var tvLoginRequestId: String = " "
    /**
     * True when the Oauth transfer flag converts to 0. On a jump to the member center, it strips
     * the "userRewardCode" and "productList" extras.
     */
    private var noTransfer: Boolean = false
    /**
     * 5 seconds, i.e. 5000 ms between scan-result polls.
     */
    private val pollIntervalMs = TimeUnit.SECONDS.toMillis(5)
    /**
     * The single pending poll, if any. It is kept so cancelPolling can remove it from the handler.
     */
    private var pollingRunnable: Runnable? = null
    /**
     * A coroutine that shows a "please wait" toast 500 ms after a code is submitted. It is
     * cancelled when the phone login answers, so a quick reply never shows that toast.
     */
    private var phoneLoginJob: Job? = null

    /**
     * Defaults to an empty string when the extra is missing. It is passed to QR requests,
     * one-click login and phone login, and is posted as VisitorRewardCodeEvent on success when
     * non-blank and the member-card flag is set.
     */
    private val visitorRewardCode by lazy {
        intent?.getStringExtra("VISITOR_USE_REWARD_CODE") ?: ""
    }
    private val isVisitorRewardCodeMemberCard: Boolean by lazy {
        intent?.getBooleanExtra("IS_VISITOR_REWARD_CODE_MEMBER_CARD", false) ?: false
    }

    private val isNoTriggerFirstLogin by lazy {
        intent?.getBooleanExtra("IS_NO_TRIGGER_FIRST_LOGIN", false) ?: false
    }
    private val isJumpBeforeInit by lazy {
        intent?.getBooleanExtra("IS_JUMP_BEFORE_INIT", false) ?: false
    }
    private val isTryWatchToPay by lazy {
        intent?.getBooleanExtra("for_try_watch_to_pay_key", false) ?: false
    }
    /**
     * Kept only when the serialized extra really is a Class. Anything else becomes null, which
     * skips the post-login jump.
     */
    private val jumpFromClass by lazy {
        val c = intent?.getSerializableExtra("JUMP_BEFORE_INIT_CLASS")
        if (c is Class<*>) {
            c
        } else {
            null
        }
    }

    /**
     * The setup block runs with the view model as receiver. It shows the progress bar and
     * registers the five observers, so the bare `this` passed to OneClickLoginCallback is the
     * LoginViewModel, not the activity.
     */
    private val loginViewModel: LoginViewModel by getViewModel<LoginViewModel>(LoginViewModel::class.java) { owner ->
        progress_bar.visibility = View.VISIBLE
        liveData.observe(owner, QrCodeCallback(this@LoginActivity))
        boolLiveData.observe(owner, PhoneCodeCallback(this@LoginActivity))
        phoneCodeLiveData.observe(owner, PhoneLoginCallback(this@LoginActivity))
        oneClickLiveData.observe(owner, OneClickLoginCallback(this@LoginActivity, this))
        loginTypeLiveData.observe(owner, LoginTypeListener(this@LoginActivity))
    }
    /**
     * Its liveData carries the results of loginWithScan polls made by schedulePolling.
     */
    private val oneClickViewModel: UserLoginViewModel by getViewModel<UserLoginViewModel>(UserLoginViewModel::class.java) { owner ->
        liveData.observe(owner, LoginResultCallback(this@LoginActivity))
    }

    /**
     * loadUserInfo results arrive here. They are the final step of every login path.
     */
    private val qrViewModel: UserInfoViewModel by getViewModel<UserInfoViewModel>(UserInfoViewModel::class.java) { owner ->
        liveData.observe(owner, LoginSuccessCallback(this@LoginActivity))
    }

    // 本地保存的上次登录用户信息
    private val lastUserInfo by lazy {
        SpUtils.getParcelable("last_login_user_info", LastUserInfo::class.java)
    }

    /**
     * Each of the three entry items reports both gaining and losing focus. Losing focus sends the
     * same type with focused = false, which applyLoginType uses to scale the item back to 1.0 and
     * hide its arrow.
     */
    private val focusChangeListener2: View.OnFocusChangeListener = View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
        if (view === cl_one_click_item) {
            loginViewModel.setLoginType(LoginType.OneClick(hasFocus))
        } else if (view === cl_scan_item) {
            loginViewModel.setLoginType(LoginType.Scan(hasFocus))
        } else if (view === cl_phone_item) {
            loginViewModel.setLoginType(LoginType.PhoneCode(hasFocus))
        }
    }

    // 扫码动画的位移距离
    private val pollInterval by lazy {
        // The value is converted to pixels so the scan line travels the same visual distance on
        // any screen density.
        dpToPx(500)
    }

    /**
     * Called after a failed profile load so the user can retry the same way. For the phone path,
     * the pad goes back to phone entry. For scan, the QR code is cleared and the retry prompt
     * shown. One-click needs no reset.
     */
    private fun restoreLoginType() {
        when (loginType) {
            is LoginType.OneClick -> {

            }

            is LoginType.PhoneCode -> {
                number_pad.currentState = NumberPadView.State.Phone
            }

            is LoginType.Scan -> {
                showQrLogin()
            }

            else -> {

            }

        }

    }

    /**
     * The animator is created once and reused afterwards. On later calls it is cancelled and
     * restarted, so the line starts again from the top instead of stacking a second animation.
     */
    private fun startScanAnimation() {
        iv_scan_anim.visibility = View.VISIBLE
        scanAnimator.apply {
            if (this == null) {
                // The animation moves translationY from 0 to pollInterval pixels, then back in
                // REVERSE mode. With INFINITE repeats and a duration of 1800 ms, each sweep down
                // or up takes 1.8 s.
                scanAnimator = ObjectAnimator.ofFloat(
                    iv_scan_anim,
                    "translationY",
                    0f,
                    pollInterval.toFloat()
                )
                scanAnimator?.repeatMode = ValueAnimator.REVERSE
                scanAnimator?.repeatCount = ValueAnimator.INFINITE
                scanAnimator?.setDuration(1800)?.start()
                // The return here leaves startScanAnimation itself, not just the apply block, so a
                // new animator is not cancelled and restarted at once.
                return
            }
            this.cancel()
            this.start()
        }
    }

    // 发送获取用户信息广播
    private fun sendUserInfoBroadcast() {
        // The broadcast goes to another app on external-account devices before this screen closes.
        val intent = Intent("com.sh.pay.GET_USER_INFO")
        intent.putExtra("timestamp", "MyAccount" + System.currentTimeMillis())

        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps that are in the
        // stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        sendBroadcast(intent)
        LogUtils.dTag("UserInfoReceiver"," LoginPage sendGetUserInfoBroadcast")
    }

    /**
     * Puts the scan panel into the expired state: no animation, no polling, the QR image hidden
     * and the re-request prompt shown. That prompt being visible is what makes the next click or
     * focus fetch a new code.
     */
    private fun showQrLogin() {
        stopScanAnimation()
        cancelPolling()
        iv_big_qr_code.visibility = View.INVISIBLE
        tvReRequest.visibility = View.VISIBLE
        if (qrDialog?.isVisible == true) {
            qrDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * Called through LoginTypeListener every time loginTypeLiveData changes. It recomputes all
     * three items and panels from the given type, so any order of focus changes leads to the same
     * screen.
     */
    private fun applyLoginType(loginType: LoginType) {
        val isOneClick = loginType is LoginType.OneClick
        val isScan = loginType is LoginType.Scan
        val isPhoneCode = loginType is LoginType.PhoneCode
        val focused = loginType.focused

        // 焦点放大效果
        // 一键登录
        cl_one_click_item.scaleX = if (isOneClick && focused) 1.05f else 1.0f
        cl_one_click_item.scaleY = if (isOneClick && focused) 1.05f else 1.0f
        cl_one_click_item.isSelected = isOneClick && focused
        ic_one_click_arrow.visibility =
            if (isOneClick && focused) View.VISIBLE else View.GONE
        // 扫码登录
        cl_scan_item.scaleX = if (isScan && focused) 1.05f else 1.0f
        cl_scan_item.scaleY = if (isScan && focused) 1.05f else 1.0f
        cl_scan_item.isSelected = isScan && focused
        ic_scan_arrow.visibility =
            if (isScan && focused) View.VISIBLE else View.GONE
        // 验证码登录
        cl_phone_item.scaleX = if (isPhoneCode && focused) 1.05f else 1.0f
        cl_phone_item.scaleY = if (isPhoneCode && focused) 1.05f else 1.0f
        cl_phone_item.isSelected = isPhoneCode && focused
        ic_phone_arrow.visibility =
            if (isPhoneCode && focused) View.VISIBLE else View.GONE

        tv_phone_code_tips.visibility =
            if (isPhoneCode && phoneCodeSent) View.VISIBLE else View.GONE
        // 登录区域显示
        cl_one_click_content.visibility = if (isOneClick) View.VISIBLE else View.GONE
        // Example of the masking: "12345678901" has lastIndex 10, so indexes 3..6 are replaced,
        // giving "123****8901". A 5-char value "12345" has lastIndex 4, so 3..4 is replaced,
        // giving "123****". A blank phone shows just "****".
        lastUserInfo?.let {
            iv_one_click_avatar.glideLoad(
                it.avatar,
                R.drawable.default_user_avatar
            )
            tv_login_phone.text = if (it.phone.isNotBlank()) {
                it.phone.replaceRange(3.coerceAtMost(it.phone.lastIndex)..6.coerceAtMost(it.phone.lastIndex), "****")
            } else {
                "****"
            }
        }

        number_pad.visibility = if (isPhoneCode) View.VISIBLE else View.GONE
        cl_scan_content.visibility = if (isScan) View.VISIBLE else View.GONE
        // There are three scan outcomes. A refreshable type with the prompt showing or no code yet
        // requests a fresh 800×800 code. An existing, valid code resumes polling and animation.
        // Otherwise nothing changes. Every case returns early, so the cancel branch below runs
        // only for the other types.
        if (loginType is LoginType.Scan) {
            if (loginType.canRefreshQrcode
                && (tvReRequest.isShown || qrCodeBase64.isEmpty())
            ) {
                //需要重新请求二维码，取消轮询
                cancelPolling()
                // Polling is cancelled first so the old request id is not polled while the new
                // code loads. QrCodeCallback schedules polling again for the new id.
                loginViewModel.requestQrCode(800, 800, visitorRewardCode)
                return
            }
            if (!tvReRequest.isShown
                && qrCodeBase64.isNotEmpty()
            ) {
                //恢复二维码展示，重新轮询
                schedulePolling()
                startScanAnimation()
            }
            return
        } else {
            //其它登录方式，取消轮询
            cancelPolling()
            stopScanAnimation()
        }

    }


    private fun stopScanAnimation() {
        iv_scan_anim.visibility = View.GONE
        scanAnimator?.cancel()
    }

    /**
     * Schedules one poll pollIntervalMs later. The runnable schedules the next one itself, so
     * polling goes on every 5 s until cancelPolling runs or the activity is finishing or
     * destroyed.
     */
    private fun schedulePolling() {
        if (isFinishedOrDestoryed()) {
            return
        }
        // Any pending poll is dropped first, so at most one runnable is queued, even when this is
        // called again from QrCodeCallback or applyLoginType.
        cancelPolling()
        pollingRunnable = Runnable {
            LogUtils.d("LoginActivity", "定时轮询登录结果:" + tvLoginRequestId + "?")
            var dType: String = ""
            var dNum: String = ""
            // For devices matched by the two device checks, a model string and device token are
            // sent with the poll. Other devices send both as empty strings.
            if (isTcl()) {
                //如果是TCL电视，需要上报deviceInfo
                val sqlCommon = SqlCommon()
                dType = sqlCommon.getDeviceModel(this@LoginActivity.contentResolver)
                dNum = DeviceTokenReader.readDeviceToken(contentResolver)
                LogUtils.d("LoginActivity", "ISTCL:clientType : $dType,dNum:$dNum")
            }else if(isTclThunderbird()){
                //如果是雷鸟，需要上报deviceInfo
                dType = SystemPropertyUtil.get("ro.product.cust.model") ?: "unknown"
                dNum = DeviceTokenReader.readDeviceToken(contentResolver)
                LogUtils.d("LoginActivity", "isTclThunderbird:clientType : $dType,dNum:$dNum")
                LogUtils.d("LoginActivity", "getDevicesInfo ro.product.cust.model:${SystemPropertyUtil.get("ro.product.cust.model")}")
                Log.i("LoginActivity", "getDevicesInfo ro.product.cust.model:${SystemPropertyUtil.get("ro.product.cust.model")}")

            }
            oneClickViewModel.loginWithScan(tvLoginRequestId, dType, dNum, "")
            if (!isFinishedOrDestoryed()) {
                // The next poll is queued after the request is sent, not after its result. So a
                // failing or slow poll does not stop the cycle; only status 3, status 1 or
                // cancelPolling does.
                schedulePolling()
            }
        }
        handler.postDelayed(pollingRunnable!!, pollIntervalMs)
    }

    /**
     * Removes only the runnable stored in pollingRunnable. Clearing the field afterwards makes a
     * second call do nothing.
     */
    private fun cancelPolling() {
        pollingRunnable?.let { handler.removeCallbacks(it) }
        pollingRunnable = null
    }

    /**
     * The observer for loginTypeLiveData. It only forwards each new type to applyLoginType.
     */
    class LoginTypeListener(activity: LoginActivity) : (LoginType) -> Unit {
        private val activity = activity

        override fun invoke(loginType: LoginType) {
            activity.applyLoginType(loginType)
        }
    }

    /**
     * All three login paths end here. The tokens are installed first, then the profile is loaded
     * with session.revision, and the outcome arrives in LoginSuccessCallback.
     */
    private fun handleOauth(oauth: Oauth) {
        // The snapshot is taken before installOauth replaces the tokens, so it holds the tokens
        // that were current before this login; LoginSuccessCallback.onError hands it back to
        // restoreIfCurrent together with the new session.
        tokenInfo = AccountTokenService.currentTokens()
        // Stored so restoreLoginType can return the UI to the same path if loading the profile
        // fails.
        loginType = oauth.loginType
        val session = AccountTokenService.installOauth(oauth, "login_activity")
        loginSession = session
        oauth.transferFlag?.let {
            noTransfer = it.toInt() == 0
        }

        qrViewModel.loadUserInfo(session.revision)
    }

    /**
     * 扫码登录结果轮询的回调监听
     */
    class LoginResultCallback(activity: LoginActivity) : LoginResultObserver() {
        private val activity = activity
        /**
         * Only a toast is shown; the self-rescheduling runnable keeps polling after an error.
         */
        override fun handleError(msg: String, code: Int) {
            ToastUtils.showShort(msg + ":" + code)
        }

        override fun handleSuccess(userLoginResultRsp: UserLoginResultRsp) {
            LogUtils.d("LoginActivity", "登录结果查询:" + userLoginResultRsp.status)
            // Status 3 stops polling and goes on with the returned Oauth. Status 1 moves to the
            // expired state through showQrLogin. Any other status leaves polling running for the
            // next round.
            when (userLoginResultRsp.status) {
                3 -> {
                    activity.cancelPolling()
                    activity.handleOauth(userLoginResultRsp.oauth)
                }
                1 -> {
                    activity.showQrLogin()
                }
            }
        }

    }

    class PhoneLoginCallback(activity: LoginActivity) : OauthDataObserver() {
        private val activity = activity
        override fun handleError(msg: String, code: Int) {
            // The pending "verifying" toast is cancelled, and the entered code is cleared so the
            // user can type it again.
            activity.phoneLoginJob?.cancel()
            activity.number_pad.clearCode()
            LogUtils.d("LoginActivity", "验证码登录失败" + msg + ":" + code)
            ToastUtils.showLong(msg)
        }

        override fun handleOauth(oauth: Oauth) {
            activity.phoneLoginJob?.cancel()
            // These two saved keys are removed before the new tokens are installed, the same as
            // when a QR code is received.
            SpUtils.removeKey("SP_ACCOUNT_ID")
            SpUtils.removeKey("SP_UNION_ID")
            activity.handleOauth(oauth)
        }

    }

    class PhoneCodeCallback(activity: LoginActivity) : BooleanResultObserver() {
        private val activity = activity

        override fun handleError(msg: String, code: Int) {
            LogUtils.d("LoginActivity", "获取手机验证码失败:" + msg + ":" + code)
            ToastUtils.showShort("获取手机验证码失败:" + msg)
            activity.number_pad.cancelCount()
        }

        /**
         * A successful send moves the pad from phone entry to code entry and starts its countdown.
         * phoneCodeSent keeps the tips visible when applyLoginType runs again.
         */
        override fun handleResult(res: Boolean) {
            activity.number_pad.currentState = NumberPadView.State.Code
            activity.number_pad.startCountDown()
            activity.tv_phone_code_tips.visibility = View.VISIBLE
            activity.phoneCodeSent = true
            ToastUtils.showShort("验证码发送成功")

        }
    }

    class QrCodeCallback(activity: LoginActivity) : UserLoginQrObserver() {
        private val activity = activity

        override fun handleError(msg: String, code: Int) {
            LogUtils.d("LoginActivity", "获取登录二维码失败:$msg:$code")
            activity.progress_bar.visibility = View.GONE
            // Shows the re-request prompt, so clicking or refocusing the scan item tries again.
            activity.showQrLogin()
            ToastUtils.showShort("获取登录二维码失败:$msg:$code")
        }

        override fun handleQrCode(qrCode: UserLoginQrRsp) {
            // The same two saved keys are removed as in the phone login path.
            SpUtils.removeKey("SP_ACCOUNT_ID")
            SpUtils.removeKey("SP_UNION_ID")
            LogUtils.d("LoginActivity", "获取登录二维码成功")
            activity.progress_bar.visibility = View.GONE
            activity.startScanAnimation()
            activity.tvReRequest.visibility = View.GONE
            // 获取二维码URL展示并调起扫码定时查询信息
            activity.iv_big_qr_code
                .apply {
                    visibility = View.VISIBLE
                    glideLoad(qrCode.qrCodeBase64)
                }

            // A null code or id is stored as an empty string. An empty qrCodeBase64 later makes
            // applyLoginType request a new code, and the click handler skip the dialog.
            activity.qrCodeBase64 = qrCode.qrCodeBase64 ?: ""
            activity.tvLoginRequestId = qrCode.tvLoginRequestId ?: ""
            // Polling starts only after the request id has been stored, so the first poll uses
            // this code's id.
            activity.schedulePolling()
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "login_page",
                "login_page_show",
                "-1",
                LogDataUtil.defaultValue())
        }
    }

    class OneClickLoginCallback(
        activity: LoginActivity, loginViewModel: LoginViewModel
    ) : OauthResultObserver() {
        private val activity = activity
        private val loginViewModel = loginViewModel
        override fun handleError(msg: String, code: Int) {
            // For code 3000, the saved refresh token is invalidated and the one-click item and
            // panel are hidden. Then Scan(true, true) is set, which, with no code loaded yet,
            // requests a QR code at once. Other codes show the message and code and leave the
            // screen as it is.
            if (code == 3000) {
                ToastUtils.showLong("账号信息已过期，请重新登陆")
                // 作废上次登录信息并切换为扫码登录
                activity.lastUserInfo?.refreshToken?.let {
                    AccountTokenService.invalidateRefreshToken(it, "one_click_expired")
                }
                activity.cl_one_click_item.visibility = View.GONE
                activity.cl_one_click_content.visibility = View.GONE
                loginViewModel.setLoginType(LoginType.Scan(true, true))

            } else {
                LogUtils.d("LoginActivity", "一键登录失败:" + msg + ":" + code)
                ToastUtils.showLong(msg + "[" + code + "]")
            }
        }

        override fun handleOauth(oauth: Oauth) {
            activity.handleOauth(oauth)
        }

    }

    class LoginSuccessCallback(activity: LoginActivity) : UserInfoObserver() {
        private val activity = activity

        /**
         * If the pending session is still current, the earlier tokens are restored. The reason
         * string is passed along with them. Both fields are then cleared, so a later error cannot
         * roll back twice.
         */
        override fun onError(msg: String, code: Int) {
            LogUtils.d("LoginActivity", "登录用户信息获取失败，请重新登录")
            ToastUtils.showShort("用户信息获取失败,请重新登录" + msg + ":" + code)
            val pending = activity.loginSession
            val tokens = activity.tokenInfo
            if (pending != null && tokens != null) {
                AccountTokenService.restoreIfCurrent(pending, tokens, "login_activity_user_info_fail")
            }
            activity.tokenInfo = null
            activity.loginSession = null
            activity.restoreLoginType()

        }

        /**
         * Both snapshots are cleared first, because the installed tokens are now kept.
         */
        override fun onSuccess(userInfoRsp: UserInfoRsp) {
            activity.tokenInfo = null
            activity.loginSession = null
            LogUtils.d("LoginActivity", "登录获取用户信息成功：" + userInfoRsp.vipStatus)
            if (activity.isChooseAccount) {
                EventBusUtils.eventbusPost(LogoutEvent(""))
            } else {
                EventBusUtils.eventbusPost(LoginSuccessEvent(""))
            }
            if (activity.visitorRewardCode.isNotBlank() && activity.isVisitorRewardCodeMemberCard) {
                EventBusUtils.eventbusPost(VisitorRewardCodeEvent(activity.visitorRewardCode))
            }
            //登录成功 打点
            val app = MainApplicationLike.application()
            // The login type is read from the view model, not from the loginType field, so the dot
            // records the last type set through setLoginType.
            val loginType = activity.loginViewModel.loginTypeLiveData.value
            MddLogApi.eventDot(
                app,
                "login_page",
                "login_success",
                LogDataUtil.getStr(loginType?.dotType.toString()),
                LogDataUtil.defaultValue())

            // TriggerHelper.rewardReady is set only when neither IS_JUMP_BEFORE_INIT nor
            // IS_NO_TRIGGER_FIRST_LOGIN was passed.
            if (!(activity.isJumpBeforeInit || activity.isNoTriggerFirstLogin)) {
                TriggerHelper.rewardReady = true
            }
            ToastUtils.showCrossActivity("登录成功，跳转中", Toast.LENGTH_LONG)

            // A jump happens only when IS_JUMP_BEFORE_INIT is set and jumpFromClass is a real
            // class. The member center is skipped when the caller came from try-watch-to-pay and
            // the user is already VIP. Any other class is opened with all of this screen's extras
            // copied.
            if (activity.isJumpBeforeInit) {
                //有特殊跳转要求
                if (null != activity.jumpFromClass) {
                    if (activity.jumpFromClass == MemberCenterActivity::class.java) {
                        if (!(activity.isTryWatchToPay && UserInfoManager.isVip())) {
                            val intent = MemberCenterActivity.createIntent().apply {
                                putExtras(activity.intent)

                            }
                            if (activity.noTransfer) {
                                intent.removeExtra("userRewardCode")
                                intent.removeExtra("productList")
                            }
                            startIntent(intent, activity)
                        }

                    } else {
                        val intent = Intent(activity, activity.jumpFromClass).apply {
                            putExtras(activity.intent)

                        }
                        startIntent(intent)
                    }
                }
            }
            // The activity finishes with RESULT_OK whether or not a jump was made, so callers of
            // startLoginForResult see success either way.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

    }

    companion object {
        /**
         * 构建启动登录页的 Intent
         *
         * @param isChooseAccount 是否更换用户
         * @param visitorUseRewardCode 游客使用的奖励码
         * @param isVisitorRewardCodeMemberCard 奖励码是否为会员卡
         * @param isNoTriggerFirstLogin 是否不触发首次登录
         * @param isJumpBeforeInit  登录成功后是否跳转指定页面
         * @param jumpFromClass 登录成功后要跳转的页面类 isJumpBeforeInit 为true时有效
         * @param intent 附加到登录页的数据，跳转指定页面时一并携带
         */
        fun buildLoginIntent(
            isChooseAccount: Boolean = false,
            visitorUseRewardCode: String = "",
            isVisitorRewardCodeMemberCard: Boolean = false,
            isNoTriggerFirstLogin: Boolean = false,
            isJumpBeforeInit: Boolean = false,
            jumpFromClass: Class<*>? = null,
            intent: Intent? = null
        ): Intent {
            // The caller's extras are copied first, and the named login keys are written
            // afterwards. So a key with the same name in the passed intent is overwritten by the
            // explicit argument.
            return Intent(MainApplicationLike.application(), LoginActivity::class.java).apply {
                if (null != intent) {
                    putExtras(intent)
                }
                putExtra("isChooseAccount", isChooseAccount)
                putExtra("VISITOR_USE_REWARD_CODE", visitorUseRewardCode)
                putExtra("IS_VISITOR_REWARD_CODE_MEMBER_CARD", isVisitorRewardCodeMemberCard)
                putExtra("IS_NO_TRIGGER_FIRST_LOGIN", isNoTriggerFirstLogin)
                putExtra("IS_JUMP_BEFORE_INIT", isJumpBeforeInit)
                putExtra("JUMP_BEFORE_INIT_CLASS", jumpFromClass)
            }
        }

        fun startLogin(
            context: Context? = null,
            isChooseAccount: Boolean = false,
            visitorUseRewardCode: String = "",
            isVisitorRewardCodeMemberCard: Boolean = false,
            isNoTriggerFirstLogin: Boolean = false,
            isJumpBeforeInit: Boolean = false,
            jumpFromClass: Class<*>? = null,
            intent: Intent? = null
        ) {
            // Passes the context through to startIntent; its null default is handled by that
            // helper.
            startIntent(
                buildLoginIntent(
                    isChooseAccount,
                    visitorUseRewardCode,
                    isVisitorRewardCodeMemberCard,
                    isNoTriggerFirstLogin,
                    isJumpBeforeInit,
                    jumpFromClass,
                    intent
                ), context
            )
        }

        fun startLoginForResult(
            activity: Activity,
            requestCode: Int = 10086,
            isChooseAccount: Boolean = false,
            visitorUseRewardCode: String = "",
            isVisitorRewardCodeMemberCard: Boolean = false,
            isNoTriggerFirstLogin: Boolean = false,
            isJumpBeforeInit: Boolean = false,
            jumpFromClass: Class<*>? = null,
            intent: Intent? = null
        ) {
            // RESULT_OK is set by LoginSuccessCallback before finish. Any other way out of the
            // screen leaves the result unset.
            activity.startActivityForResult(
                buildLoginIntent(
                    isChooseAccount,
                    visitorUseRewardCode,
                    isVisitorRewardCodeMemberCard,
                    isNoTriggerFirstLogin,
                    isJumpBeforeInit,
                    jumpFromClass,
                    intent
                ), requestCode
            )
        }

    }

    /**
     * While the phone pad is in code-entry state, Back opens an exit dialog instead of closing.
     * The "phone_login_exit_request" fragment result handled in setupListeners decides what
     * happens next.
     */
    override fun onBackPressed() {
        if (loginViewModel.loginTypeLiveData.value is LoginType.PhoneCode) {
            if (number_pad.currentState == NumberPadView.State.Code) {
                PhoneLoginExitDialog.newInstance().showExitDialog(supportFragmentManager)
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Stops the handler polls and the animator so neither outlives the activity. It also drops the
     * dialog and the image references, and lets the loading view and pad release their resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (qrDialog?.isVisible == true) {
            qrDialog?.dismissAllowingStateLoss()
            qrDialog = null
        }
        cancelPolling()
        stopScanAnimation()
        iv_detail.setImageBitmap(null)
        iv_scan_anim.setImageBitmap(null)
        iv_scan.setImageBitmap(null)
        iv_detail.background = null
        iv_scan_anim.background = null
        iv_scan.background = null
        iv_scan.setImageDrawable(null)
        iv_detail.setImageDrawable(null)
        iv_scan_anim.setImageDrawable(null)
        iv_big_qr_code.setImageDrawable(null)
        progress_bar.release()
        number_pad.releaseCount()
    }

    override fun onPause() {
        super.onPause()
        // Sends lastTimestamp, as kept by the base activity, as the page_stay value each time the
        // screen is paused.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "login_page",
            "page_stay",
            lastTimestamp.toString(),
            LogDataUtil.defaultValue())
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * On external-account or login-blocked devices, the screen closes before showing anything.
     * External-account devices first send the user-info broadcast.
     */
    override fun beforeSetContent(savedInstanceState: Bundle?) {
        super.beforeSetContent(savedInstanceState)
        if (isExternalAccountDevice() || isLoginBlockedDevice()) {
            if (isExternalAccountDevice()) {
                //发送广播
                sendUserInfoBroadcast()
            }
            finish()
            return
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.app_activity_login_media_rewind
    }

    override fun initViews(savedInstanceState: Bundle?) {
        isChooseAccount = intent.getBooleanExtra("isChooseAccount", false)
        LogUtils.d("LoginActivity", "是否切换账号:$isChooseAccount")
    }

    /**
     * Wires up the three ways to log in, along with the rules that move focus between them.
     */
    override fun setupListeners() {
        // A confirmed exit from the code step resets the pad to phone entry and hides the tips.
        // Clearing phoneCodeSent keeps applyLoginType from showing the tips again.
        supportFragmentManager.setFragmentResultListener("phone_login_exit_request", this) { _, bundle ->
            if (bundle.getBoolean("result_exit")) {
                number_pad.currentState = NumberPadView.State.Phone
                tv_phone_code_tips.visibility = View.GONE
                phoneCodeSent = false
            }
        }
        cl_scan_item.onFocusChangeListener = focusChangeListener2
        cl_phone_item.onFocusChangeListener = focusChangeListener2
        cl_one_click_item.onFocusChangeListener = focusChangeListener2
        //最近登录用户一键登录
        btn_one_click_login.apply {
            onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    setTypeface(null, Typeface.BOLD)
                } else {
                    setTypeface(null, Typeface.NORMAL)
                }
            }
            // Tries one-click login with the saved refresh token. If no last user is saved, only a
            // toast appears.
            setOnClickListener {
                val info = lastUserInfo
                if (info != null) {
                    loginViewModel.loginByOneClick(info.refreshToken, visitorRewardCode)
                } else {
                    ToastUtils.showShort("最近登录的用户信息有误，请尝试其他登录方式")
                }
            }
        }
        //点击时拉起dialog展示二维码
        cl_scan_item.setOnClickListener {
            //如果二维码过期，重新请求二维码
            if (tvReRequest.isShown) {
                cancelPolling()
                loginViewModel.requestQrCode(800, 800, visitorRewardCode)
            } else if (qrCodeBase64.isNotEmpty()) {
                qrDialog?.setCode(qrCodeBase64)
                    ?.setMessage(resources.getString(R.string.qr_code_big_login_detail))
                    ?.show(supportFragmentManager)
            }
        }
        number_pad.onActionClickListener = View.OnClickListener { _ ->
            loginViewModel.requestSmsCode(number_pad.getPhone())
        }
        // Each completed code starts a fresh 500 ms "please wait" job, replacing any earlier one.
        // The request is sent with buildSignature().
        number_pad.onCodeInputFinishListener = NumberPadView.CodeInputFinishListener { phone, code ->
            // 取消上一次校验，启动新的协程校验延迟提示
            phoneLoginJob?.cancel()
            phoneLoginJob = lifecycleScope.launch {
                delay(500)
                ToastUtils.showShort("正在校验中，请耐心等待")
            }
            loginViewModel.loginByPhoneCode(buildSignature(), phone, code, visitorRewardCode)
        }
        // Three cases change the default focus search. From the one-click button, every direction
        // except left returns null. Right from the phone item goes to the pad's last focused key.
        // Down from the delete, clear or login keys during a countdown returns null. All other
        // moves keep superResult.
        root_login.setOnFocusSearchListener { focused, direction, superResult ->
            LogUtils.d("LoginActivity", "focused:$focused", "direction:$direction", "superResult:$superResult")
            if (focused == btn_one_click_login && direction != View.FOCUS_LEFT) {
                null
            } else if (focused == cl_phone_item && direction == View.FOCUS_RIGHT) {
                number_pad.lastFocusedView
            } else if ((focused == tvDEL || focused == tvClear
                        || focused == tvLogin) && direction == View.FOCUS_DOWN && number_pad.isCountdown()
            ) {
                null
            } else {
                superResult
            }

        }
    }

    /**
     * The initial login type is set only here, after the dialog is created. That first
     * setLoginType starts the applyLoginType chain, so a saved last user opens on one-click, and
     * otherwise scan opens and requests a code.
     */
    override fun initData() {
        number_pad.disableFocusScale()
        number_pad.disableFocusBorder()
        btn_one_click_login.disableFocusBorder()
        cl_one_click_item.disableFocusScale()
        cl_scan_item.disableFocusScale()
        cl_phone_item.disableFocusScale()
        iv_detail.glideLoad(R.drawable.one_click_login_bg)
        iv_scan_anim.glideLoad(R.drawable.loading_step)
        iv_scan.glideLoad(R.drawable.qr_gif)
        //创建二维码弹窗
        qrDialog = QrCodeDialog()
        if (null != lastUserInfo) {
            cl_one_click_content.background = LoginGradientStrokeDrawable()
            loginViewModel.setLoginType(LoginType.OneClick(true))
        } else {
            cl_one_click_item.visibility = View.GONE
            cl_one_click_content.visibility = View.GONE

            loginViewModel.setLoginType(LoginType.Scan(true, true))
        }
    }
}
