/*
 * Shows agreement, help and service pages in a WebView, picking their URLs from config keys chosen
 * by the launch intent's page value. initViews maps that value to one or more keys and asks
 * SysConfigViewModel for them. The observer either loads a single URL directly or fills the side
 * list, where focusing an item loads its URL. Back presses step through WebView history, then
 * return focus to the last focused item, then close the screen.
 */
package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config2.SysConfigObserver
import app.config2.SysConfigViewModel
import app.device.appContext
import app.device.gson
import app.device.startIntent
import ui.adapters.SysConfigAdapter
import mvvm.ViewModelHost.Companion.getViewModel

import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.recyclerview.VOnAdapterListener

import kotlinx.android.synthetic.main.layout_egstyleagreement.*

/**
 * introduce: 帮助与服务说明
 */
class AgreementActivity: TvBaseActivity(){
    companion object {

        /**
         * Puts the page number and the initial list focus position into the intent that initViews
         * later reads back.
         */
        fun start(config: Page = Page.PRIVACY, startFocusIndex: Int? = 0) {
            val intent = Intent(appContext(), AgreementActivity::class.java)
            intent.putExtra("configKey", config.page)
            intent.putExtra("startFocusIndex", startFocusIndex)
            intent.startIntent()
        }

    }
    // Each page value selects the config keys requested in initViews; values outside this set
    // request no keys.
    enum class Page(val page: Int) {
        PRIVACY(0), //隐私协议
        USER_AGREEMENT(1), //用户协议
        HELP(2), //帮助
        SERVICE(3), //服务
        TIP(4), //使用提示
        ;
    }

