/*
 * Shows one message on a full-screen page. The companion start method packs a title, a date and an
 * HTML body into intent extras, and the lazy properties read them back, falling back to empty
 * strings. initViews renders the body in the web view and logs a page-show event, and initData
 * fills in the title and date text. D-pad up and down scroll the web view by fixed steps, back
 * closes the page on key release, and the lifecycle overrides pause, resume and tear down the web
 * view along with the activity.
 */
package com.veldato.ralnono.business.mine.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.widget.NestedWebView
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale

class MessageDetailActivity : TvBaseActivity() {

    companion object {
        /**
         * Only the content is turned from null into an empty string here. A null title or date is
         * stored as is and becomes an empty string when the page reads it.
         */
        fun start(context: Context, msgTitle: String?, dateTime: String?, content: String?) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("msg_title", msgTitle)
            intent.putExtra("msg_date_time", dateTime)
            intent.putExtra("msg_content", content ?: "")
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Lazy, so the extra is read on first use, once the activity's intent is available.
     */
    private val title: String by lazy { intent.getStringExtra("msg_title") ?: "" }
    private val dateTime: String by lazy { intent.getStringExtra("msg_date_time") ?: "" }

    private val content: String by lazy { intent.getStringExtra("msg_content") ?: "" }

    private val webView by lazy { findViewById<NestedWebView>(R.id.webView) }
    private val main_content by lazy { findViewById<TvConstraintLayout>(R.id.main_content) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tv_date_time by lazy { findViewById<TextView>(R.id.tv_date_time) }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the release of back is handled here. The matching ACTION_DOWN falls through to
        // super.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun scrollWebView(isScrollDown: Boolean) {
        // 1 checks for room below and -1 for room above. At the bottom, DPAD_DOWN does nothing,
        // and otherwise each press moves the view 600 pixels.
        if (webView.canScrollVertically(if (isScrollDown) 1 else -1)) {
            webView.smoothScrollBy(if (isScrollDown) 600 else -600)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.run {
            // pauseTimers in onPause affects every web view in the process, so the timers are
            // resumed before this view is destroyed rather than left paused.
            resumeTimers()
            // 先让webview资源加载空白页
            loadUrl("about:blank")
            stopLoading()
            // handler is null while the view is not attached to a window.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null)
            }
            // 退出Activity前关闭WebView
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
            webChromeClient = null
            tag = null
            clearHistory()
            destroy()
        }
    }

    override fun onPause() {
        super.onPause()
        webView.run {
            onPause()
            pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        webView.run {
            onResume()
            resumeTimers()
        }
    }

    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key presses of up and down are consumed. Their releases and every other key pass to
        // the base class.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                scrollWebView(true)
                return true
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                scrollWebView(false)
                return true
            }
        }
        return super.superDispatchKeyEvent(event)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // With no base URL, content is shown as a raw HTML string. An empty body gives a blank
        // page.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)

        MddLogApi.eventDot(MainApplicationLike.application(), "msg_detail_page", "msg_detail_page_show", "-1", LogDataUtil.defaultValue())
    }

    override fun initData() {
        main_content.disableFocusScale()
        main_content.disableFocusBorder()
        // 支持嵌套滑动
        webView.isNestedScrollingEnabled = true
        // 设置标题
        tv_title.text = title
        // 设置日期
        tv_date_time.text = dateTime
    }

    override fun getLayoutResId(): Int = R.layout.activity_message_details

}
