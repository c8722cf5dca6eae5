// View accessors for layout/layout_egstyleagreement.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.layout_egstyleagreement

import com.veldato.ralnono.R

/**
 * The declared type is what findViewById is asked to return, so it must match the class inflated
 * under that id.
 */
val android.app.Activity.constraint_layout: com.veldato.ui.tvlayout.TvConstraintLayout get() = findViewById(R.id.constraint_layout)
val android.app.Activity.list_content: com.veldato.ralnono.widget.TvRecyclerView get() = findViewById(R.id.list_content)
val android.app.Activity.iv_line: android.view.View get() = findViewById(R.id.iv_line)
val android.app.Activity.layout_web: android.widget.FrameLayout get() = findViewById(R.id.layout_web)
val android.app.Activity.iv_focus: android.widget.ImageView get() = findViewById(R.id.iv_focus)
/**
 * webView is also declared, with the same id and type, for activity_web_intro_view, so importing
 * both packages makes the name ambiguous.
 */
val android.app.Activity.webView: com.veldato.ralnono.business.webview.MddWebView get() = findViewById(R.id.webView)
