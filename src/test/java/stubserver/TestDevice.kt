package stubserver

import android.provider.Settings
import app.session.SessionStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The device of a run: it has an Android id as a TV has (Robolectric's has none), its player opens the stand-in's media
 * (a 15 s clip, prepared after 100 ms, its first frame drawn 10 ms in, unless a test registers its own), and the app's server setting points at the stand-in server.
 */
object TestDevice {
    @JvmStatic
    fun pointAtStubServer(port: Int = 0): String {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        ShadowMediaPlayer.setMediaInfoProvider {
            ShadowMediaPlayer.MediaInfo(15_000, 100).apply { scheduleInfoAtOffset(10, 3 /* MEDIA_INFO_VIDEO_RENDERING_START */, 0) }
        }
        val base = StubServer.start(port)
        SessionStore.token = base
        return base
    }
}
