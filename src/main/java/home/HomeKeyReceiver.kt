/*
 * Narrows close-system-dialogs broadcasts to those whose reason extra is homekey and runs
 * onHomeKey for them; other actions and reasons are ignored.
 */
package home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils

/**
 * 首页监听系统对话框关闭广播（ACTION_CLOSE_SYSTEM_DIALOGS）。reason 为 homekey 时，用户按了主页键，
 * 应用退到后台。
 */
class HomeKeyReceiver : BroadcastReceiver() {

    /**
     * While null, a home key press is only logged.
     */
    var onHomeKey: (() -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        if (intent.getStringExtra(REASON_KEY) == HOME_KEY_VALUE) {
            LogUtils.d("HomeKeyReceiver", "home key pressed")
            onHomeKey?.invoke()
        }
    }

    companion object {
        const val REASON_KEY = "reason"
        const val HOME_KEY_VALUE = "homekey"
    }
}
