/*
 * Debug screen that builds an HTML page in code and shows it in a WebView, so deep links can be
 * tried by hand. On a worker thread it takes the home channels from the HomeRepository cache, or
 * fetches and caches them when the cache has none. It then builds the page and loads it on the UI
 * thread. Each button fills in a linkUrl field. The page can then send that link through the
 * injected JavaScript bridge as a JUMP action, or open it directly with location.href.
 */
package com.veldato.ralnono.business.mine.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.account.DefaultApiService
import app.account.RalnoNoApiService
import app.device.gson
import app.device.startIntent
import app.home2.HomeRepository
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface
import com.veldato.ralnono.data.param.ContentChannelsParam
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import di.ServiceLocator
import kotlinx.android.synthetic.main.activity_web_intro_view.*
import kotlinx.coroutines.runBlocking

class DebugJumpTestActivity : TvBaseActivity() {
    companion object Launcher {
        /**
         * Starts this screen through the shared startIntent helper; it needs nothing beyond a
         * Context.
         */
        fun launch(context: Context) {
            startIntent(Intent(context, DebugJumpTestActivity::class.java), context)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_web_intro_view

    override fun initViews(savedInstanceState: Bundle?) {
        // The name must match window.WebViewJavascriptBridge, which the page's bridgeJump looks up
        // before calling submitFromWeb. It is registered before any page is loaded, so the
        // generated page sees it from the start.
        webView.addJavascriptInterface(MddJavascriptInterface(webView, webView.callbacks), "WebViewJavascriptBridge")
        webView.gson = gson

        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Runs each time the WebView reports a page title. For the generated page that
                // happens once, after loadDataWithBaseURL.
                webView.setBackgroundColor(Color.TRANSPARENT)
                super.onReceivedTitle(view, title)
            }
        }

        // Fetching the channels may block on network I/O, so it runs off the main thread. Only the
        // finished HTML is handed back through runOnUiThread, because the WebView must be used on
        // the UI thread.
        Thread {
            val channels = loadChannels()
            runOnUiThread {
                webView.loadDataWithBaseURL(null, buildPageHtml(channels), "text/html", "utf-8", null)
            }
        }.start()
    }

    // Uses the cached home channels; otherwise fetches and caches them, falling back to an empty list on failure.
    private fun loadChannels(): List<ContentChannelsRsp.Channel> {
        val repository = HomeRepository
        // A null cache or an empty channel list both count as a miss and fall through to the
        // network fetch.
        repository.getChannels()?.channels
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }

        return try {
            // runBlocking is acceptable here only because loadChannels is called from the worker
            // thread in initViews.
            val rspData = runBlocking {
                val params = RequestParam<ContentChannelsParam>().apply {
                    data = ContentChannelsParam("v1.0.0")
                }
                ServiceLocator.createService(DefaultApiService, RalnoNoApiService::class.java)
                    .getContentChannels(params)
                    .data ?: ContentChannelsRsp()
            }
            repository.saveChannels(rspData)
            rspData.channels
        } catch (e: Throwable) {
            emptyList()
        }
    }

    @SuppressLint("DefaultLocale")
    private fun buildPageHtml(channels: List<ContentChannelsRsp.Channel>): String {
        val channelButtons = channels.joinToString("\n") { channel ->
            val label = channel.title.ifBlank { "channelId=${channel.apkChannelId}" }.escapeHtml()
            val url = "mdd://ralnono.veldato.com.cn/page?type=100&channelId=${channel.apkChannelId}".escapeHtml()
            """<button onclick="setUrl('$url')">$label</button>"""
        }
        // Status text is fixed or numeric, so it goes into the pre element unescaped.
        val statusText = if (channels.isEmpty()) {
            "Home channels are empty after cache and network fetch."
        } else {
            "Loaded ${channels.size} home channels."
        }
        // trimIndent strips the shared indentation from the template. bridgeJump sends
        // {action:'JUMP', data:{linkUrl}} with a callbackId taken from Date.now(), then logs
        // whatever submitFromWeb returns straight away. If the bridge or its method is missing, it
        // only logs the payload. schemeJump leaves the page by setting location.href to the
        // trimmed field value.
        return """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head>
                <meta charset="UTF-8">
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
                <title>MDD Jump Test</title>
                <style>
                    body { margin: 0; padding: 16px; font-family: sans-serif; background: #f5f6f8; color: #202124; }
                    h1 { margin: 0 0 12px; font-size: 22px; }
                    label { display: block; margin-bottom: 8px; font-size: 14px; color: #4b5563; }
                    input { box-sizing: border-box; width: 100%; min-height: 44px; padding: 8px 10px; border: 1px solid #c9ced6; border-radius: 4px; font-size: 14px; }
                    .buttons { display: flex; flex-wrap: wrap; gap: 8px; margin: 12px 0; }
                    button { min-height: 42px; padding: 0 14px; border: 0; border-radius: 4px; background: #1f6feb; color: #fff; font-size: 14px; }
                    button.secondary { background: #3f4b5f; }
                    pre { min-height: 74px; margin: 0; padding: 10px; overflow: auto; border-radius: 4px; background: #111827; color: #d1e7ff; font-size: 12px; white-space: pre-wrap; word-break: break-all; }
                </style>
            </head>
            <body>
            <h1>MDD Web Jump Test</h1>
            <label for="linkUrl">linkUrl</label>
            <input id="linkUrl" value="mdd://ralnono.veldato.com.cn/page">

            <div class="buttons">
                <button onclick="setUrl('mdd://ralnono.veldato.com.cn/page')">首页</button>
                <button onclick="setUrl('mdd://ralnono.veldato.com.cn/page?type=401&episodeNo=J01180')">详情页</button>
                <button onclick="setUrl('mdd://ralnono.veldato.com.cn/page?type=201&filter=0&intercept=1')">筛选页</button>
                <button class="secondary" onclick="bridgeJump()">Bridge JUMP</button>
                <button class="secondary" onclick="schemeJump()">location.href</button>
            </div>

            <div class="buttons">$channelButtons</div>

            <pre id="log">$statusText</pre>

            <script>
                function setUrl(url) {
                    document.getElementById('linkUrl').value = url;
                    document.getElementById('log').textContent = 'set linkUrl: ' + url;
                }
                function currentUrl() {
                    return document.getElementById('linkUrl').value.trim();
                }
                function bridgeJump() {
                    var bridge = window.WebViewJavascriptBridge;
                    var url = currentUrl();
                    var payload = { action: 'JUMP', data: { linkUrl: url } };
                    if (!bridge || !bridge.submitFromWeb) {
                        document.getElementById('log').textContent = 'WebViewJavascriptBridge.submitFromWeb is unavailable.\n' + JSON.stringify(payload, null, 2);
                        return;
                    }
                    var callbackId = 'local_jump_' + Date.now();
                    var response = bridge.submitFromWeb(JSON.stringify(payload), callbackId);
                    document.getElementById('log').textContent = 'submitFromWeb callbackId=' + callbackId + '\nrequest=' + JSON.stringify(payload, null, 2) + '\nresponse=' + response;
                }
                function schemeJump() {
                    var url = currentUrl();
                    document.getElementById('log').textContent = 'location.href=' + url;
                    window.location.href = url;
                }
            </script>
            </body>
            </html>
        """.trimIndent()
    }

    // Escapes text for a single-quoted JS string inside an HTML attribute or element.
    private fun String.escapeHtml(): String = this
        .replace("\\", "\\\\")
        .replace("'", "\\'")
        .replace("\"", "&quot;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")
}
