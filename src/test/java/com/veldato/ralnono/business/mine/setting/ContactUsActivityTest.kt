/*
 * Reaches contact us from the settings screen and waits for the contact texts from the system
 * config. Then, for each of the three agreement buttons, it builds the launched AgreementActivity
 * and waits for its WebView URL. Each launch is read from the application's recorded intents in
 * order, so every click is paired with the next recorded intent.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** Contact us shows the system config's contacts, and its three buttons open the agreement pages, each loading its configured URL. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ContactUsActivityTest {

    /**
     * Advances the looper 100 ms and sleeps 5 ms per round until the condition holds or 15 000 ms
     * pass.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun contactsAreShownAndTheAgreementButtonsLoadTheirUrls() {
        val base = TestDevice.pointAtStubServer()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clicking the settings row uses the intent SettingActivity builds instead of a hand-made
        // one.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tx_contact_setting).performClick()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java, app.nextStartedActivity).setup().get()
        val site = contact.findViewById<TextView>(R.id.tv_contactUs_webSite)
        // The site text is empty until the config arrives, so a non-empty value marks the load.
        waitUntil { site.text.isNotEmpty() }
        assertEquals("官网：www.example.com  论坛:bbs.example.com", site.text.toString())
        assertEquals("合作请求，请发送邮件至：bd@example.com", contact.findViewById<TextView>(R.id.tv_dit_contactUs).text.toString())

        // Each button is paired with the page name expected in its URL: privacy, service and
        // prompt.
        for ((button, page) in listOf(R.id.btn_contactUs_privacy to "privacy", R.id.btn_contactUs_agreement to "service", R.id.btn_contactUs_tip to "prompt")) {
            contact.findViewById<View>(button).performClick()
            // Each agreement activity is built fresh from the intent the click just recorded.
            val agreement = Robolectric.buildActivity(AgreementActivity::class.java, app.nextStartedActivity).setup().get()
            val web = shadowOf(agreement.findViewById<WebView>(R.id.webView))
            waitUntil { web.lastLoadedUrl != null }
            // Every URL is the base plus page/agreement/ and the page name, for example base +
            // "page/agreement/privacy.html".
            assertEquals(base + "page/agreement/$page.html", web.lastLoadedUrl)
        }
    }
}
