/*
 * Serves a fixed 10,000-byte body from a local JDK HttpServer that honours "bytes=N-" Range
 * headers. HttpDownloadTask.download runs on the test thread, with a Result callback recording the
 * file path or the failure. The tests cover resuming from a ".downloading" partial file, replacing
 * a partial file longer than the remote one, and failing on an MD5 mismatch. rangesSeen collects
 * each request's Range header, null when absent, so a test can check the offset the task asked
 * for.
 */
package app.download

import android.app.Application
import app.error.AppException
import app.error.RetryableException
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class HttpDownloadTaskTest {

    /**
     * Byte i holds i % 251; index 300, for example, holds 49.
     */
    private val body = ByteArray(10_000) { (it % 251).toByte() }
    private val rangesSeen = mutableListOf<String?>()
    private lateinit var server: HttpServer
    private lateinit var url: String

    @Before
    fun setUp() {
        DownloadManager.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, read back below for url; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/app.apk") { ex ->
            val range = ex.requestHeaders.getFirst("Range")
            rangesSeen.add(range)
            // Only the start of "bytes=start-" is read, and the answer always runs to the end. For
            // "bytes=4000-": start 4000, a 6,000-byte part and Content-Range "bytes
            // 4000-9999/10000". A start past 10,000 would make copyOfRange throw.
            val start = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
            val part = body.copyOfRange(start, body.size)
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $start-${body.size - 1}/${body.size}")
            val code = if (range != null) 206 else 200
            // For HEAD the part size is announced by hand and length -1 sends no body; a GET sends
            // the part with a fixed length.
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.add("Content-Length", part.size.toString())
                ex.sendResponseHeaders(code, -1)
            } else {
                ex.sendResponseHeaders(code, part.size.toLong())
                ex.responseBody.write(part)
            }
            ex.close()
        }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/app.apk"
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Records only the success path and the failure; progress and start are ignored.
     */
    private class Result : DownloadCallback {
        var path: String? = null
        var failure: AppException? = null
        override fun onProgress(url: String, progress: Int) {}
        override fun onSuccess(url: String, filePath: String, fromDisk: Boolean) { path = filePath }
        override fun onStart(url: String) {}
        override fun onFail(url: String, exception: AppException) { failure = exception }
    }

    /**
     * Lowercase hex digest, 32 characters, for comparison with the task's expected MD5.
     */
    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun resumesFromThePartialFileAndChecksTheMd5() {
        val request = DownloadTask(url, md5(body))
        // half of the file is already on disk from an earlier attempt
        File(request.filePath + ".downloading").apply { parentFile?.mkdirs(); writeBytes(body.copyOf(4000)) }
        val result = Result()
        // The assertions read the callback fields right after this call returns.
        HttpDownloadTask(request, result).download(request, result)

        assertEquals(null, result.failure)
        assertArrayEquals(body, File(result.path!!).readBytes())
        // The last request must start at byte 4000, so only the missing 6,000 bytes were fetched.
        assertTrue(rangesSeen.last()!!.startsWith("bytes=4000-"))
    }

    @Test
    fun aPartialFileLongerThanTheRemoteOneIsReplaced() {
        val request = DownloadTask(url, md5(body))
        // left from an earlier, longer file at the same address
        File(request.filePath + ".downloading").apply { parentFile?.mkdirs(); writeBytes(ByteArray(12_000)) }
        val result = Result()
        HttpDownloadTask(request, result).download(request, result)

        assertEquals(null, result.failure)
        // The result equals the served body, so none of the stale 12,000 bytes survived.
        assertArrayEquals(body, File(result.path!!).readBytes())
    }

    @Test
    fun wrongMd5FailsAsRetryableAndDeletesTheFile() {
        // 32 hex digits that do not match the body's digest.
        val request = DownloadTask(url, "0123456789abcdef0123456789abcdef")
        val result = Result()
        HttpDownloadTask(request, result).download(request, result)

        assertTrue(result.failure is RetryableException)
        assertEquals(null, result.path)
        // Neither a path nor the final file may remain after the mismatch.
        assertFalse(File(request.filePath).exists())
    }
}
