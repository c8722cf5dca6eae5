/*
 * Uploads device hardware and identity details to the server once per app version code, in the
 * background. reportOnce checks the last reported version in SpUtils and the reporting flag, then
 * starts doCollectAndReport on an IO coroutine. That method collects values, validates them, and
 * then either uploads through DevicesInfoRequest or hands off to scheduleRetry. ReportCallback
 * closes the loop: success stores the version and clears the flag, and failure goes back to
 * scheduleRetry. Every path that ends a chain must set reporting back to false, or later
 * reportOnce calls in this process return early.
 */
package app.device.report

import android.content.Context
import app.account.HttpCallback
import app.device.DeviceModelProvider
import app.device.currentAccountId
import app.remote.DevicesInfoRequest
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.tvlog.DeviceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备上报器
 * 负责在后台上报设备信息，并按版本号防重
 */
object DeviceReporter {
    /**
     * Holds the version code of the last successful upload, compared as a string; only
     * ReportCallback.onHttpSuccess writes it.
     */
    private const val SP_KEY_LAST_DEVICE_INFO_REPORT_VER = "sp_key_last_device_info_report_ver"
    private const val LOG_TAG = "DeviceReporter"
    /**
     * SupervisorJob keeps one failing child from cancelling the scope, so later launches and
     * delayed retries still run.
     */
    private val reportScope = CoroutineScope(SupervisorJob(null) + Dispatchers.IO)

    // 重试次数
    private const val RETRY_COUNT = 2
    /**
     * Indexed by attempt in scheduleRetry, so it needs at least RETRY_COUNT entries: attempt 0
     * waits 30 s and attempt 1 waits 120 s, giving at most three attempts in all.
     */
    private val retryDelaysMs = longArrayOf(30_000L, 120_000L)

    /**
     * Set inside the lock in reportOnce but cleared from coroutines and HTTP callbacks without it,
     * so it is volatile to keep those writes visible across threads.
     */
    @Volatile
    private var reporting = false

    /**
     * Meant to be called repeatedly; it returns at once when this version was already reported or
     * a chain is running.
     */
    fun reportOnce(context: Context) {
        val appVer = AppUtils.getAppVersionCode().toString()
        if (appVer == SpUtils.getString(SP_KEY_LAST_DEVICE_INFO_REPORT_VER, "")) {
            LogUtils.d(LOG_TAG, "Device info already reported for version $appVer, skip.")
            return
        }

        // Check-and-set under the lock so two concurrent callers cannot both start a chain.
        synchronized(this) {
            if (reporting) return
            reporting = true
        }
        reportScope.launch {
            // Passes the application context so the coroutine and its retries do not keep the
            // caller's context.
            doCollectAndReport(context.applicationContext, appVer, attempt = 0)
        }
    }

    /**
     * Tries DeviceUtils first, then DeviceUtil.getAddressMAC, and returns null only if neither
     * value passes normalizeMac.
     */
    private fun resolveMacAddress(context: Context): String? {
        // 优先使用 DeviceUtils 的 MAC，不可用时再回退到 DeviceUtil
        val preferMac = normalizeMac(DeviceUtils.getMacAddress())
        if (preferMac != null) return preferMac

        val networkMac = DeviceUtil.getAddressMAC(context)
        return normalizeMac(networkMac)
    }

    /**
     * Trims the input and returns null for blanks, placeholder words, the two listed fixed
     * addresses, or anything other than six colon-separated hex pairs; e.g. " AA:bb:CC:dd:EE:ff "
     * gives "AA:bb:CC:dd:EE:ff", while "AA-BB-CC-DD-EE-FF" gives null.
     */
    private fun normalizeMac(rawMac: String?): String? {
        val mac = rawMac?.trim().orEmpty()
        if (mac.isEmpty() || isInvalidValue(mac)) return null

        if (mac.equals("02:00:00:00:00:00", ignoreCase = true) || mac.equals(
                "00:00:00:00:00:00",
                ignoreCase = true
            )
        ) {
            return null
        }

        val macRegex = Regex("(?i)^[0-9a-f]{2}(:[0-9a-f]{2}){5}$")
        return if (macRegex.matches(mac)) mac else null
    }

    /**
     * Case-insensitive match against fixed placeholder strings that are treated the same as no
     * value.
     */
    private fun isInvalidValue(value: String): Boolean {
        return value.equals("unknown", ignoreCase = true) ||
                value.equals("null", ignoreCase = true) ||
                value.equals("未获取", ignoreCase = true) ||
                value.equals("暂无", ignoreCase = true)
    }

    /**
     * Returns an empty string rather than null for missing or placeholder text, so callers test
     * with isEmpty.
     */
    private fun normalizeText(value: String?): String {
        val text = value?.trim().orEmpty()
        return if (text.isEmpty() || isInvalidValue(text)) "" else text
    }

