/*
 * Checks two system settings rows. A right focus search on the message row stores the notification
 * switch as off and shows the closed label. The clear-cache row empties both the splash cache
 * folder and Glide's disk cache. Free storage is faked first so Glide keeps a disk cache, and a
 * splash file plus a Glide-cached image are made before clearing. The waits spin the looper until
 * the cache size reads 0 and the cached file is gone.
 */
package com.veldato.ralnono.business.mine.setting

import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.device.StorageConfig
import app.device.splashAdCacheDir
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.veldato.common.utilcode.util.GlideUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubserver.TestDevice
import java.io.File
import java.time.Duration

/** System settings: right on the message row flips the stored notification switch; the clear row empties the splash and image caches. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SystemCommonActivityTest {

    /**
     * Removing the key afterwards lets other tests see the default switch value.
     */
    @After
    fun forgetSwitch() = SpUtils.removeKey("message_notify_switch")

    @Test
    fun theMessageSwitchIsStoredAndClearingEmptiesTheSplashAndImageCaches() {
        val app = RuntimeEnvironment.getApplication()
        // a TV with 2 GB free, so Glide keeps a disk cache
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000)
        // refreshLevel has to run after registerStats so it reads the faked free space.
        StorageConfig.refreshLevel(app)
        // Advances the looper 100 ms and sleeps 5 ms per round until done holds or 15 000 ms pass.
        fun waitFor(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 15_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(5)
            }
        }
        // 4096 bytes is 4096 / 1024 = 4 KB, shown as 4.000KB. The file is written before the
        // activity is built because the size is read during setup.
        File(splashAdCacheDir(), "splash.mp4").writeBytes(ByteArray(4096))
        val activity = Robolectric.buildActivity(SystemCommonActivity::class.java).setup().get()
        val size = activity.findViewById<TextView>(R.id.tvCacheSize)
        assertEquals("4.000KB", size.text.toString())
        // the picture's bytes are kept on disk (one write, done before the file is handed back)
        var cached: File? = null
        // pointAtStubServer supplies the base URL for the image here; DiskCacheStrategy.DATA keeps
        // the fetched bytes as a file.
        GlideUtils.with().loadImageFile(TestDevice.pointAtStubServer() + "img/poster.png", object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) { cached = resource }
            override fun onLoadCleared(placeholder: Drawable?) {}
        }, RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
        waitFor { cached != null }
        // The file has to exist now so its later absence proves clearing removed it.
        assertTrue(cached!!.exists())

        activity.findViewById<View>(R.id.layout_message_notify).focusSearch(View.FOCUS_RIGHT)
        // The default true passed to getBoolean means only a stored false passes.
        assertFalse(SpUtils.getBoolean("message_notify_switch", true))
        assertEquals(activity.getString(R.string.small_window_close),
            activity.findViewById<TextView>(R.id.tvMessageNotifyState).text.toString())

        activity.findViewById<View>(R.id.layout_clear_cache).performClick()
        // Clearing finishes asynchronously, so the wait needs both the reset size text and the
        // deleted Glide file.
        waitFor { size.text.toString() == "0.0Byte" && !cached!!.exists() }
        assertEquals("0.0Byte", size.text.toString())
        // The splash folder must still exist but be empty, since listFiles would return null for a
        // missing folder.
        assertEquals(0, splashAdCacheDir().listFiles()!!.size)
        assertFalse(cached!!.exists())
    }
}
