package app.homeme

/**
 * 首页频道页参数的 Bundle 键：页面位置与频道 id
 */
object BundleKeys {
    fun getBundleKeyPosition(): String = "BUNDLE_KEY_POSITION"

    fun getApkChannelId(): String = "BUNDLE_KEY_APK_CHANNEL_ID"
}
