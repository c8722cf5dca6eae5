// View accessors for layout/sys_system_common_layout.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.sys_system_common_layout

import com.veldato.ralnono.R

/**
 * Every accessor searches the activity's views anew on each read. tx_setting_title resolves the
 * same id as the same-named accessors for the other setting layouts, so any of them reaches this
 * title.
 */
val android.app.Activity.llBack: com.veldato.ui.tvlayout.TvLinearLayout get() = findViewById(R.id.llBack)
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
val android.app.Activity.layout_message_notify: android.widget.LinearLayout get() = findViewById(R.id.layout_message_notify)
val android.app.Activity.tvMessageNotifyState: android.widget.TextView get() = findViewById(R.id.tvMessageNotifyState)
val android.app.Activity.layout_clear_cache: android.widget.LinearLayout get() = findViewById(R.id.layout_clear_cache)
val android.app.Activity.tvCacheSize: android.widget.TextView get() = findViewById(R.id.tvCacheSize)
