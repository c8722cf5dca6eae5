package permission

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log

/**
 * Kotlin 权限请求器
 */
class PermissionRequester {

    /**
     * Only results carrying this code are handled in handleResult; any other code is ignored.
     */
    private val tag = "KPermission"
    private val requestCode = 42
    private val permissions = mutableMapOf<String, Permission>()
    private val names = mutableListOf<String>()
    private var activity: Activity? = null

    /**
     * Both callbacks are lateinit, so they must be set before a result with this code arrives, or
     * reading them throws.
     */
    lateinit var onRequestResultCallback: (granted: Boolean) -> Unit
    lateinit var onRequestPermissionsCallback: (Permission) -> Unit

    constructor()

    constructor(activity: Activity) {
        this.activity = activity
    }

    private fun log(msg: String) {
        Log.i(tag, msg)
    }

    /**
     * 处理权限结果
     */
    fun handleResult(requestCode: Int, pers: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array triggers neither callback.
        if (requestCode == this.requestCode && grantResults.isNotEmpty()) {
            var allGranted = true
            grantResults.forEachIndexed { index, grantResult ->
                log("onRequestPermissionsResult---${pers[index]}---$grantResult")
                // Names not in the permissions map are skipped and do not clear allGranted.
                val permission = permissions[pers[index]]
                permission?.apply {
                    setGranted(grantResult == PackageManager.PERMISSION_GRANTED)
                    onRequestPermissionsCallback.invoke(permission)
                    if (!isGranted()) {
                        allGranted = false
                    }
                }
            }
            onRequestResultCallback.invoke(allGranted)
        }
    }

    companion object
}
