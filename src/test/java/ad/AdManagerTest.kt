package ad

import android.os.Looper
import com.veldato.common.utils.SpUtils
import org.robolectric.Shadows.shadowOf
import app.user.UserInfoManager
import com.veldato.ralnono.data.rsp.UserInfoRsp
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's start gives the ad module its VIP checker: the ads' "member, no ads" switch follows the signed-in user's VIP state. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class AdManagerTest {

    @After
    fun signOut() {
        // the profile is stored by a background task: let it land before clearing, or it outlives the test
        val deadline = System.currentTimeMillis() + 5_000
        while (SpUtils.getString("USER_INFO").isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        UserInfoManager.updateUserInfo(null)
    }

    @Test
    fun theAdSwitchFollowsTheUsersVipState() {
        assertFalse(AdManager.isSwitchOn())

        UserInfoManager.updateUserInfo(
            UserInfoRsp(
                accountId = "u1", beginTime = null, vipEffectEndTime = 0L, updateTime = null, mobile = "13800000000",
                nickName = null, userName = "u1", headUrl = "", vip = 1, vipStatus = 1, h5QrCodeBase64 = null,
            )
        )

        assertTrue(AdManager.isSwitchOn())
    }
}
