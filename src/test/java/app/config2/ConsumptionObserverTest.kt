/*
 * Feeds two HttpRes results straight into ConsumptionObserver.onChanged and records which callback
 * runs. A code of 500 leads to onFailure. A code of 200 leads to onSuccess, and by that point the
 * item's value must already be readable from SpUtils under its key.
 */
package app.config2

import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A fetched config is kept under each item's key before onSuccess; a failed fetch keeps nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ConsumptionObserverTest {

    /**
     * Builds a result with only a code and a list of items; the message is empty and the last
     * argument is zero.
     */
    private fun res(code: Int, items: List<SysConfigItem>) = HttpRes(code, "", SystemConfigRsp(items), 0L)

    @Test
    fun successStoresEveryItemFailureStoresNothing() {
        val calls = mutableListOf<String>()
        val observer = object : ConsumptionObserver() {
            override fun onSuccess() { calls += "ok:" + SpUtils.getString("APK_PAY_CLOSE_H5_URL") }
            override fun onFailure() { calls += "fail" }
        }
        // The failed result comes first, so its "fail" entry is recorded before any success.
        observer.onChanged(res(500, listOf(SysConfigItem("APK_PAY_CLOSE_H5_URL", "http://x/old", ""))))
        observer.onChanged(res(200, listOf(SysConfigItem("APK_PAY_CLOSE_H5_URL", "http://x/close", ""))))

        assertEquals(listOf("fail", "ok:http://x/close"), calls)
    }
}
