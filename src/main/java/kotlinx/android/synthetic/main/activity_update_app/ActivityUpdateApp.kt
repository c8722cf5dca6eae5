// View accessors for layout/activity_update_app.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_update_app

import com.veldato.ralnono.R

/**
 * The lookup runs on the activity's window at each read, so any activity whose content holds these
 * ids can use them, not only one showing activity_update_app. An absent id makes the read throw.
 */
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
val android.app.Activity.tv_version: android.widget.TextView get() = findViewById(R.id.tv_version)
val android.app.Activity.tv_desc: android.widget.TextView get() = findViewById(R.id.tv_desc)
val android.app.Activity.tv_versionInfo: android.widget.TextView get() = findViewById(R.id.tv_versionInfo)
val android.app.Activity.btn_update: android.widget.Button get() = findViewById(R.id.btn_update)
