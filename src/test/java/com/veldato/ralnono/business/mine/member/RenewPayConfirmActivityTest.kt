/*
 * Opens the auto-renew confirmation page for one package id and waits until both the product name
 * and the sign QR code have come from the server. It then checks the name, the price text and the
 * QR visibility.
 */
package com.veldato.ralnono.business.mine.member

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The auto-renew page shows the package the server describes and a QR code to sign it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RenewPayConfirmActivityTest {

    @Before
    fun pointAtServer() {
        // Runs before each test so the page's requests reach this server.
        TestDevice.pointAtStubServer()
    }

    @Test
    fun productAndQrCodeAreShown() {
        // The id 11L travels in the intent built by buildIntent; the expected name and price below
        // are what the server returns for it.
        val intent = RenewPayConfirmActivity.buildIntent(RuntimeEnvironment.getApplication(), 11L)
        val activity = Robolectric.buildActivity(RenewPayConfirmActivity::class.java, intent).setup().get()
        val name = activity.findViewById<TextView>(R.id.tv_product_name)
        val qr = activity.findViewById<ImageView>(R.id.ivQrCode)

        val deadline = System.currentTimeMillis() + 15_000
        // Loops until both the name is filled and the QR is visible, since either may arrive
        // first.
        while ((name.text.isEmpty() || qr.visibility != View.VISIBLE) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals("月卡", name.text.toString())
        // The price is read once, after the wait, because it is filled together with the name.
        assertEquals("¥25", activity.findViewById<TextView>(R.id.tvInfoPrice).text.toString())
        assertEquals(View.VISIBLE, qr.visibility)
    }
}
