/*
 * Hosts NewHomeMeFragment in a bare FragmentActivity and clicks each entry by view id. open
 * returns the intent that the click started, as recorded by Robolectric's shadow application. Each
 * click is read at once, so the queue of started activities stays aligned with the clicks. Most
 * entries are checked by target class; the two record entries are also checked by recordType, and
 * the CD key entry only by an extra.
 */
package app.homeme

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.veldato.ralnono.R
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.consumption.ConsumptionRecordActivity
import com.veldato.ralnono.business.mine.coupon.MyCouponActivity
import com.veldato.ralnono.business.mine.message.MessageListActivity
import com.veldato.ralnono.business.mine.setting.SettingActivity
import com.veldato.ralnono.business.record.RecordActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Me tab: each entry opens its page; the account center asks a visitor to log in first. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class NewHomeMeFragmentTest {

    @Test
    fun eachEntryOpensItsPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewHomeMeFragment.newInstance(0, 0)
        // commitNow attaches the fragment at once, so requireView works right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val app = RuntimeEnvironment.getApplication()
        fun open(id: Int): Intent {
            fragment.requireView().findViewById<View>(id).performClick()
            // nextStartedActivity pops one recorded intent; if a click started none, the null
            // fails at the non-null return type.
            return shadowOf(app).nextStartedActivity
        }

        // Without a logged-in account, the account center leads to LoginActivity.
        assertEquals(LoginActivity::class.java.name, open(R.id.layout_mine_center).component?.className) // a visitor
        open(R.id.layout_play_record).let {
            assertEquals(RecordActivity::class.java.name, it.component?.className)
            // The default -1 tells a missing extra apart from 0; the collection entry below must
            // pass 1.
            assertEquals(0, it.getIntExtra("recordType", -1))
        }
        open(R.id.ivMyCollection).let {
            assertEquals(RecordActivity::class.java.name, it.component?.className)
            assertEquals(1, it.getIntExtra("recordType", -1))
        }
        assertEquals(MessageListActivity::class.java.name, open(R.id.layout_message_list).component?.className)
        // Two different views lead to the same message list.
        assertEquals(MessageListActivity::class.java.name, open(R.id.ivMsgCenter).component?.className)
        assertEquals(MyCouponActivity::class.java.name, open(R.id.llMyCoupon).component?.className)
        assertEquals(ConsumptionRecordActivity::class.java.name, open(R.id.ivConsumptionRecord).component?.className)
        // The CD key entry is checked only by its page type extra, not by its target class.
        assertEquals("PAGE_TYPE_CDKEY", open(R.id.layoutCdKey).getStringExtra("KEY_FRAGMENT_PAGE_TYPE"))
        assertEquals(SettingActivity::class.java.name, open(R.id.ivSettings).component?.className)
    }
}
