package app.remote

import android.os.Looper
import app.errors.ApiException
import app.errors.ServerException
import app.session.SessionStore
import callback.DataCallback
import com.veldato.ralnono.data.param.WatchHistories
import com.veldato.ralnono.data.rsp.EpisodeHistoryRsp
import mvvm.LoadingToastView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.lang.reflect.Proxy

/** The app/remote wrappers reach the stand-in server through ServiceLocator and hand its data to their callers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RemoteApiTest {

    /**
     * A dynamic proxy whose every method does nothing and returns null, standing in for the
     * loading view.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LoadingToastView::class.java)) { _, _, _ -> null } as LoadingToastView

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    /** Starts a call and runs the main looper until its callback answered. */
    private fun <T> call(start: (DataCallback<T>) -> Unit): Result<T> {
        // Stays null until one callback answers; then the looper is run with idle, which only runs
        // work already queued, and a 5 ms sleep lets network threads post. After 15 s, error
        // throws IllegalStateException("no answer").
        var result: Result<T>? = null
        start(object : DataCallback<T> {
            override fun onSuccess(data: T) { result = Result.success(data) }
            override fun onError(exception: ApiException) { result = Result.failure(exception) }
        })
        val deadline = System.currentTimeMillis() + 15_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result ?: error("no answer")
    }

    @Test
    fun wrapperHandsTheServersDataToItsCaller() {
        // The wrapper is built with a null view here; the same holds for the delete request below.
        val config = call { ExchangePageConfigApi(null).fetchExchangePageConfig(it) }.getOrThrow()
        assertEquals("兑换会员", config.exchangeConfigName)
    }

    @Test
    fun aReturnCodeErrorReachesOnErrorAsServerException() {
        // The test expects rank id -1 to get return code 1404, which must reach onError as a
        // ServerException with that code.
        val error = call<List<com.veldato.ralnono.data.rsp.RankContentListRsp>> { RankRequest(view).getRankContent(-1, it) }.exceptionOrNull()
        assertTrue(error is ServerException)
        assertEquals(1404, (error as ServerException).errorCode)
    }

    @Test
    fun watchHistoryIsMergedPagedDeletedAndCleared() {
        // Fetches the history with the arguments shown; it is called again after each change.
        fun page(): EpisodeHistoryRsp = call { EpisodeHistoryDataSource(view).getEpisodeHistory("", 1, "", 10, it) }.getOrThrow()
        // The HttpCallback adapter ends the wait on both paths: success passes data, which must
        // not be null, and failure becomes a ServerException built from returnCode and returnMsg.
        val merged = call<Boolean> { cb ->
            MergeRecordRequest(view).mergeRecords(listOf(
                WatchHistories("E1001", 2001, 1, 2, 60, 10, "TV_PLAY"),
                WatchHistories("E1002", 2002, 1, 1, 30, 20, "FILM")), object : app.account.HttpCallback<Boolean>() {
                override fun onHttpSuccess(httpRes: com.veldato.core.http.bean.IHttpRes<Boolean>) = cb.onSuccess(httpRes.data!!)
                override fun onHttpFail(httpRes: com.veldato.core.http.bean.IHttpRes<Boolean>) = cb.onError(ServerException(httpRes.returnCode, httpRes.returnMsg))
            })
        }.getOrThrow()
        assertTrue(merged)
        val rows = page().result
        // The second record sent, E1002, is expected first.
        assertEquals(listOf("E1002", "E1001"), rows.map { it.episodeNo })

        // rows[0] is the E1002 row, deleted by its id, so only E1001 must remain.
        assertTrue(call<Boolean> { DeleteEpisodeHistoryRequest(null).deleteEpisodeHistory(rows[0].id, it) }.getOrThrow())
        assertEquals(listOf("E1001"), page().result.map { it.episodeNo })

        assertTrue(call<Boolean> { VideoHistoryApi(view).clearVideoHistory("", it) }.getOrThrow())
        // After clearing, the count must be zero, not just the first page empty.
        assertEquals(0, page().totalRows)
    }
}
