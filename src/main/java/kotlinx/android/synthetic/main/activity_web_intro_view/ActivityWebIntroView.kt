// View accessors for layout/activity_web_intro_view.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_web_intro_view

import com.veldato.ralnono.R

val android.app.Activity.webView: com.veldato.ralnono.business.webview.MddWebView get() = findViewById(R.id.webView)