    private var selectedIndex = 0 //默认高亮位置
    private var focusIndex = 0 //选中位置
    // Remembered so that back from the WebView can return focus to the item whose page is showing.
    private var lastFocusedItem: View? = null //上一次选中的Item
    // URL last loaded from a list item; onPageFinished compares against it to decide whether to
    // clear history.
    private var currentUrl: String? = null
    private var startFocusIndex: Int = 0 //启动时获取焦点的列表项位置
    private var urlKeys: MutableList<String> = mutableListOf()
    private var configItems: List<SysConfigItem> = ArrayList()
    private val adapter: SysConfigAdapter by lazy { SysConfigAdapter() }
    private val layoutManager: EnhanceLinearLayoutManager by lazy {
        EnhanceLinearLayoutManager(this)
    }
    // The observer on liveData handles the result of fetchConfig, turning the returned items into
    // list entries or a single loaded page.
    private val viewModel: SysConfigViewModel by getViewModel(SysConfigViewModel::class.java) { owner ->
        liveData.observe(owner, object : SysConfigObserver() {
            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort("${msg}:${code}")
            }
            override fun onSuccess(sysConfigItemList: List<SysConfigItem>) {
                configItems = sysConfigItemList
                // More than one item goes to the list; exactly one is loaded straight into the
                // WebView; an empty result shows nothing.
                if (sysConfigItemList.size > 1) {
                    //更新数据
                    configItems = sysConfigItemList
                    // configItems is appended in the same order, so an adapter position can index
                    // configItems in onItemFocusChange.
                    adapter.data.addAll(configItems)
                    adapter.notifyDataSetChanged()
                    //让启动位置的item获取焦点
                    list_content.post {
                        val holder = list_content.findViewHolderForAdapterPosition(startFocusIndex)
                        holder?.itemView?.requestFocus()
                    }
                } else if (sysConfigItemList.size == 1) {
                    // If the only item has no cfgValue, onSuccess returns without loading
                    // anything.
                    webView.loadUrl(configItems.getOrNull(0)?.cfgValue ?: return)
                }
            }
        }
        )
    }

    override fun getLayoutResId(): Int = R.layout.layout_egstyleagreement
    override fun initViews(savedInstanceState: Bundle?) {
        //webView 开启js 支持
        webView.addJavascriptInterface(MddJavascriptInterface(webView, webView.callbacks), "WebViewJavascriptBridge")
        webView.gson = gson
        webView.settings.setNeedInitialFocus(false)

        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                webView?.setBackgroundColor(Color.parseColor("#01000000"))
                super.onReceivedTitle(view, title)

            }
        })
        webView.setWebViewClient(object: WebViewClient() {
            // Clearing history on the item's own URL makes it the history root, so back in the
            // WebView cannot go to another item's page.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (currentUrl == url && view != null) {
                    view.clearHistory()
                }
                webView?.setBackgroundColor(Color.TRANSPARENT)
                //延迟显示网页布局
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    layout_web.postDelayed(Runnable {
                        layout_web.visibility = View.VISIBLE
                    }, 1000)
                }else {
                    layout_web.postDelayed(Runnable {
                        layout_web.visibility = View.VISIBLE
                    }, 200)
                }
            }
        })

        webView.setOnFocusChangeListener{ v, hasFocus ->
            iv_focus.isSelected = hasFocus
        }
        list_content.setAdapter(adapter)
        list_content.setLayoutManager(layoutManager)
        //设置监听器
        adapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                val item = viewHolder.itemView
                // Focus alone switches pages: layout_web is hidden until onPageFinished reveals
                // it, and the item gets the selected background.
                if(hasFocus) {
                    // Indexes configItems by adapter position, relying on the order set in
                    // onSuccess.
                    val itemConfig = configItems[viewHolder.adapterPosition].cfgValue
                    // 获取焦点时的操作
                    layout_web.visibility = View.INVISIBLE
                    currentUrl = itemConfig
                    webView.loadUrl(itemConfig)
                    selectedIndex = 0
                    focusIndex = 0
                    lastFocusedItem = item
                    item.setBackgroundResource(R.drawable.bg_selected)
                } else {
                    item?.background = null
                }
            }
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {

            }
        })

        // A missing extra reads as 0, which is PRIVACY; HELP is the only page that requests three
        // keys and shows the list and divider.
        when(intent.getIntExtra("configKey", 0)) {
            Page.PRIVACY.page -> urlKeys.add("privacyAgreementUrl")
            Page.USER_AGREEMENT.page -> urlKeys.add("userAgreementUrl")
            Page.HELP.page -> {
                urlKeys.add("hotIssue")
                urlKeys.add("membersRelated")
                urlKeys.add("helpManualUrl")
                iv_line.visibility = View.VISIBLE
                list_content.visibility = View.VISIBLE
            }
            Page.SERVICE.page -> urlKeys.add("serviceAgreementUrl")
            Page.TIP.page -> urlKeys.add("promptUrl")
        }

        // 启动时获取焦点的列表项位置，默认为0
        startFocusIndex = intent.getIntExtra("startFocusIndex", 0)

        // Results arrive through the observer attached in the viewModel delegate.
        viewModel.fetchConfig(urlKeys)
    }

    override fun setupListeners() {
        // 控制焦点从网页区域移到右侧列表
        constraint_layout.setOnFocusSearchListener { focused, direction, nextFocus ->
            if (focused == webView && direction == View.FOCUS_UP && nextFocus?.parent == list_content) {
                // Returning null cancels the move, so focus stays in the WebView when moving up or
                // left would land on a list item.
                null // 阻止向上切换焦点
            } else if(focused == webView && direction == View.FOCUS_LEFT && nextFocus?.parent == list_content) {
                null // 阻止向左切换焦点
            } else {
                nextFocus  // 允许默认行为
            }
        }
    }

    override fun onBackPressed() {
        // 判断当前焦点是否在webView上
        when {
            webView.hasFocus() -> {
                // 如果webView内部可以返回，就返回上一级
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    // 否则焦点回到上一次选中的Item
                    lastFocusedItem?.let { it.requestFocus() } ?: super.onBackPressed()
                }
            }

            else -> super.onBackPressed()
        }
    }

    //activity销毁
    override fun onDestroy() {
        // The bridge is removed and loading stopped before the WebView is detached from its parent
        // and destroyed, all ahead of super.onDestroy.
        webView.removeJavascriptInterface("WebViewJavascriptBridge")
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The stay event is only logged for the help page, using the base class's lastTimestamp.
        if(intent.getIntExtra("configKey", 0) == Page.HELP.page){
        //帮助与客服
        MddLogApi.eventDot(MainApplicationLike.application(), "help_page", "page_stay", lastTimestamp.toString(), LogDataUtil.defaultValue() )
        }
    }
    override fun onResume() {
        super.onResume()
        // Resumes the WebView's timers and page activity along with the activity.
        webView.onResume()
    }

}
