package app.device

import com.veldato.ralnono.business.mine.setting.SettingActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The application's lifecycle logger keeps the activity stack: a created activity is on top, a destroyed one is gone. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LifecycleLoggerTest {

    @Test
    fun aStartedActivityIsOnTheActivityStack() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()

        assertSame(controller.get(), ActivityStack.instance.topActivity)

        controller.pause().stop().destroy()
        assertFalse(ActivityStack.stack.contains(controller.get()))
    }
}
