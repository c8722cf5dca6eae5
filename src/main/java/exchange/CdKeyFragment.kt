/*
 * Runs a TV screen where the user enters an exchange code on a 36-key on-screen grid keyboard and
 * submits it through ExchangeViewModel. Key clicks append to keyBuffer, and etInput is rewritten
 * from it. Delete and clear edit the same buffer. Confirm goes through login, empty-input,
 * in-flight, debounce and dialog checks before calling viewModel.exchange. Results come back
 * through the observers registered in the viewModel delegate: the exchange result is shown in a
 * reused dialog, and the page config sets the background. A custom focus search on the container
 * wraps left and right focus between the first and last keys of each 12-key row.
 */
package exchange

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.device.isSessionActive
import app.device.startIntent
import app.dialog.ExchangeCodeDialog
import app.search.CdKeyRepository
import app.search.CdKeyItem
import app.ui.exchange.CdKeyRecordFragment
import app.user.UserInfoManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.cdkey.FullKeyboardItemView
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideBigBackground
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import pages.PageRouter
import mvvm.ViewModelHost.Companion.getViewModel

/**
 * 兑换码输入界面
 */
class CdKeyFragment : BaseFragment() {

    /**
     * Log tag passed to every LogUtils call in this fragment.
     */
    private val tag = "CdKeyFragment"

    /**
     * The code being typed. Key clicks, delete and clear change this buffer first and then copy it
     * into etInput. It is replaced by a new builder when initView receives a prefilled code, so
     * later key presses append after that code.
     */
    var keyBuffer = StringBuilder()

    companion object {
        // Bundle key under which buildIntent stores the prefilled code and initView reads it back.
        private val ARG_CDKEY_KEY = "CdKeyFragmentCDKEY"

        fun getArgKey(): String = ARG_CDKEY_KEY

        // Packs cdKey under getArgKey and asks PageRouter for an intent of page type
        // "PAGE_TYPE_CDKEY". The default empty string reaches initView as a non-null empty value,
        // which skips the prefill branch.
        fun buildIntent(cdKey: String = ""): Intent {
            val args = bundleOf(getArgKey() to cdKey)
            return PageRouter.createIntent("PAGE_TYPE_CDKEY", args)
        }

        /**
         * 跳转兑换码页面
         */
        fun start(context: Context, cdKey: String = "") {
            val intent = buildIntent(cdKey)

            startIntent(intent, context)
        }
    }

    /**
     * Set only in initView, and only when the argument is non-null; it stays null otherwise.
     */
    var cdKey: String? = null

    /**
     * 适配器
     */
    private val keyboardAdapter by lazy {
        // The adapter holds the keyboardItems list itself, so loadKeyboardItems can fill that list
        // and then call notifyDataSetChanged to show the keys.
        CdKeyAdapter(keyboardItems)
    }
    /**
     * 改造GridLayoutManager
     */
    private val layoutManager by lazy {
        // 12 spans per row. With 36 keys this gives three rows, and the row edges 0/11, 12/23 and
        // 24/35 used in onFocusSearch and the scroll helpers depend on it.
        EnhanceGridLayoutManager(context, 12)
    }

    /**
     * 键盘数据
     */
    private val keyboardItems = mutableListOf<CdKeyItem>()

    /**
     * The observers are registered with the owner when the view model is obtained. Exchange
     * results go to onExchangeResult and page config results go to onPageConfigResult.
     */
    private val viewModel: ExchangeViewModel by getViewModel(ExchangeViewModel::class.java) { owner ->
        exchangeCodeResult.observe(owner) { onExchangeResult(it) }
        pageConfigResult.observe(owner) { onPageConfigResult(it) }
    }

    /**
     * Set true just before viewModel.exchange and back to false only in onExchangeResult. While it
     * is true, onConfirmClicked returns without a toast.
     */
    private var isSubmitting = false

    /**
     * A single dialog instance is reused for every exchange result.
     */
    private val loadingDialog by lazy { ExchangeCodeDialog() }

