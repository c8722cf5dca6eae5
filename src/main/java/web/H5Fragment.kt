package web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import app.account.BaseApiService
import app.base.BaseFragment
import app.device.startIntent
import com.veldato.ralnono.R
import com.veldato.ralnono.business.webview.MddWebView
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface
import com.veldato.ralnono.business.webview.jsbridge.MddJsBridgeFun
import pages.PageRouter

/**
 * H5 page (route type 901, PAGE_TYPE_H5): loads URL in a WebView and exposes the JS bridge to it
 * as window.android; the bridge answers only while the page shown is on the app's server (isTrustedPage).
 */
class H5Fragment : BaseFragment() {

    val url: String get() = arguments?.getString(ARG_URL).orEmpty()
    val linkUrl: String get() = arguments?.getString(ARG_LINK_URL).orEmpty()
    val productName: String get() = arguments?.getString(ARG_PRODUCT_NAME).orEmpty()
    val isFromExternal: Boolean get() = arguments?.getBoolean(ARG_FROM_EXTERNAL) ?: false

    private lateinit var webView: MddWebView

    /** Enabled by the page (ENABLE_BACK_HANDLE): back then goes to the page's OnBackClick. */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            webView.callJsFunction(MddJsBridgeFun.OnBackClick)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_h5

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        webView = requireView().findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(MddJavascriptInterface(this, webView), "android")
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun initData() {
        webView.loadUrl(url)
    }

    /** Whether the page now shown has the origin (scheme, host, port) of the server the app's setting points at. */
    fun isTrustedPage(): Boolean {
        val page = Uri.parse(webView.url ?: return false)
        val server = Uri.parse(BaseApiService.serverBaseUrl())
        return page.scheme == server.scheme && page.host == server.host && page.port == server.port
    }

    fun setBackHandledByPage(enable: Boolean) {
        backCallback.isEnabled = enable
    }

    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_URL = "URL"
        private const val ARG_LINK_URL = "linkUrl"
        private const val ARG_PRODUCT_NAME = "productName"
        private const val ARG_FROM_EXTERNAL = "isFromExternal"

        fun open(context: Context, url: String) {
            newInstance(url).startIntent(context)
        }

        fun newInstance(
            url: String,
            linkUrl: String? = null,
            productName: String? = null,
            isFromExternal: Boolean = false
        ): Intent = PageRouter.createIntent(
            "PAGE_TYPE_H5",
            bundleOf(
                ARG_URL to url,
                ARG_LINK_URL to linkUrl,
                ARG_PRODUCT_NAME to productName,
                ARG_FROM_EXTERNAL to isFromExternal
            )
        )
    }
}
