/*
 * Stores a codec list of two and a blacklist naming one, then checks that the chooser's list shows
 * only the codec left over.
 */
package com.veldato.ralnono.business.mine.setting

import androidx.recyclerview.widget.RecyclerView
import com.veldato.common.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CodecChooseActivityTest {

    @Test
    fun blacklistedDecodersAreLeftOutOfTheList() {
        // The codec list is a JSON array of name and rank pairs; the blacklist is a plain name.
        SpUtils.put("codec_list", """[{"codecName":"c2.a.avc","rank":1},{"codecName":"c2.b.hevc","rank":2}]""")
        SpUtils.put("codec_blacklist", "c2.b.hevc")
        val activity = Robolectric.buildActivity(CodecChooseActivity::class.java).setup().get()

        val list = activity.findViewById<RecyclerView>(com.veldato.ui.R.id.recyclerView)
        // Two codecs minus the one blacklisted leaves 1 row; the RecyclerView id comes from the
        // com.veldato.ui R class.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