    private suspend fun doCollectAndReport(context: Context, appVer: String, attempt: Int) {
        try {
            // Rechecks the stored version because an earlier chain may have succeeded after
            // reportOnce's unlocked check, or before a delayed retry runs.
            val lastVer = SpUtils.getString(SP_KEY_LAST_DEVICE_INFO_REPORT_VER, "")
            if (appVer == lastVer) {
                reporting = false
                return
            }

            // An empty account id is not checked and is uploaded as is.
            val accountId = currentAccountId()?.trim().orEmpty()
            val clientId = DeviceUtil.getAndroidId(context)?.trim().orEmpty()
            val memory = DevicesInfoUtils.getAvailMemory(context)
            val scHardWare = normalizeText(DevicesInfoUtils.getHardWare())
            val scBrand = normalizeText(DevicesInfoUtils.getBrand())
            val macAddress = resolveMacAddress(context)
            val scModel = normalizeText(DeviceModelProvider.getDeviceModel())
            val scSum = DevicesInfoUtils.getTotalMemory(context)
            val scVersion = DevicesInfoUtils.getCPUMaxFreqKHz()
            val cpuCore = DevicesInfoUtils.getNumberOfCPUCores()

            // A missing Android ID ends the chain without retry and clears the flag, so the next
            // reportOnce call starts over.
            if (clientId.isEmpty()) {
                LogUtils.w(LOG_TAG, "Android ID unavailable, skip this report attempt")
                reporting = false
                return
            }

            // A missing MAC or incomplete text fields count as a failed attempt and go through the
            // delayed retry path.
            if (macAddress == null) {
                LogUtils.w(LOG_TAG, "Usable MAC unavailable, retry this report attempt")
                scheduleRetry(context, appVer, attempt)
                return
            }

            if (scHardWare.isEmpty() || scBrand.isEmpty() || scModel.isEmpty()) {
                LogUtils.w(LOG_TAG, "Device text fields incomplete, retry this report attempt")
                scheduleRetry(context, appVer, attempt)
                return
            }

            LogUtils.d(
                LOG_TAG,
                "Starting device info reporting in background: version=$appVer, attempt=${attempt + 1}, model=$scModel, brand=$scBrand"
            )

            // The callback receives attempt, so a failed response continues the same retry count
            // rather than restarting it.
            DevicesInfoRequest(null).uploadDevicesInfo(
                accountId,
                clientId,
                memory,
                scHardWare,
                scBrand,
                macAddress,
                scModel,
                scSum,
                scVersion,
                cpuCore,
                ReportCallback(appVer, context, attempt)
            )
        } catch (t: Throwable) {
            // Any exception during collection or request setup counts as a failed attempt.
            LogUtils.e(LOG_TAG, "Failed to collect/report device info: ${t.message}")
            scheduleRetry(context, appVer, attempt)
        }
    }

    /**
     * Trace: attempt 0 fails, so it waits 30000 ms and runs attempt 1; that fails, so it waits
     * 120000 ms and runs attempt 2; that fails, 2 >= 2, so it gives up and clears reporting. The
     * flag stays set during the waits, so reportOnce calls made then return early.
     */
    private fun scheduleRetry(context: Context, appVer: String, attempt: Int) {
        if (attempt >= RETRY_COUNT) {
            LogUtils.w(LOG_TAG, "Device info reporting exhausted retries for version $appVer")
            reporting = false
            return
        }

        val delayMs = retryDelaysMs[attempt]
        LogUtils.w(
            LOG_TAG,
            "Device info report retry ${attempt + 1}/$RETRY_COUNT in ${delayMs}ms"
        )
        reportScope.launch {
            delay(delayMs)
            doCollectAndReport(context.applicationContext, appVer, attempt + 1)
        }
    }

    /**
     * Feeds the HTTP result back into the chain, carrying the version and attempt of the request
     * it answers.
     */
    private class ReportCallback(
        private val appVer: String,
        private val context: Context,
        private val attempt: Int
    ) : HttpCallback<EmptyRsp?>() {
        override fun onHttpSuccess(httpRes: IHttpRes<EmptyRsp?>) {
            LogUtils.d(LOG_TAG, "Device info reported successfully for version $appVer.")
            // Only a successful upload records the version, which makes later reportOnce calls for
            // this version return early.
            SpUtils.put(SP_KEY_LAST_DEVICE_INFO_REPORT_VER, appVer)
            reporting = false
        }

        override fun onHttpFail(httpRes: IHttpRes<EmptyRsp?>) {
            LogUtils.w(LOG_TAG, "Device info report failed: ${httpRes.returnMsg}")
            scheduleRetry(context, appVer, attempt)
        }
    }
}
