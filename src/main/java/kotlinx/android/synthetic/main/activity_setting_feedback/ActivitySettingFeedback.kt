// View accessors for layout/activity_setting_feedback.xml (what the Kotlin Android Extensions plugin generated).
package kotlinx.android.synthetic.main.activity_setting_feedback

import com.veldato.ralnono.R

/**
 * Each accessor runs findViewById on the Activity at every read and caches nothing, so it finds
 * the view with this id anywhere in the activity's current content. A read before setContentView,
 * or where the id is absent, yields null, and the non-null type makes the read throw.
 */
val android.app.Activity.tx_setting_title: android.widget.TextView get() = findViewById(R.id.tx_setting_title)
val android.app.Activity.iv_qr_code: android.widget.ImageView get() = findViewById(R.id.iv_qr_code)
val android.app.Activity.tv_ewm: android.widget.TextView get() = findViewById(R.id.tv_ewm)
val android.app.Activity.tv_ip: android.widget.TextView get() = findViewById(R.id.tv_ip)
val android.app.Activity.tvPack: android.widget.TextView get() = findViewById(R.id.tvPack)
val android.app.Activity.tvPid: android.widget.TextView get() = findViewById(R.id.tvPid)
val android.app.Activity.tvMac: android.widget.TextView get() = findViewById(R.id.tvMac)
val android.app.Activity.btn_upload_log: android.widget.Button get() = findViewById(R.id.btn_upload_log)
val android.app.Activity.lv_upload: com.veldato.ralnono.widget.LoadingView get() = findViewById(R.id.lv_upload)
