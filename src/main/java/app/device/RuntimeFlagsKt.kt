/*
 * Holds build-wide platform, channel and switch flags, plus small app helpers. Platform checks
 * look up a fixed lower-cased platform name in vendor sets parsed from comma lists. The signature
 * and low-memory flags are computed lazily on first read and then kept. The helpers cover session
 * lookups, the splash-ad cache directory, starting activities from any Context, and forwarding
 * event dots to MddLogApi.
 */
package app.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.FileUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.MddLogApi
import app.user.UserInfoManager
import java.io.File
import java.util.Locale
import playback2.EventDotData

// Lower-cased name that is looked up in the vendor sets below
val platformName: String = "shafa".lowercase(Locale.ROOT)

/**
 * The list parses to {xiaomi, letv, hitv}, which does not contain "shafa", so this returns false.
 */
fun isHuantvPlatform(): Boolean = vendorBlocklist.contains(platformName)

val vendorBlocklist: Set<String> by lazy {
    "xiaomi,letv,hitv".split(",")
        .map { it.trim().lowercase(Locale.ROOT) }
        .filter { it.isNotBlank() }
        .toSet()
}

private val huantvPlatformFlag: Boolean by lazy { "shafa".contains("huantv") }

private val huantvPlatformFlagAlt: Boolean by lazy { "shafa".contains("huantv") }

/**
 * Each switch is a lazy constant false.
 */
val isPresetSwitchOn: Boolean by lazy { false }
val isOverrideSwitchOn: Boolean by lazy { false }
val isCompatSwitchOn: Boolean by lazy { false }
val isExtraSwitchOn: Boolean by lazy { false }
val isForceSwitchOn: Boolean by lazy { false }
val isFallbackSwitchOn: Boolean by lazy { false }
val isLegacySwitchOn: Boolean by lazy { false }
val isTrialSwitchOn: Boolean by lazy { false }
val isVendorSwitchOn: Boolean by lazy { false }
private val isReserveSwitchOn: Boolean by lazy { false }

// Platform and channel flags the callers ask for (the network ones are in NetworkFlags.kt). None of their platforms or channels is this
// build's ("shafa"), so each reads false, like the switches above.
fun isFlagD(): Boolean = false
fun isFlagE(): Boolean = false
fun isFlagH(): Boolean = false
fun isFlagN(): Boolean = false
fun isPartnerPlatform(): Boolean = false
fun isTriggerDisabled(): Boolean = false
fun isLoginButtonHidden(): Boolean = false
fun isQrCodeDisabled(): Boolean = false
fun isTcl(): Boolean = false
fun isTclThunderbird(): Boolean = false
fun isProviderModelChannel(): Boolean = false
fun isPropertyModelChannel(): Boolean = false
fun isLoginRequiredChannel(): Boolean = false
fun isLoginBlockedDevice(): Boolean = false
fun isExternalAccountDevice(): Boolean = false

private val signatureMatchFlag: Boolean by lazy {
    // Compares the fixed string from buildSignature with another fixed string once, on first read
    // of isSignatureValid.
    buildSignature() == "e8beb78ada0b68d4a1cd5d050749bd07"
}

val isSignatureValid: Boolean
    get() = signatureMatchFlag

fun buildSignature(): String {
    return "9f0371aebcbdc723db12492f50b45e11"
}

private val lowMemoryDeviceFlag: Boolean by lazy {
    if (!isForceSwitchOn) {
        isFallbackSwitchOn
    }
    // The flag is true on KitKat or older, or when judgeMemory reports 1 or less for the
    // application context. It is computed once per process.
    Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ||
        DevicesInfoUtils.judgeMemory(appContext()) <= 1
}

val isLowMemoryDevice: Boolean
    get() = lowMemoryDeviceFlag

val hitvVendorSet: Set<String> by lazy {
    "hitv".split(",")
        .map { it.trim().lowercase(Locale.ROOT) }
        .filter { it.isNotBlank() }
        .toSet()
}

/**
 * The set is {hitv}, so "shafa" gives false.
 */
fun isHitvPlatform(): Boolean = hitvVendorSet.contains(platformName)

fun isSessionActive(): Boolean = UserInfoManager.isLoggedIn()

/**
 * Returns null when loadUserInfo returns null.
 */
fun currentAccountId(): String? {
    val rsp = UserInfoManager.loadUserInfo()
    return rsp?.accountId
}

/**
 * Returns the FileUtils result. The directory is created first if it is missing, so only its
 * contents are removed.
 */
fun clearSplashCache(): Boolean = FileUtils.deleteFilesInDir(splashAdCacheDir())

/**
 * The directory sits under the application cache dir and is created on each call if it does not
 * exist.
 */
fun splashAdCacheDir(): File =
    File(MainApplicationLike.context().cacheDir.absolutePath + "/splash-ad-video-cache").apply {
        if (!exists()) mkdirs()
    }

/**
 * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is added
 * to the caller's own intents in place.
 */
fun Context.startActivitiesFromAnyContext(intents: Array<Intent>) {
    if (this !is Activity) {
        intents.forEach { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
    startActivities(intents)
}

fun Context.startActivityFromAnyContext(intent: Intent) {
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * Builds an explicit intent for the class and applies the same new-task rule as
 * startActivityFromAnyContext.
 */
fun <T : Context> Context.startActivityOf(clazz: Class<T>) {
    val intent = Intent(this, clazz)
    startActivityFromAnyContext(intent)
}

fun appContext(): Context = MainApplicationLike.context().applicationContext

/**
 * Passes each EventDotData field, in this order, to MddLogApi.eventDot with this context.
 */
fun Context.sendEventDot(data: EventDotData) {
    MddLogApi.eventDot(
        this,
        data.eventType,
        data.category,
        data.action,
        data.label,
        data.value,
        data.extendJson,
        data.detail
    )
}
