/*
 * Tests how episode history stored on the device moves to the account. The first test stores a
 * row, starts HomeActivity and signs in through the QR login against the stub server. It then
 * expects the local table to be empty and the server history to hold that episode. The second test
 * feeds WatchHistoryViewModel answers straight to ObserveMergeResultAction: a failed answer must
 * keep the local row and a successful one must remove it.
 */
package com.veldato.ralnono.business.home

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao
import app.history.EpisodeHistoryViewModel
import app.user.UserInfoManager
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.business.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import viewmodel.WatchHistoryViewModel
import java.net.URL
import java.time.Duration

/** History watched before signing in moves to the account when the user signs in on the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HistoryMergeTest {

    /**
     * Polls up to 150 times, advancing the main looper 100 ms and sleeping 20 ms each round, and
     * returns silently on timeout so the assertion that follows reports the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun local() = runBlocking { getEpisodeWatchHistoryDao().getAll() }.map { it.episodeNo }

    private fun store(episodeNo: String) = runBlocking {
        // Apart from the episode number the fields are fixed; the fourth argument, 2, is the value
        // later expected as the server row's episodeNum.
        getEpisodeWatchHistoryDao().insert(EpisodeWatchHistory(episodeNo, 60, 120, 2, 5L,
            """{"episodeNo":"$episodeNo","episodeCn":"","picV":"","id":0,"episodeInfos":[]}""", "TV_PLAY"))
    }

    /**
     * Runs after each test: empties the local table and signs out so neither leaks into the next
     * test, then drains the main looper.
     */
    @After
    fun clean() {
        runBlocking { getEpisodeWatchHistoryDao().deleteAll() }
        if (UserInfoManager.isLoggedIn()) UserInfoManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun localHistoryMovesToTheAccountOnSignIn() {
        val base = TestDevice.pointAtStubServer()
        store("E1003")
        Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup()

        val login = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        // tvLoginRequestId is private, so it is read by reflection; it stays blank until the login
        // request has an id.
        val field = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }
        waitUntil { (field.get(login) as String).isNotBlank() }
        // Calling the stub server's confirm URL with that id completes the QR sign-in from outside
        // the app.
        URL(base + "stub/qr/confirm?id=" + field.get(login)).readText()

        waitUntil { local().isEmpty() }
        assertEquals(emptyList<String>(), local())
        val server = EpisodeHistoryViewModel()
        server.loadEpisodeHistory("TV_PLAY", 1, 10)
        waitUntil { server.liveData.value != null }
        val row = server.liveData.value!!.data!!.result.single()
        assertEquals("E1003", row.episodeNo)
        assertEquals(2, row.episodeNum)
    }

    @Test
    fun onlyAMergeTheServerTookClearsTheLocalHistory() {
        store("E1001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val merge = WatchHistoryViewModel()
        ObserveMergeResultAction(merge, host)
        fun answer(ok: Boolean) = object : IHttpRes<Boolean> {
            override val returnCode = if (ok) 200 else 500
            override val returnMsg = ""
            override var data: Boolean? = ok
            override val timestamp = 0L
            override val httpIsSuccess = ok
        }

        // A failed answer gets 300 ms of looper time and 300 ms of real time, after which the
        // stored row must still be there.
        merge.liveData.value = answer(false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        Thread.sleep(300)
        assertEquals(listOf("E1001"), local())
        merge.liveData.value = answer(true)
        waitUntil { local().isEmpty() }
        assertEquals(emptyList<String>(), local())
    }
}
