// View accessors for layout/sys_video_player_type_layout.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.sys_video_player_type_layout

import com.veldato.ralnono.R

/**
 * This Activity extension finds R.id.tx_setting_title in whatever the activity currently shows, so
 * importing it from here or from another setting-layout package reaches the same view.
 */
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
val android.app.Activity.tx_video_default_player: android.widget.TextView get() = findViewById(R.id.tx_video_default_player)
val android.app.Activity.tvSystem: android.widget.TextView get() = findViewById(R.id.tvSystem)
val android.app.Activity.tx_video_self_player: android.widget.TextView get() = findViewById(R.id.tx_video_self_player)
