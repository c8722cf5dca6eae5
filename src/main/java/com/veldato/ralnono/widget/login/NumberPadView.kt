/*
 * A remote-friendly numeric keypad that collects a phone number and then a verification code,
 * switching between them through currentState. Each key press goes to onClick, which edits the
 * text buffer for the current state, redraws the display with syncInputText and, once six code
 * digits exist, reports phone and code to onCodeInputFinishListener. The action key only forwards
 * to onActionClickListener when the stored phone number looks valid. startCountDown then locks
 * that key for sixty seconds while showing the remaining time, and releaseCount or cancelCount
 * stop the shared timer.
 */
package com.veldato.ralnono.widget.login

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.device.setDebouncingClickListener
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.R
import com.veldato.players.palyer.controller.util.CountDownTimerSupport
import com.veldato.players.palyer.controller.util.OnCountDownTimerListener
import com.veldato.ui.tvlayout.TvConstraintLayout

class NumberPadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TvConstraintLayout(
    context, attrs
), View.OnClickListener {
    /**
     * The initial value does not run the setter, so the first visibility comes from the layout.
     * Every later assignment shows only the display for the new state and redraws it. Switching
     * back to Phone also discards any typed code.
     */
    var currentState = State.Phone
        set(value) {
            field = value
            if (value == State.Phone) {
                currentCodeStr.clear()
            }
            findViewById<LinearLayout>(R.id.number_pad_code).visibility =
                if (currentState == State.Code) VISIBLE else GONE
            findViewById<TextView>(R.id.number_pad_phone).visibility =
                if (currentState == State.Phone) VISIBLE else GONE
            syncInputText()
        }
    /**
     * Digit buffers, one per state; digits are appended and removed only at the end, and onClick
     * keeps them at most 11 and 6 long.
     */
    private val currentPhoneStr = StringBuilder()
    private val currentCodeStr = StringBuilder()
    private var countDownTimer: CountDownTimerSupport? = null
    var onActionClickListener: View.OnClickListener? = null
    var onCodeInputFinishListener: CodeInputFinishListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_number_pad_layout, this)
        background = ResourceUtils.getDrawable(R.drawable.player_bg_telecontroller)

        findViewById<TextView>(R.id.btn_tv_1).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_2).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_3).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_4).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_5).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_6).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_7).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_8).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_9).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_0).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_tv_del).setOnClickListener(this)
        // The action key gets a debounced listener with 500 passed in, unlike the digit keys, and
        // focus on it is shown by switching to a bold typeface.
        findViewById<TextView>(R.id.number_pad_action).setDebouncingClickListener(500, this)
        findViewById<TextView>(R.id.number_pad_action).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<TextView>(R.id.number_pad_action).typeface = Typeface.DEFAULT_BOLD
            } else {
                findViewById<TextView>(R.id.number_pad_action).typeface = Typeface.DEFAULT
            }
        }
        // The left-column keys take this view's nextFocusLeftId as it stands during construction,
        // so leaving the pad leftwards goes where leaving the whole view would; later changes to
        // this view's value are not copied.
        findViewById<TextView>(R.id.btn_tv_1).nextFocusLeftId = nextFocusLeftId
        findViewById<TextView>(R.id.btn_tv_4).nextFocusLeftId = nextFocusLeftId
        findViewById<TextView>(R.id.btn_tv_7).nextFocusLeftId = nextFocusLeftId
        findViewById<TextView>(R.id.btn_tv_clear).nextFocusLeftId = nextFocusLeftId
        findViewById<TextView>(R.id.number_pad_action).nextFocusLeftId = nextFocusLeftId
    }

    /**
     * Records the focused descendant so callers can restore focus to the key last used.
     */
    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)
        lastFocusedView = focused
    }

    // Falls back to the "1" key when nothing inside has been focused yet
    var lastFocusedView: View? = null
        get() = field ?: findViewById<TextView>(R.id.btn_tv_1)

    /**
     * True when the buffer for the current state is already full: 11 digits for Phone, 6 for Code.
     */
    private fun isOverLength(): Boolean {
        return (currentState == State.Phone && currentPhoneStr.length >= 11)
                || (currentState == State.Code && currentCodeStr.length >= 6)
    }

    /**
     * In Code state each of the six boxes shows the digit at its index, or the null character when
     * the code is shorter; with "42" the first two boxes show 4 and 2 and the other four show the
     * null character.
     */
    private fun syncInputText() {
        if (currentState == State.Phone) {
            findViewById<TextView>(R.id.number_pad_phone).text =
                currentPhoneStr.toString()
        } else {
            findViewById<TextView>(R.id.tv_input_code_1).text =
                (if (0 <= currentCodeStr.lastIndex) currentCodeStr[0] else '\u0000').toString()
            findViewById<TextView>(R.id.tv_input_code_2).text =
                (if (1 <= currentCodeStr.lastIndex) currentCodeStr[1] else '\u0000').toString()
            findViewById<TextView>(R.id.tv_input_code_3).text =
                (if (2 <= currentCodeStr.lastIndex) currentCodeStr[2] else '\u0000').toString()
            findViewById<TextView>(R.id.tv_input_code_4).text =
                (if (3 <= currentCodeStr.lastIndex) currentCodeStr[3] else '\u0000').toString()
            findViewById<TextView>(R.id.tv_input_code_5).text =
                (if (4 <= currentCodeStr.lastIndex) currentCodeStr[4] else '\u0000').toString()
            findViewById<TextView>(R.id.tv_input_code_6).text =
                (if (5 <= currentCodeStr.lastIndex) currentCodeStr[5] else '\u0000').toString()
        }
    }

    override fun onClick(v: View) {
        if (v != findViewById<TextView>(R.id.btn_tv_clear)
            && v != findViewById<TextView>(R.id.btn_tv_del)
            && v != findViewById<TextView>(R.id.number_pad_action)
        ) {
            // Only digit keys are blocked at the limit, so clear and delete still work on a full
            // buffer; the toast text depends on the state.
            if (isOverLength()) {
                ToastUtils.showShort(if (currentState == State.Phone) "手机号最多11位数字" else "验证码最多6位数字")
                return
            }
        }
        // The action key checks the phone buffer in either state: "13800000000" passes, while a
        // number of ten digits or one starting with "2" only shows a toast.
        if (v == findViewById<TextView>(R.id.number_pad_action)) {
            if (currentPhoneStr.length == 11 && currentPhoneStr.startsWith("1")) {
                onActionClickListener?.onClick(v)
            } else {
                ToastUtils.showShort("请输入正确的手机号")
            }
            return
        }
        // An alias of the active buffer, so clear, delete and append below edit the real field.
        val inputStr =
            if (currentState == State.Phone) currentPhoneStr else currentCodeStr
        if (v == findViewById<TextView>(R.id.btn_tv_clear)) { // 清空
            inputStr.clear()
        }
        if (v == findViewById<TextView>(R.id.btn_tv_del)) {
            if (inputStr.isNotEmpty()) {
                inputStr.deleteCharAt(inputStr.lastIndex)
            }
        }
        val inChar: Char? = when (v) {
            findViewById<TextView>(R.id.btn_tv_1) -> '1'
            findViewById<TextView>(R.id.btn_tv_2) -> '2'
            findViewById<TextView>(R.id.btn_tv_3) -> '3'
            findViewById<TextView>(R.id.btn_tv_4) -> '4'
            findViewById<TextView>(R.id.btn_tv_5) -> '5'
            findViewById<TextView>(R.id.btn_tv_6) -> '6'
            findViewById<TextView>(R.id.btn_tv_7) -> '7'
            findViewById<TextView>(R.id.btn_tv_8) -> '8'
            findViewById<TextView>(R.id.btn_tv_9) -> '9'
            findViewById<TextView>(R.id.btn_tv_0) -> '0'
            else -> null
        }
        if (inChar != null) {
            inputStr.append(inChar)
        }
        syncInputText()
        // Fires on the sixth code digit; a seventh is blocked earlier, so it fires again only
        // after a delete and a new digit bring the length back to six.
        if (currentCodeStr.length >= 6) {
            onCodeInputFinishListener?.onFinish(
                currentPhoneStr.toString(),
                currentCodeStr.toString()
            )
        }
    }

    fun releaseCount() {
        countDownTimer?.destroy()
    }

    fun cancelCount() {
        countDownTimer?.reset()
    }

    fun clearCode() {
        currentCodeStr.clear()
        syncInputText()
    }

    /**
     * Focus moves to the "0" key first, because each tick makes the action key unfocusable.
     */
    fun startCountDown() {
        findViewById<TextView>(R.id.btn_tv_0).requestFocus()
        if (countDownTimer == null) {
            // One timer is created on first use and reused afterwards: 60 000 ms in 1 000 ms
            // steps.
            countDownTimer = CountDownTimerSupport(1 * 60 * 1000L, 1000L).apply {
                setOnCountDownTimerListener(object : OnCountDownTimerListener {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<TextView>(R.id.number_pad_action).isFocusable = false
                        findViewById<TextView>(R.id.number_pad_action).isEnabled = false
                        // Whole seconds left, truncated: 59 400 ms shows as 59.
                        findViewById<TextView>(R.id.number_pad_action).text =
                            "${(millisUntilFinished / 1000).toInt()}s后重新获取"
                    }

                    // Restores the action key's focusability, enabled state and default label.
                    override fun onFinish() {
                        findViewById<TextView>(R.id.number_pad_action).isFocusable = true
                        findViewById<TextView>(R.id.number_pad_action).isEnabled = true
                        findViewById<TextView>(R.id.number_pad_action).text =
                            StringUtils.getString(R.string.tv_login_get_verification_code)
                    }
                })
                start()
            }
        } else {
            // A second call restarts the existing timer from the full minute rather than building
            // another one.
            countDownTimer?.let {
                it.reset()
                it.start()
            }
        }
    }

    /**
     * False when no countdown has ever been started, because the timer is null until then.
     */
    fun isCountdown(): Boolean {
        return countDownTimer?.isStart == true
    }

    fun getPhone(): String {
        return currentPhoneStr.toString()
    }

    enum class State {
        Phone, Code
    }

    fun interface CodeInputFinishListener {
        fun onFinish(phone: String, code: String)
    }
}
