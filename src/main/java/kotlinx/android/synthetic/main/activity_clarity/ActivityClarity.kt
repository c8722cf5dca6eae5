// View accessors for layout/activity_clarity.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_clarity

import com.veldato.ralnono.R

/**
 * These extend Activity, so any activity can call them, even one whose layout lacks these ids;
 * findViewById then finds nothing. Each read looks the view up again with no caching, and works
 * only once the content view is set.
 */
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
/**
 * Each declared type must match that id's view class in the layout, or reading the property throws
 * ClassCastException.
 */
val android.app.Activity.layout_clarity_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_clarity_setting)
val android.app.Activity.layout_episode_skip_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_episode_skip_setting)
val android.app.Activity.layout_scale_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_scale_setting)
val android.app.Activity.layout_player_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_player_setting)
val android.app.Activity.layout_httpdns_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_httpdns_setting)
val android.app.Activity.layout_render_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_render_setting)
val android.app.Activity.layout_small_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_small_setting)
val android.app.Activity.layout_full_screen_play: android.widget.LinearLayout get() = findViewById(R.id.layout_full_screen_play)
val android.app.Activity.layout_codec_setting: android.widget.LinearLayout get() = findViewById(R.id.layout_codec_setting)
/**
 * Property names follow the ids exactly, so renaming an id in the layout means renaming the
 * property here and at its callers.
 */
val android.app.Activity.tv_bitstream: android.widget.TextView get() = findViewById(R.id.tv_bitstream)
val android.app.Activity.tv_episode_skip: android.widget.TextView get() = findViewById(R.id.tv_episode_skip)
val android.app.Activity.tv_player_type: android.widget.TextView get() = findViewById(R.id.tv_player_type)
val android.app.Activity.tv_httpdnsforce: android.widget.TextView get() = findViewById(R.id.tv_httpdnsforce)
val android.app.Activity.tv_system_setting_render: android.widget.TextView get() = findViewById(R.id.tv_system_setting_render)
val android.app.Activity.tv_smallwindowplay: android.widget.TextView get() = findViewById(R.id.tv_smallwindowplay)
val android.app.Activity.tv_screen_filer: android.widget.TextView get() = findViewById(R.id.tv_screen_filer)
val android.app.Activity.tv_pixel_format: android.widget.TextView get() = findViewById(R.id.tv_pixel_format)
/**
 * In this file only the bitstream and pixel-format ids have left and right image accessors.
 */
val android.app.Activity.iv_bitstream_left: android.widget.ImageView get() = findViewById(R.id.iv_bitstream_left)
val android.app.Activity.iv_bitstream_right: android.widget.ImageView get() = findViewById(R.id.iv_bitstream_right)
val android.app.Activity.iv_pixel_format_left: android.widget.ImageView get() = findViewById(R.id.iv_pixel_format_left)
val android.app.Activity.iv_pixel_format_right: android.widget.ImageView get() = findViewById(R.id.iv_pixel_format_right)
