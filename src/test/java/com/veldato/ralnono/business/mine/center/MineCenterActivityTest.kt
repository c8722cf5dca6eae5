package com.veldato.ralnono.business.mine.center

import android.widget.TextView
import app.session.SessionStore
import app.user.UserInfoManager
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.UserInfoRsp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The Me center card shows the stored user: name, and for a member the end date of the membership. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MineCenterActivityTest {

    @Test
    fun cardShowsTheStoredMember() {
        TestDevice.pointAtStubServer()
        UserInfoManager.updateUserInfo(
            UserInfoRsp("42", null, 1767225600000L, null, "13800000000", "小明", "u", "", 1, 1, null)
        )
        val activity = Robolectric.buildActivity(MineCenterActivity::class.java).setup().get()

        assertEquals("小明", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val vip = activity.findViewById<TextView>(R.id.tv_vip).text.toString()
        assertTrue(vip, vip.startsWith(activity.getString(R.string.mine_vip_desc_1)) && vip.contains("年"))
    }
}
