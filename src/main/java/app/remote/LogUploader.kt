/*
 * Uploads a log file as a multipart form part together with account, device and build details, in
 * two forms: a callback version that hands the call to the inherited request helper, and a suspend
 * version that returns a Boolean. Both first reject a missing, empty or oversized file locally,
 * without touching the network, and both pass the same fields in the same order to uploadLogFile.
 */
package app.remote

import android.os.Build
import app.account.BaseApiService
import app.account.RalnoNoApiService
import app.device.buildSignature
import app.errors.ApiException
import app.user.UserInfoManager
import callback.DataCallback
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.DeviceUtil
import mvvm.LoadingToastView
import java.io.File
import java.util.concurrent.CancellationException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LogUploader(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    /**
     * 云日志上传
     */
    fun uploadLog(
        ip: String?,
        file: File,
        logType: Int,
        feedbackId: String,
        callback: DataCallback<String>
    ) {
        // Missing and zero-length files both fail with code 400, and onFinally is called right
        // after onError before returning.
        if (!file.exists() || file.length() <= 0L) {
            // 文件不存在或为空
            callback.onError(ApiException(400, "文件不存在或为空", null))
            callback.onFinally()
            return
        }

        // The limit is 10485760 bytes: a file of exactly that size is sent, while one of 10485761
        // bytes is rejected.
        if (file.length() > 10485760L) {
            // 文件超过上限
            callback.onError(ApiException(400, "日志文件体积超出限制", null))
            callback.onFinally()
            return
        }

        val accountInfo = UserInfoManager.loadUserInfo()

        val fbody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, fbody)
        request(callback) {
            // When no user info is stored, an empty account id is sent; the device field joins
            // MODEL, DEVICE and BOARD with no separator.
            getService().uploadLogFile(
                part,
                accountInfo?.accountId ?: "",
                ip,
                DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                Build.MODEL + Build.DEVICE + Build.BOARD,
                "1.8.00.02",
                Build.BRAND,
                buildSignature(),
                logType,
                feedbackId,
            )
        }
    }
    suspend fun uploadLogSuspend(
        ip: String?,
        file: File,
        logType: Int,
        feedbackId: String = ""
    ): Boolean {
        // Unlike uploadLog, the missing or empty file case returns false without logging, while
        // the oversize case is logged before returning false.
        if (!file.exists() || file.length() <= 0L) return false
        if (file.length() > 10485760L) {
            LogUtils.wTag(
                "SimpleLogUpload",
                "文件:${file.name} 体积超出限制(${file.length()} > 10485760)，跳过上传以保护内存"
            )
            return false
        }
        val accountInfo = UserInfoManager.loadUserInfo()
        val fbody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, fbody)
        return try {
            val httpRes = getService().uploadLogFile(
                part,
                accountInfo?.accountId ?: "",
                ip,
                DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                Build.MODEL + Build.DEVICE + Build.BOARD,
                "1.8.00.02",
                Build.BRAND,
                buildSignature(),
                logType,
                feedbackId
            )
            if (httpRes.httpIsFailed) {
                LogUtils.iTag("SimpleLogUpload", "文件:${file.name},上传失败：code:" + httpRes.returnCode + "msg:" + httpRes.returnMsg)
            }
            httpRes.httpIsSuccess
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 网络异常也捕获
            false
        }
    }
}
