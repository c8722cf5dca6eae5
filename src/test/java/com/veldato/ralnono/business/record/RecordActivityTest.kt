package com.veldato.ralnono.business.record

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao
import com.bumptech.glide.Glide
import com.veldato.ralnono.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The watch-history page of a signed-out user lists the episodes stored on the device. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RecordActivityTest {

    // the database outlives the test in this JVM
    @After
    fun clearHistory() = runBlocking { getEpisodeWatchHistoryDao().deleteAll() }

    private fun openWithAWatchedEpisode(): RecordActivity {
        runBlocking {
            getEpisodeWatchHistoryDao().insert(EpisodeWatchHistory("E1001", 60, 120, 2, 1L,
                """{"episodeNo":"E1001","episodeCn":"山河故人","picV":"","cornerUrl":"","score":"8.6","showEpisodeNum":"全4集","id":0,"episodeInfos":[]}""", "TV_PLAY"))
        }
        return Robolectric.buildActivity(RecordActivity::class.java, RecordActivity.newIntent(0)).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun historyTabListsTheLocallyStoredEpisodes() {
        val activity = openWithAWatchedEpisode()
        val list = activity.findViewById<RecyclerView>(R.id.record_list)
        // the tab loads 200 ms after focus lands on it, the rows come from the database on the IO pool
        idleUntil { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("山河故人", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("观看至2集 50.0%", row.findViewById<TextView>(R.id.tvWatchedProgress).text.toString())
    }

    @Test
    fun anAnswerComingAfterATabSwitchStaysOutOfTheNewTab() {
        val activity = openWithAWatchedEpisode()
        val list = activity.findViewById<RecyclerView>(R.id.record_list)
        val empty = activity.findViewById<View>(R.id.vNoHistory)
        // the episodes are listed and the list revealed (500 ms later), then the short videos show their empty state
        idleUntil { list.adapter?.itemCount == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.findViewById<View>(R.id.btnCollectShortVideoTab).callOnClick()
        idleUntil { empty.visibility == View.VISIBLE }
        // back to the episodes, whose answer is back from the IO pool, and the short-video tab chosen before it is handled
        activity.findViewById<View>(R.id.btnCollectEpisodeTab).callOnClick()
        Thread.sleep(300)
        activity.findViewById<View>(R.id.btnCollectShortVideoTab).callOnClick()
        for (i in 0 until 30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // no short video was watched: the tab shows its empty state, which the episodes' answer must not reach
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun theListAttachedAgainStillResumesImagesWhenItsScrollSettles() {
        val activity = Robolectric.buildActivity(RecordActivity::class.java, RecordActivity.newIntent(0)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.record_list)
        val parent = list.parent as ViewGroup
        val index = parent.indexOfChild(list)
        // detached and attached again, as a list in a recycled row is
        parent.removeView(list)
        parent.addView(list, index)
        Glide.with(activity).pauseRequests()
        list.smoothScrollBy(0, 100)
        list.stopScroll()
        assertFalse(Glide.with(activity).isPaused)
    }
}
