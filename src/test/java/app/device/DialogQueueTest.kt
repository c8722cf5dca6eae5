/*
 * Queues four dialogs on a DialogQueue over a FragmentActivity and records the order in which
 * their show lambdas run. Three are added with priorities through enqueueConfigured and one
 * through enqueueDialog. Each dialog is closed by dismissing the last one shown and then idling
 * the main looper, which lets the queue move on to the next.
 */
package app.device

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodel2.AppDialogFragment

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class DialogQueueTest {

    private val shown = mutableListOf<String>()
    /**
     * The dialog most recently shown; dismissCurrent closes it, so it must be set before the first
     * dismiss.
     */
    private var current: AppDialogFragment? = null

    private fun dismissCurrent() {
        current!!.dismiss()
        // Idling lets the queue respond to the dismissal and show the next dialog before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * One dialog at a time: the first shows at once, the rest wait and follow by smallest
     * priority, and a dialog put in with enqueueDialog goes ahead of everything still waiting.
     */
    @Test
    fun dialogsShowOneAtATimeBySmallestPriority() {
        Utils.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val queue = DialogQueue(activity)
        fun show(name: String): AppDialogFragment {
            shown += name
            return AppDialogFragment().also {
                current = it
                it.show(activity.supportFragmentManager, name)
            }
        }
        // "reward", with priority 3, is added first into an empty queue, so it shows at once;
        // "coupon" (1) and then "message" (2) wait in priority order.
        for ((name, priority) in listOf("reward" to 3, "coupon" to 1, "message" to 2)) {
            queue.enqueueConfigured {
                it.priority = priority
                it.showDialogFragment = { show(name) }
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("reward"), shown)

        // "update" is added while "reward" is showing, and it goes ahead of "coupon" and
        // "message".
        queue.enqueueDialog { show("update") }
        dismissCurrent()
        assertEquals(listOf("reward", "update"), shown)
        dismissCurrent()
        // The three dismisses close "update", then "coupon", then "message", so after them all
        // four names have been shown.
        dismissCurrent()
        dismissCurrent()
        assertEquals(listOf("reward", "update", "coupon", "message"), shown)
    }
}