    /**
     * Builds the dialog text as JSON. On success with data, the text is the serialized response.
     * On success with null data, it is an empty string. On failure, a new ExchangeCodeRsp with a
     * retry message and false is serialized instead, so the dialog always receives text in the
     * same JSON form.
     */
    private fun onExchangeResult(res: IHttpRes<ExchangeCodeRsp>) {
        val msg = if (res.httpIsSuccess) {
            res.data?.let {
                val exchangeCodeRsp = it as ExchangeCodeRsp
                LogUtils.w(tag, "用户兑换：${res.returnCode} --- $exchangeCodeRsp")
                GsonUtils.toJson(exchangeCodeRsp)
            } ?: ""
        } else {
            LogUtils.w(tag, "用户兑换：${res.returnCode} --- ${res.returnMsg}")
            val data = ExchangeCodeRsp("兑换失败，请稍后重试", false)
            GsonUtils.toJson(data)
        }
        val loadingDialog = loadingDialog
        // A result dialog still on screen is dismissed first, so the same instance can be shown
        // again with the new text.
        if (loadingDialog.isVisible) {
            loadingDialog.dismiss()
        }
        loadingDialog.showWithText(requireActivity().supportFragmentManager, msg)
        // Cleared after success and after failure alike, so the user can submit again once the
        // dialog has appeared.
        isSubmitting = false
    }

    /**
     * newUrl stays empty unless the call succeeded, data is non-null and backgroundImageUrl is
     * non-empty. Only then is the remote image loaded as the background.
     */
    private fun onPageConfigResult(res: IHttpRes<GetExchangePageConfigRsp>) {
        var newUrl: String? = ""
        if (res.httpIsSuccess) {
            res.data?.let {
                val pageConfigRsp = it as GetExchangePageConfigRsp
                if (!pageConfigRsp.backgroundImageUrl.isNullOrEmpty()) {
                    newUrl = pageConfigRsp.backgroundImageUrl
                    (requireActivity() as TvBaseActivity).backgroundManager
                        .glideBigBackground(requireActivity(), newUrl)
                }
                LogUtils.w(tag, "查询兑换页配置：${res.returnCode} --- $pageConfigRsp")
            }
        } else {
            LogUtils.w(tag, "查询兑换页配置失败：${res.returnCode} --- ${res.returnMsg}")
        }
        // Failure, null data or an empty URL all fall back to the bundled exchange background
        // drawable.
        if (newUrl.isNullOrEmpty()) {
            (requireActivity() as TvBaseActivity).backgroundManager
                .glideBigBackground(requireContext(), R.drawable.icon_exchange_background)
        }
    }

    /**
     * 布局id
     */
    override fun layoutId(): Int = R.layout.cdkey_activity

    /**
     * Nothing is loaded here; the keyboard data and page config are requested from initView.
     */
    override fun initData() {
    }

    /**
     * The steps run in order: container focus setup, prefill from arguments, focus-search hook,
     * keyboard setup, then key data and page config.
     */
    override fun initView() {
        requireView().findViewById<TvConstraintLayout>(R.id.cslContainer).disableFocusScale()
        requireView().findViewById<TvConstraintLayout>(R.id.cslContainer).disableFocusBorder()

        // Requires arguments on the fragment, as buildIntent provides them; the cast to Bundle
        // fails when they are absent.
        val cdkey = (arguments as Bundle).getString(ARG_CDKEY_KEY)
        if (cdkey != null) {
            this.cdKey = cdkey
            // With a non-empty code, the buffer and field are filled and the placeholder is
            // hidden. The confirm button is focused after 1000 ms, which is later than the 100 ms
            // focus on the keyboard posted in setupKeyboard, so the confirm button ends up
            // focused.
            if (!TextUtils.isEmpty(cdKey) && cdKey?.isNotEmpty() == true) {
                keyBuffer = StringBuilder(cdkey)
                requireView().findViewById<EditText>(R.id.etInput).setText(cdKey)
                requireView().findViewById<TextView>(R.id.tvPlaceHolder).visibility = View.GONE

                requireView().findViewById<Button>(R.id.btnActivateBtn).postDelayed({ focusConfirmButton() },
                    1000)
            }
        }

        // Every focus search inside the container passes through onFocusSearch, which may replace
        // the default result.
        requireView().findViewById<TvConstraintLayout>(R.id.cslContainer).setOnFocusSearchListener { focused, direction, superResult ->
            onFocusSearch(focused, direction, superResult)
        }

        requireView().findViewById<EditText>(R.id.etInput).moveCursorToEnd()

        // The adapter and layout manager are attached before loadKeyboardItems fills the list and
        // notifies the adapter.
        setupKeyboard()
        loadKeyboardItems()

        requireView().findViewById<Button>(R.id.btnInstructionsBtn).setOnClickListener {
            onHelpClicked(it)
        }
    }

