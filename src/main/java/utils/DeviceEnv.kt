package utils

/**
 * Channel and platform flags of the vendor sign-in paths that HomeActivity chooses between. None of
 * their channels or platforms is this build's ("shafa", app.device.platformName), so each reads false,
 * like the flags in app/device/RuntimeFlagsKt.kt.
 */
object DeviceEnv {
    fun isCustomLoginChannel(): Boolean = false
    fun isCustomLoginPlatform(): Boolean = false
    fun isAuthInfoChannel(): Boolean = false
    fun isAuthInfoPlatform(): Boolean = false
}
