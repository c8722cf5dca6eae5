package com.veldato.ralnono.business.mine.consumption

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The renewal contract page loads the user's contract from the server and shows its details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SignedContractManagementActivityTest {

    @Test
    fun contractDetailsAreShown() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(SignedContractManagementActivity::class.java).setup().get()
        val content = activity.findViewById<View>(R.id.contentLayout)
        val deadline = System.currentTimeMillis() + 15_000
        while (content.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.changelessLayout).visibility)
        assertEquals("签约时间：", activity.findViewById<TextView>(R.id.tv_contract_time).text.toString())
    }
}