    /**
     * 设置焦点监听
     */
    private fun onFocusSearch(focused: View?, direction: Int, superResult: View?): View? {
        LogUtils.d(tag,
            "CdKeyActivity: cslContainer",
            "focused ${focused}",
            "superResult $superResult",
            "direction $direction")

        //设置手动计算焦点
        when (direction) {
            // Moving left with no default target from a row's first key wraps focus to that row's
            // last key. For example, position 12 requests child 23 and then scrolls to 23. Row one
            // returns the new view, while rows two and three return the current view after
            // requesting focus. Other keys with no target keep focus where it is.
            View.FOCUS_LEFT -> {
                //left
                if (focused is FullKeyboardItemView && superResult == null) {
                    // getChildAt takes an index among the attached children, so these numbers
                    // match adapter positions only while all keys from position 0 are laid out.
                    return when (focused.getTag(R.id.key_last_item_position) as Int) {
                        0 -> {
                            val rowEnd: View =
                                requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(11)
                            rowEnd.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowOneEnd()
                            }
                            rowEnd
                        }
                        12 -> {
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(23)
                                ?.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowTwoEnd()
                            }
                            focused
                        }
                        24 -> {
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(35)
                                ?.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowThreeEnd()
                            }
                            focused
                        }
                        else -> focused
                    }
                } else if (focused is AppCompatButton) {
                    // Moving left from the delete button, when nothing is found, goes to the
                    // activate button.
                    when (focused.id) {
                        R.id.btnDeleteBtn -> {
                            if (superResult == null) {
                                return requireView().findViewById<Button>(R.id.btnActivateBtn)
                            }
                        }
                    }
                }
            }
            // This mirrors the left case: moving right from a row's last key (11, 23 or 35), with
            // no default target, wraps focus to that row's first key (0, 12 or 24).
            View.FOCUS_RIGHT -> {
                //right
                if (focused is FullKeyboardItemView && superResult == null) {
                    return when (focused.getTag(R.id.key_last_item_position) as Int) {
                        11 -> {
                            val rowStart: View =
                                requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(0)
                            rowStart.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowOneStart()
                            }
                            rowStart
                        }
                        23 -> {
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(12)
                                ?.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowTwoStart()
                            }
                            focused
                        }
                        35 -> {
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).getChildAt(24)
                                ?.requestFocus()
                            requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)?.post {
                                scrollToRowThreeStart()
                            }
                            focused
                        }
                        else -> focused
                    }
                } else if (focused is AppCompatButton) {
                    // Moving right from the activate button, when nothing is found, goes to the
                    // delete button.
                    if (focused.id == R.id.btnActivateBtn) {
                        if (superResult == null) {
                            return requireView().findViewById<Button>(R.id.btnDeleteBtn)
                        }
                    }
                }
            }
        }
        // Other directions, other views, and searches where the default found a target all keep
        // the default result.
        return superResult
    }

    /**
     * 滚动
     */
    private fun scrollToTopAndFocus() {
        // Used 100 ms after setup to bring the first key into view and move focus into the
        // keyboard.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(0)
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).requestFocus()
    }

    /**
     * 第一行结尾
     */
    private fun scrollToRowOneEnd() {
        // Posted after the left wrap from key 0, so the last key of row one stays visible.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(11)
    }

    /**
     * 第二行结尾
     */
    private fun scrollToRowTwoEnd() {
        // Posted after the left wrap from key 12.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(23)
    }

    /**
     * 第三行结尾
     */
    private fun scrollToRowThreeEnd() {
        // Posted after the left wrap from key 24.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(35)
    }

    /**
     * 第一行开始
     */
    private fun scrollToRowOneStart() {
        // Posted after the right wrap from key 11.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(0)
    }

    /**
     * 第二行开始
     */
    private fun scrollToRowTwoStart() {
        // Posted after the right wrap from key 23.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(12)
    }

    /**
     * 第三行开始
     */
    private fun scrollToRowThreeStart() {
        // Posted after the right wrap from key 35.
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).scrollToPosition(24)
    }

    /**
     * 初始化焦点
     */
    private fun focusConfirmButton() {
        // Uses view? because it runs from a 1000 ms delayed post. If the view is gone by then, the
        // call does nothing.
        view?.findViewById<Button>(R.id.btnActivateBtn)?.requestFocus()
    }

    /**
     * 获取键盘数据源
     */
    private fun loadKeyboardItems() {
        // Builds keys 1 to 36, matching each to mipmap resources named by its number.
        // getIdentifier returns 0 when a name is missing. Labels come from repository.keys[i]
        // starting at index 1, so keys needs at least 37 entries. item.index is 1-based while
        // adapter positions are 0-based.
        val packageName = requireActivity().packageName
        for (i in 1..36) {
            val item = CdKeyItem()
            item.normalIcon = (resources.getIdentifier("keyboard_cdkey_normal_$i",
                "mipmap",
                packageName))
            item.focusIcon = (resources.getIdentifier("keyboard_cdkey_focus_$i",
                "mipmap",
                packageName))
            item.keyText = repository.keys[i]
            item.index = i
            keyboardItems.add(item)
        }
        keyboardAdapter.notifyDataSetChanged()

        // The page config request is made here, after the keys are set up, and its result arrives
        // in onPageConfigResult.
        viewModel.fetchPageConfig()
    }

    /**
     * 初始化键盘数据
     */
    private fun setupKeyboard() {
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).adapter = keyboardAdapter
        //禁用动画
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).itemAnimator = null
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard).layoutManager = layoutManager
        //做焦点查找防抖间隔
        layoutManager.limitFocusSearchInterval(200)

        val offsetDecoration = OffsetDecoration()
        offsetDecoration.addOffsetForType(OffsetDecoration.Offset(0, 0, -1))
        requireView().findViewById<TvRecyclerView>(R.id.rvKeyboard)
            .addItemDecoration(offsetDecoration)

        // The adapter must tag each item view with its CdKeyItem and with key_last_item_position.
        // The casts here and in onFocusSearch depend on those tags.
        keyboardAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val data = viewHolder.itemView.tag as CdKeyItem
                LogUtils.d(tag, "点击键盘：${data.keyText}")
                // Each click appends one key label and rewrites the whole field. The text watcher
                // then hides the placeholder and moves the cursor to the end.
                keyBuffer.append(data.keyText)
                requireView().findViewById<EditText>(R.id.etInput).setText(keyBuffer.toString())
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder,
                                           focusView: View,
                                           hasFocus: Boolean) {
                val activity = activity
                // Focus events that arrive while the activity is finishing or destroyed are
                // ignored, so no image load starts.
                if (activity != null && activity.isFinishedOrDestoryed()) return

                val itemView = viewHolder.itemView
                val item = itemView.tag as CdKeyItem
                val position = itemView.getTag(R.id.key_last_item_position) as Int
                // The focused key shows its focus icon and the unfocused key shows its normal
                // icon.
                if (hasFocus) {
                    LogUtils.d(tag, "hasFocus ItemPosition: $position")
                    val ivKeyBg = itemView.findViewById<ImageView>(R.id.ivKey)
                    ivKeyBg.glideLoad(item.focusIcon)
                } else {
                    val ivKeyBg = itemView.findViewById<ImageView>(R.id.ivKey)
                    ivKeyBg.glideLoad(item.normalIcon)
                }
            }

        })
        // Delayed by 100 ms so the recycler has laid out its children before it scrolls and takes
        // focus.
        uiHandler.postDelayed({
            scrollToTopAndFocus()
        }, 100)

        //删除按钮
        requireView().findViewById<Button>(R.id.btnDeleteBtn).setOnClickListener {
            onDeleteClicked(it)
        }
        //清空按钮
        requireView().findViewById<Button>(R.id.btnClearBtn).setOnClickListener {
            onClearClicked(it)
        }
        //确定按钮
        requireView().findViewById<Button>(R.id.btnActivateBtn).setOnClickListener {
            onConfirmClicked(it)
        }

        // Every setText from the buffer triggers afterTextChanged. The placeholder is visible only
        // while the field is empty, and the cursor is kept at the end.
        requireView().findViewById<EditText>(R.id.etInput)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvPlaceHolder).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvPlaceHolder).visibility = View.GONE
                    }
                    requireView().findViewById<EditText>(R.id.etInput).moveCursorToEnd()
                }

                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                }
            })
    }

    /**
     * 删除
     */
    private fun onDeleteClicked(v: View) {
        // Removes the last character when more than one remains, for example "AB" becomes "A".
        // With exactly one character it triggers the clear button, so "A" becomes an empty field
        // with the placeholder shown. An empty buffer is left unchanged.
        var msg = ""
        val keyBufferSize = keyBuffer.length
        if (keyBufferSize > 0 && keyBuffer.length > 1) {
            keyBuffer.deleteCharAt(keyBuffer.length - 1)
            msg = keyBuffer.toString()
            requireView().findViewById<EditText>(R.id.etInput).setText(msg)
        } else if (keyBufferSize > 0 && keyBuffer.length == 1) {
            //等同于点击清空
            requireView().findViewById<Button>(R.id.btnClearBtn).callOnClick()
        }
    }

    /**
     * 清空
     */
    private fun onClearClicked(v: View) {
        // Acts only on a non-empty buffer. Setting the empty text lets the watcher show the
        // placeholder again.
        var msg = ""
        val keyBufferSize = keyBuffer.length
        if (keyBufferSize > 0) {
            keyBuffer.clear()
            msg = keyBuffer.toString()
            requireView().findViewById<EditText>(R.id.etInput).setText(msg)
        }
    }

    /**
     * 确定
     */
    private fun onConfirmClicked(v: View) {
        // 未登录，立即跳转登录页面
        if (!UserInfoManager.isLoggedIn()) {
            startIntent(Intent(context, LoginActivity::class.java), context)
            return
        }
        // Submits the field's text, which every key, delete and clear action sets from keyBuffer.
        val msg = requireView().findViewById<EditText>(R.id.etInput).text.toString()
        // An empty code shows a toast. A request in flight only logs and returns, so repeated
        // clicks show nothing.
        val errMsg = when {
            msg.isEmpty() -> "兑换码不能为空"
            isSubmitting -> {
                LogUtils.w(tag, "正在校验兑换码，请勿重复点击确认...")
                return
            }
            else -> null
        }
        if (!errMsg.isNullOrEmpty()) {
            ToastUtils.showLong(errMsg)
            return
        }
        // 防快速点击
        if (SystemClock.elapsedRealtime() - lastClickTime < 500L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        // 已显示弹窗，不可提交
        if (loadingDialog.isVisible) return
        // 开始提交
        isSubmitting = true
        viewModel.exchange(msg)
    }

    /**
     * 求助
     */
    private fun onHelpClicked(v: View) {
        // 未登录，立即跳转登录页面
        if (!isSessionActive()) {
            LoginActivity.startLogin(activity)
            return
        }
        CdKeyRecordFragment.open(v.context)
    }

    /**
     * Places the cursor after the last character. This is a member extension, so it can be used
     * only inside this fragment.
     */
    fun EditText.moveCursorToEnd() {
        setSelection(text.length)
    }

    /**
     * Supplies the key labels read in loadKeyboardItems, and is created on first use there.
     */
    private val repository by lazy { CdKeyRepository(false) }

    /**
     * Elapsed-realtime value of the last accepted confirm. It starts at 0, so the first confirm
     * passes the 500 ms check.
     */
    private var lastClickTime = 0L
}
