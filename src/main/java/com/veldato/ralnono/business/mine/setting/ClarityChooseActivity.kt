/*
 * Lets the user pick a stream clarity on a TV screen and saves it as an integer under the
 * "bitStreamId" preference, 0 for 4K through 3 for SD. initViews tags the four option views and
 * gives them one shared focus listener, which scales the focused view and passes it the lazily
 * built focus drawer. When the window gains focus while the title holds it, a delayed restoreFocus
 * moves focus to the option matching the stored value. Clicking an option stores its value, logs a
 * click event and closes the screen.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.setSYSTFont
import java.lang.ref.WeakReference

class ClarityChooseActivity : TvBaseActivity() {
    companion object ClarityChooseCompanion

    // Only views tagged as clarity options are drawn by the focus drawer
    fun checkTagged(child: View) = child.getTag(R.id.tag_view_form) == 10013

    /**
     * This only acts while the title has focus. The stored value, 2 by default, uses the same
     * mapping onClick writes, so a stored 1 focuses stream_1080 and an out-of-range value leaves
     * focus where it is.
     */
    private fun restoreFocus() {
        if (currentFocus == findViewById<TextView>(R.id.tx_setting_title)) {
            val bit = SpUtils.getInt("bitStreamId", 2)
            when (bit) {
                0 -> findViewById<TextView>(R.id.stream_4k).requestFocus()
                1 -> findViewById<TextView>(R.id.stream_1080).requestFocus()
                2 -> findViewById<TextView>(R.id.stream_720).requestFocus()
                3 -> findViewById<TextView>(R.id.stream_sd).requestFocus()
                else -> {
                }
            }
        }
        // This runs whether or not focus moved, so the title cannot take focus again afterwards.
        findViewById<TextView>(R.id.tx_setting_title).isFocusable = false
    }


/**
 * Each frame of the shake redraws the focus drawer so its border follows the moving view.
 */
private val shakeHelper by lazy {
    BoundaryShakeHelper().apply {
        setShakeAnimUpdateListener { focusDrawer.invalidateDrawable() }
    }
}

private val focusDrawer by lazy {
    FocusDrawer(
        R.drawable.ui_selector,
        findViewById<TvConstraintLayout>(R.id.container))
    .apply {
            setAlphaAnimEnable(false)
        setViewFilter { checkTagged(it) }
    }
}
private val focusListener by lazy {
    FocusChangeListener(this)
}

    /**
     * The activity is held weakly so the listener does not keep it alive; if the activity is gone,
     * the view still animates but with a null focus border.
     */
    class FocusChangeListener(activity: ClarityChooseActivity) : View.OnFocusChangeListener {
        private val activityRef = WeakReference<ClarityChooseActivity>(activity)

        override fun onFocusChange(v: View, hasFocus: Boolean) {
            v.animScaleByViewHasFocus(focusBorder = activityRef.get()?.focusDrawer)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are checked. stream_sd acts as the upper edge and stream_4k as the
        // lower edge, so pressing past them shakes the view and returns true, and focus does not
        // move.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<TextView>(R.id.stream_sd) == currentFocus) {
                        shakeHelper.shakeView(findViewById<TextView>(R.id.stream_sd),false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (findViewById<TextView>(R.id.stream_4k) == currentFocus) {
                        shakeHelper.shakeView(findViewById<TextView>(R.id.stream_4k),false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tx_setting_title).text = resources.getString(R.string.chose_clarity)

        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)

        findViewById<TextView>(R.id.stream_sd).onFocusChangeListener = focusListener
        findViewById<TextView>(R.id.stream_720).onFocusChangeListener = focusListener
        findViewById<TextView>(R.id.stream_1080).onFocusChangeListener = focusListener
        findViewById<TextView>(R.id.stream_4k).onFocusChangeListener = focusListener

        // checkTagged looks for the 10013 tag, so only these four views get the drawer's border;
        // the title stays untagged.
        findViewById<TextView>(R.id.stream_sd).setTag(R.id.tag_view_form,10013)
        findViewById<TextView>(R.id.stream_720).setTag(R.id.tag_view_form,10013)
        findViewById<TextView>(R.id.stream_1080).setTag(R.id.tag_view_form,10013)
        findViewById<TextView>(R.id.stream_4k).setTag(R.id.tag_view_form,10013)
    }

    override fun getLayoutResId(): Int = R.layout.activity_clarity_choose



    fun onClick(view : View){
        // A view id not listed below keeps "-1" and leaves the preference unchanged, but it is
        // still logged before the screen closes.
        var eventId = "-1"
        when (view.id){
            R.id.stream_sd -> {
                eventId = "1_1_1"
                SpUtils.put("bitStreamId", 3)
            }
            R.id.stream_1080 -> {
                eventId = "1_1_3"
                SpUtils.put("bitStreamId", 1)
            }
            R.id.stream_4k -> {
                eventId = "1_1_4"
                SpUtils.put("bitStreamId", 0)
            }
            R.id.stream_720 -> {
                eventId = "1_1_2"
                SpUtils.put("bitStreamId", 2)
            }
        }
        MddLogApi.eventDot(MainApplicationLike.application(), "sys_setting_page", "sys_setting_click",eventId, LogDataUtil.defaultValue())
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing window focus cancels any pending restoreFocus.
        if (!hasFocus) {
            handler2.removeCallbacksAndMessages(null)
            return
        }
        if (hasFocus) {
            val nowView = currentFocus
            // Callbacks are cleared before posting, so repeated focus gains leave only one
            // restoreFocus queued, run 200 ms later.
            if (nowView == findViewById<TextView>(R.id.tx_setting_title)) {
                handler2.removeCallbacksAndMessages(null)
                handler2.postDelayed({ restoreFocus() }, 200)
            }
        }
    }
}
