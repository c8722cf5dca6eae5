/*
 * Starts the home activity with a half-written ".downloading" copy of the stub server's APK and
 * the matching version in preferences, then checks that the update code finishes that file rather
 * than fetching it again. The test first downloads the whole APK itself, to write the first half
 * and later compare bytes. A Progress subscriber on EventBus records every RUNNING percentage. The
 * main looper is idled until the finished file path appears in preferences. tearDown clears the
 * stub, the manager, the preferences key and the download directory, so no partial file or state
 * reaches a later test.
 */
package appupdate

import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import app.download.DownloadManager
import app.download.DownloadTask
import app.event.DownloadEvent
import app.event.DownloadStatus
import app.remote.VersionInfoApi
import app.update2.UpdateDownloadManager
import com.blankj.utilcode.util.FileUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.business.home.HomeActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubserver.TestDevice
import java.io.File
import java.net.URL
import java.time.Duration

/** At home start the update check goes on with an APK download that an earlier run left half done: it continues from the partial file. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AppUpdateResumeTest {

    /**
     * Set by pointAtStubServer in the test; tearDown reuses it for its publish request.
     */
    private var base = ""

    /**
     * Keeps only the percentages of RUNNING events, in arrival order; other statuses are dropped.
     */
    class Progress {
        val seen = mutableListOf<Int>()
        @Subscribe
        fun on(event: DownloadEvent) {
            // The list's lock covers adds from whichever thread posts the event.
            if (event.status == DownloadStatus.RUNNING.ordinal) synchronized(seen) { seen.add(event.process) }
        }
    }
    private val progress = Progress()

    @After
    fun tearDown() {
        // Unregistered before cleanup, so events raised by the calls below never reach the list.
        EventBus.getDefault().unregister(progress)
        // Publishes versionCode 0 on the stub server in place of 180100.
        URL(base + "stub/apk/publish?versionCode=0").readText()
        UpdateDownloadManager.onDownloadSuccess(VersionInfoApi.UpdateType.UPDATE)
        AppUpdateManager.reset(resetDialogState = true, clearFileState = true)
        SpUtils.removeKey("new_download_apk_version")
        FileUtils.delete(DownloadManager.getDownloadDir())
    }

    @Test
    fun anInterruptedDownloadContinuesFromThePartialFile() {
        base = TestDevice.pointAtStubServer()
        // Data directory reports 1,000,000 blocks with 500,000 free and available, so a free-space
        // check finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        URL(base + "stub/apk/publish?versionCode=180100").readText()
        val url = base + "media/app-180100.apk"
        val apk = URL(url).readBytes()
        // The task is built only to learn the file path the download code uses for this URL with
        // an ".apk" extension.
        val path = DownloadTask(url).apply { extension = ".apk" }.filePath
        val app = RuntimeEnvironment.getApplication()
        // Reading the archive at that path then yields this app's package and version 180100, as a
        // real APK would.
        shadowOf(app.packageManager).setPackageArchiveInfo(path,
            PackageInfo().apply { packageName = app.packageName; longVersionCode = 180100 })
        // what the earlier run left: the version it was fetching and the first half of the file
        SpUtils.put("new_download_apk_version", 180100)
        // copyOf(size / 2) keeps the leading half, e.g. 500 of 1,000 bytes; mkdirs because the
        // download directory may not exist yet.
        File("$path.downloading").apply { parentFile!!.mkdirs(); writeBytes(apk.copyOf(apk.size / 2)) }
        EventBus.getDefault().register(progress)

        // setup runs create, start and resume, which starts the update check.
        Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup()
        val deadline = System.currentTimeMillis() + 20_000
        // Polls up to 20 s of wall time, advancing the main looper 100 ms per pass and sleeping 5
        // ms so background download threads can run.
        while (SpUtils.getString("new_download_apk_version_local_file_path") != path && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }

        assertEquals(path, SpUtils.getString("new_download_apk_version_local_file_path"))
        // Full byte equality shows the fetched tail was appended to the half already on disk.
        assertArrayEquals(apk, File(path).readBytes())
        // first() throws if no RUNNING event arrived; a value of at least 50 means progress
        // counted the existing half.
        assertTrue("progress starts at the half already on disk: ${progress.seen}", progress.seen.first() >= 50)
    }
}
