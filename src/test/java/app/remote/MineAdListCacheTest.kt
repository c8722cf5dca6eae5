/*
 * Checks which ads MineAdListViewModel stores in the database: position 7 must leave no rows,
 * position 16 must store each material by ad id and URL, and an empty list for position 16 must
 * clear the stored rows. serveMineAds rewrites the stub server's mineAds entry and returns the
 * previous value. load clears both live data, starts a request and waits for an answer. The
 * replaced value is kept in a field, so cleanUp can restore the server entry and delete rows for
 * both positions after any outcome.
 */
package app.remote

import android.os.Looper
import app.cache.getAdMaterialDao
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import viewmodel.MineAdListViewModel
import java.time.Duration

/**
 * The Me page's ads (position 16) are kept in the database: each material is stored under its position and its ad's
 * id; an empty answer clears the stored ones. Other positions are passed through without storing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MineAdListCacheTest {

    private lateinit var base: String
    /**
     * The server entry as it was before this test changed it; null when nothing was changed.
     */
    private var replaced: String? = null

    @After
    fun cleanUp() {
        // Restores the server entry first, then deletes rows for positions 16 and 7 so later tests
        // start from an empty cache.
        replaced?.let { serveMineAds(it) }
        runBlocking { getAdMaterialDao().deleteByPosition(16); getAdMaterialDao().deleteByPosition(7) }
    }

    /** Sets the server's mineAds entry as its operator would; returns what it replaced. */
    private fun serveMineAds(json: String): String {
        // The new value is sent wrapped as {"value": json}; the reply's data field holds the
        // previous value, returned as text.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"value\":$json}")
        OkHttpClient().newCall(Request.Builder().url(base + "stub/data?key=mineAds").post(body).build()).execute().use {
            return org.json.JSONObject(it.body()!!.string()).get("data").toString()
        }
    }

    /**
     * Both live data are nulled first so a stale value cannot end the wait; the wait ends when
     * either gets a value or after 15 s.
     */
    private fun load(viewModel: MineAdListViewModel, call: MineAdListViewModel.() -> Unit) {
        viewModel.extraLiveData.value = null
        viewModel.liveData.value = null
        viewModel.call()
        val deadline = System.currentTimeMillis() + 15_000
        while (viewModel.extraLiveData.value == null && viewModel.liveData.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun mePageAdsAreStoredAndAnEmptyAnswerClearsThem() {
        base = TestDevice.pointAtStubServer()
        val viewModel = MineAdListViewModel()

        load(viewModel) { loadAdListAt(7) }
        // Position 7 is passed through, so no rows may exist for it.
        assertEquals(0, runBlocking { getAdMaterialDao().getByPosition(7) }.size)

        load(viewModel) { loadMineAds() }
        val stored = runBlocking { getAdMaterialDao().getByPosition(16) }
        // Exactly one row, with id 501, whose URL is the template with {base} replaced by the stub
        // server root.
        assertEquals(listOf(501L to "{base}img/mine-ad.png".replace("{base}", base)), stored.map { it.id to it.url })

        // Writes {} only to read the current entry; the next line writes it back with "16" set to
        // an empty array. For example, {"16":[...],"7":[...]} becomes {"16":[],"7":[...]}.
        val original = serveMineAds("{}")
        // Kept before the edit so cleanUp restores the entry even if a later step fails.
        replaced = original
        serveMineAds(org.json.JSONObject(original).put("16", org.json.JSONArray()).toString())
        load(viewModel) { loadMineAds() }
        assertEquals(0, runBlocking { getAdMaterialDao().getByPosition(16) }.size)
    }
}
