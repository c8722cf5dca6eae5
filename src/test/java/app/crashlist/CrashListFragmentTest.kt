/*
 * Writes one crash file into the crash-log directory, then opens the crash-list page through
 * PageRouter, which hosts it in ContainerStandActivity. The file scan finishes off the main
 * thread, so the test polls the list's adapter while draining the main looper. It then checks that
 * there is one row and that the empty tip has been hidden.
 */
package app.crashlist

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.R
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import crash.CrashFileFinder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pages.PageRouter
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CrashListFragmentTest {

    @Test
    fun theCrashListPageListsTheStoredCrashFiles() {
        val app = RuntimeEnvironment.getApplication()
        // The file must exist before the page is set up, because the scan starts when the page
        // opens.
        File(CrashFileFinder.getCrashLogDir(app), "crash_20260101_NullPointerException.txt").writeText("trace")
        val intent = PageRouter.createIntent("PAGE_TYPE_CRASH_LIST", null)
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, intent).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.rlv_file)
        // The files are scanned on a worker thread and handed back to the main thread.
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            // Sleeping gives the worker thread time to run; idling the looper then delivers any
            // result it has posted to the main thread.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, list.adapter!!.itemCount)
        // A further idle runs the callbacks still queued after the rows arrived, before the tip's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The no-files tip is made visible for its fade-out and must be hidden once the fade ends.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lyEmpty).visibility)
    }
}
