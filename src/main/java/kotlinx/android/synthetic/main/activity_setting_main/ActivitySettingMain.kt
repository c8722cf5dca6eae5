// View accessors for layout/activity_setting_main.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_setting_main

import com.veldato.ralnono.R

/**
 * tx_setting_title is declared in several of these packages, and each is an Activity extension on
 * the same R.id.tx_setting_title. The imported package only picks the name, and all of them reach
 * the same view in whatever the activity shows.
 */
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
val android.app.Activity.tx_play_setting: android.widget.TextView get() = findViewById(R.id.tx_play_setting)
val android.app.Activity.tx_system_setting: android.widget.TextView get() = findViewById(R.id.tx_system_setting)
val android.app.Activity.tx_feedback_setting: android.widget.TextView get() = findViewById(R.id.tx_feedback_setting)
val android.app.Activity.tx_help_setting: android.widget.TextView get() = findViewById(R.id.tx_help_setting)
val android.app.Activity.tx_update_setting: android.widget.TextView get() = findViewById(R.id.tx_update_setting)
/**
 * Each read searches the view tree again, so keep the result in a local when it is used
 * repeatedly.
 */
val android.app.Activity.ivRedtopView: android.widget.ImageView get() = findViewById(R.id.ivRedtopView)
val android.app.Activity.tx_contact_setting: android.widget.TextView get() = findViewById(R.id.tx_contact_setting)
