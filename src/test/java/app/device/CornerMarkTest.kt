/*
 * Checks the applyCornerMark extension on an ImageView. It chooses CornerMarkStore's VIP or normal
 * mark from isVip, then anchors the view at the parent's end or start according to the mark's
 * margins, or hides the view when there is no URL. The marks are static state, so they are cleared
 * after each test.
 */
package app.device

import android.app.Application
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.Utils
import com.veldato.ralnono.data.rsp.CornerMargin
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi", application = Application::class)
class CornerMarkTest {

    @After
    fun tearDown() {
        CornerMarkStore.vipCornerMark = null
        CornerMarkStore.normalCornerMark = null
    }

    /**
     * isVip == 1 takes the stored VIP mark, anything else the normal one; a mark whose left
     * margin is 0 sits at the end, one with a left margin at the start; no URL hides the view.
     */
    @Test
    fun storedMarkIsChosenByVipAndAnchoredByItsMargins() {
        val ctx = RuntimeEnvironment.getApplication()
        // The utility library is initialised with the application before any mark is applied.
        Utils.init(ctx)
        val mark = ImageView(ctx)
        // The view is placed in a ConstraintLayout so that its layoutParams can be cast to
        // ConstraintLayout.LayoutParams at each check.
        ConstraintLayout(ctx).addView(mark, ConstraintLayout.LayoutParams(40, 20).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // This VIP mark has a left margin of 0 and 20 as its second value, so for isVip 1 the view
        // is constrained end to end, its start constraint is unset and its marginEnd is 20.
        CornerMarkStore.vipCornerMark = CornerMarkInfo("http://127.0.0.1/vip.png", CornerMargin(0, 20, 8, 8))
        // The normal mark has a left margin of 12, so it is constrained start to start with
        // marginStart 12 and topMargin 6.
        CornerMarkStore.normalCornerMark = CornerMarkInfo("http://127.0.0.1/free.png", CornerMargin(12, 0, 6, 6))

        mark.applyCornerMark(isVip = 1)
        var lp = mark.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(View.VISIBLE, mark.visibility)
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, lp.endToEnd)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.startToStart)
        assertEquals(20, lp.marginEnd)

        // isVip 2 is not 1, so the normal mark is used; the anchoring flips, leaving the end
        // constraint unset.
        mark.applyCornerMark(isVip = 2)
        lp = mark.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, lp.startToStart)
        assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.endToEnd)
        assertEquals(12, lp.marginStart)
        assertEquals(6, lp.topMargin)

        // An empty URL with null margins is enough to hide the view; the margins are not read for
        // this case.
        CornerMarkStore.normalCornerMark = CornerMarkInfo("", null)
        mark.applyCornerMark(isVip = 0)
        assertEquals(View.GONE, mark.visibility)
    }
}
