package exchange

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The CD key page opens through PageRouter with a given code, and its keyboard types into the field. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CdKeyFragmentTest {

    @Test
    fun givenCodeIsShownAndKeysTypeAndDelete() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, CdKeyFragment.buildIntent("VIP2026A"))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val field = activity.findViewById<EditText>(R.id.etInput)
        assertEquals("VIP2026A", field.text.toString())
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tvPlaceHolder).visibility)

        val keys = activity.findViewById<RecyclerView>(R.id.rvKeyboard)
        keys.findViewHolderForAdapterPosition(0)!!.itemView.performClick()   // A
        keys.findViewHolderForAdapterPosition(26)!!.itemView.performClick()  // 0
        assertEquals("A0", field.text.toString())
        activity.findViewById<View>(R.id.btnDeleteBtn).performClick()
        assertEquals("A", field.text.toString())
    }
}
