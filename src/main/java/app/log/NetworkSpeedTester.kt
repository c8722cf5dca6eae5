/*
 * Measures download throughput by streaming a file from a configurable URL into a scratch
 * directory under the download folder, then deleting it. startDownload cancels any earlier call
 * and jobs and launches a coroutine on a shared supervisor scope. That coroutine clears the
 * scratch directory and enqueues an OkHttp call, whose callback runs saveResponse on OkHttp's own
 * thread. saveResponse reports percent progress and a MB/s figure sampled roughly every 500 ms.
 * Every event reaches the listener through dispatchToListener, which hops to the main thread on
 * the same scope, and cancelAll cancels that scope, so later launches on it start cancelled.
 */
package app.log

import android.os.Environment
import android.os.SystemClock
import android.text.format.Formatter
import app.device.appContext
import app.download.DownloadManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 网络速度测试器
 *
 * 功能特性：
 * 1. 后台从指定的url地址下载文件
 *
 */
class NetworkSpeedTester() {
   /**
    * Only covers the setup coroutine, which ends once enqueue returns; the byte transfer itself
    * keeps running on OkHttp's thread.
    */
   private var downloadJob: Job? = null
   /**
    * Holds the latest pending listener dispatch; each new dispatch cancels it, so an event not yet
    * delivered on the main thread can be dropped for a newer one.
    */
   private var actionJob: Job? = null
   private val logTag: String = "NetworkSpeedTest"
   /**
    * SupervisorJob keeps one failing child from cancelling its siblings or the scope.
    */
   private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
   /**
    * Kept so a restart or cancelAll can abort the in-flight transfer.
    */
   private var call: Call? = null
   private val queryApkUrl = "https://dldir1.qq.com/qqmi/kt/snm/video/tv_video_8.0.0.1008_android_16118.apk"
   private val userAgentKey = "User-Agent"
   private val userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) " +
         "AppleWebKit/537.36 (KHTML, like Gecko) " +
         "Chrome/85.0.4183.83 Safari/537.36"

   private val connectionKey = "Connection"
   /**
    * Read once per instance from preferences, falling back to queryApkUrl.
    */
   private val downloadUrl =
      SpUtils.getString("speed_test_download_link", queryApkUrl)
   private val baseDir by lazy {
      "${DownloadManager.getDownloadDir()}/networkspeedmeasurement"
   }

   private var listener: DownloadListener? = null

   fun setListener(listener: DownloadListener?) {
      this.listener = listener
   }
   /**
    * Last sampled speed in MB/s with one decimal, such as "2.0"; it is kept between samples and
    * passed to onProgress as a Float.
    */
   var speedText = "0.0"
      private set

   /**
    * 取消
    */
   fun cancelAll() {
      call?.cancel()
      downloadJob?.cancel()
      actionJob?.cancel()
      scope.cancel()
      listener = null
   }

   /**
    * 下载监听器
    */
   interface DownloadListener {
      /**
       * 开始下载
       */
      fun onStart()

      /**
       * 处理下载进度
       * @param progress Int
       */
      fun onProgress(progress: Int, speedNumber: Float)

      /**
       * 处理下载错误
       */
      fun onError(e: Exception)

      /**
       * 处理下载成功
       */
      fun onSuccess()
   }

   /**
    * The listener checks run on the calling thread, inside the coroutine and again on Main, and
    * the listener is re-read into current there, so a change between thread hops is seen before
    * the action runs.
    */
   private fun dispatchToListener(action: (DownloadListener) -> Unit) {
      if (BooleanUtils.isTrueAndNotFalse(listener != null, downloadJob?.isCancelled == true)) {
         actionJob?.cancel()
         actionJob = scope.launch {
            if (BooleanUtils.isTrueAndNotFalse(listener != null, downloadJob?.isCancelled == true)) {
               withContext(Dispatchers.Main) {
                  val current = listener
                  if (BooleanUtils.isTrueAndNotFalse(current != null, downloadJob?.isCancelled == true)) {
                     action(current!!)
                  }
               }
            }
         }
      }
   }

   /**
    * A new client is built per run; a stall longer than 3 seconds ends in an IOException, reported
    * through onFailure or saveResponse's catch.
    */
   private fun createHttpClient(): OkHttpClient {
      return OkHttpClient.Builder()
         .connectTimeout(3, TimeUnit.SECONDS)
         .readTimeout(3, TimeUnit.SECONDS)
         .writeTimeout(3, TimeUnit.SECONDS)
         .build()
   }

   private fun buildRequest(url: String): Request.Builder {
      return Request.Builder()
         .url(url)
         .addHeader(userAgentKey, userAgent)
         .addHeader(connectionKey,"close")
   }

   fun startDownload() {
      call?.cancel()
      downloadJob?.cancel()
      actionJob?.cancel()
      downloadJob = scope.launch {
         dispatchToListener { it.onStart() }
         runCatching {  File(baseDir).deleteRecursively()}
         val client = createHttpClient()
         val request = buildRequest(downloadUrl).build()
         val call = client.newCall(request)
         call.enqueue(
            object : Callback {
               override fun onFailure(call: Call, e: IOException) {
                  // A call cancelled by a restart or by cancelAll is not reported as an error.
                  if (!call.isCanceled()) dispatchToListener { it.onError(e) }
               }

               override fun onResponse(call: Call, response: Response) {
                  LogUtils.d(logTag, "文件下载请求状态码：${response.code()}")
                  if (response.isSuccessful) {
                     // saveResponse closes the response in its finally block.
                     saveResponse(response)
                  } else {
                     dispatchToListener {
                        // A missing file is reported as success, so callers get no error when the
                        // test file is absent.
                        if (response.code() == 404){
                           LogUtils.w(logTag, "状态码为404，即文件不存在，不执行网络测速...")
                           it.onSuccess()
                        } else {
                           it.onError(Exception("文件下载失败，状态码：${response.code()}"))
                        }
                     }
                     // Closing releases the connection when the body is not read.
                     response.close()
                  }
               }
            }
         )
         // Stored only after enqueue, so a cancel that runs before this assignment does not reach
         // this call.
         this@NetworkSpeedTester.call = call
      }
   }

   /**
    * 处理返回来的流
    * @param response Response
    */
   private fun saveResponse(response: Response) {
      val fileDir = File(baseDir,"123.tvbc.ott")

      var inStream: InputStream? = null
      var os: FileOutputStream? = null
      var i: Int
      // Starting at -1 makes the first chunk always trigger onProgress, even at 0%.
      var currProgress: Int = -1

      var len: Int
      var sum: Long = 0

      val buf = ByteArray(1024)
      try {
         val body = response.body() ?: throw IllegalStateException("response body is null")
         val contentLength = body.contentLength()

         val availableRamSpace = Environment.getDataDirectory().freeSpace
         LogUtils.d(logTag, "可用rom空间：$availableRamSpace 文件大小：$contentLength")
         if (RangeUtils.canAllocate(availableRamSpace, contentLength, 1024 * 1024)){
            var size = 0
            var t1 = SystemClock.elapsedRealtime()
            val tempDir = File(baseDir)
            if (!tempDir.exists()) {
               if (!tempDir.mkdirs()) {
                  throw java.io.IOException("无法创建测速临时目录: $baseDir")
               }
            }
            inStream = body.byteStream()
            os = FileOutputStream(fileDir)
            while ((inStream.read(buf).also { len = it }) != -1) {
               sum += len

               // Example: sum 5,242,880 of contentLength 10,485,760 gives 0.5 × 100 = 50.
               i = (sum * 1.0f / contentLength * 100).toInt()
               val t0 = SystemClock.elapsedRealtime()
               size += len
               // Example: 1,048,576 bytes over 512 ms gives 1,048,576 × 1000 / 512 = 2,048,000
               // bytes/s, which formatSpeed turns into "2.0".
               if (t0 - t1 > 500 && size > 0) {
                  speedText = formatSpeed((size * 1000L / (t0 - t1)).toInt())
                  t1 = t0
                  size = 0
               }
               if (currProgress != i) {
                  currProgress = i
                  // The lambda reads currProgress when it runs on Main, so it reports the value at
                  // that moment, not at dispatch.
                  dispatchToListener { it.onProgress(currProgress, speedText.toFloat()) }
               }
               os?.write(buf, 0, len)
            }

            // 下载成功，顺便删掉测速的文件
            runCatching {  File(baseDir).deleteRecursively()}
            dispatchToListener { it.onSuccess() }
         }else{
            LogUtils.w(logTag,"系统可用rom空间不足以支持文件下载，不执行网络测速")
            if (contentLength > 0){
               LogUtils.w(logTag,"剩余可用rom空间：${Formatter.formatFileSize(appContext(),availableRamSpace)} 文件大小：${Formatter.formatFileSize(appContext(),contentLength)}")
            }
            // Too little storage is also reported as success, not as an error.
            dispatchToListener { it.onSuccess() }
         }
      } catch (e: Exception) {
         // 清理临时文件
         if (fileDir.exists() && !fileDir.delete()) {
            LogUtils.w(logTag, "测速临时文件删除失败: ${fileDir.absolutePath}")
         }
         dispatchToListener { it.onError(e) }
      } finally {
         // Each close has its own try, so one failure does not skip the others.
         try {
            inStream?.close()
         } catch (_: Exception) {
         }
         try {
            os?.close()
         } catch (_: Exception) {
         }
         try {
            response.close()
         } catch (_: Exception) {
         }
      }
   }


   /**
    * The argument is bytes per second, divided by 1024 × 1024 to get MiB/s; Locale.US forces a dot
    * as the decimal mark, so speedText.toFloat() can parse it.
    */
   private fun formatSpeed(secondCount: Int): String {
      val speed = (secondCount.toFloat() / 1024F / 1024F)
      return String.format(Locale.US, "%.1f", speed)
   }

}
