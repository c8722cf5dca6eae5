/*
 * Opens the rank screen for rank 2, focuses the second row and checks two things. The bottom label
 * changes at once, and the preview player in playerContainer is set up with that entry's media URL
 * on the stub server. The URL is read from GSYVideoView's private mUrl field by reflection.
 */
package com.veldato.ralnono.business.rank

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** Focusing a rank entry names it under the list and plays its video in the preview. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RankPreviewTest {

    /**
     * Tries up to 150 times, each step 100 ms of looper time plus a 20 ms real sleep. It returns
     * silently on timeout, so the following assert reports the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The URL the preview player was set up with. */
    private fun previewUrl(container: ViewGroup): String? {
        // Takes the first GSYVideoView among the container's direct children, or null when there
        // is none.
        val player = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<GSYVideoView>().firstOrNull()
        // The elvis returns null before the field is read when no player is present; otherwise the
        // private field is made accessible and read.
        return GSYVideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(player ?: return null) as String?
    }

    @Test
    fun focusedEntryIsPreviewed() {
        val base = TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(RankPlayActivity::class.java, RankPlayActivity.createIntent(2L)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rankingListRv)
        // A view holder for position 1 only exists once that row has been laid out.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }

        // The bottom label is asserted with no wait, so it must change during the focus change
        // itself; the preview URL is waited for.
        list.findViewHolderForAdapterPosition(1)!!.itemView.requestFocus()
        assertEquals("星海漫游", activity.findViewById<TextView>(R.id.bottomEpisodeName).text.toString())
        val container = activity.findViewById<ViewGroup>(R.id.playerContainer)
        waitUntil { previewUrl(container)?.endsWith("e1002-1.mp4") == true }
        // The full URL must be the stub server root plus the media path.
        assertEquals(base + "media/e1002-1.mp4", previewUrl(container))
    }
}
