/*
 * Shows the stored codec list for selection, leaving out blacklisted entries. initViews sets the
 * title and a vertical list with an item offset, then calls loadCodecList. That method reads the
 * JSON array saved under "codec_list" and drops each entry whose codecName is in the
 * semicolon-separated "codec_blacklist". It hands the rest, with the "selected_codec" id, to
 * CodecListAdapter.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.util.setSYSTFont
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ui.adapters.CodecListAdapter

class CodecChooseActivity : TvBaseActivity() {
    companion object CodecChooseCompanion

    /**
     * This is assigned only when loadCodecList parses the list without a JSONException.
     */
    lateinit var adapter: CodecListAdapter

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tx_setting_title).text = "解码器选择"
        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
        findViewById<TvRecyclerView>(com.veldato.ui.R.id.recyclerView).disableFocusBorder()
        findViewById<TvRecyclerView>(com.veldato.ui.R.id.recyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<TvRecyclerView>(com.veldato.ui.R.id.recyclerView).addItemDecoration(OffsetDecoration().apply {
            addOffsetForType(
                OffsetDecoration.Offset(
                    0,
                    0,
                    dpToPx(16)
                )
            )
        })

        loadCodecList()
    }

    override fun getLayoutResId(): Int = R.layout.activity_codec_choose

    private fun loadCodecList() {
        // The default is an empty JSON array, which gives an empty list.
        val codecStr = SpUtils.getString("codec_list", "[]")
        // 读取黑名单
        val blacklistStr = SpUtils.getString("codec_blacklist", "")
        // For example, "a;b" gives the set {a, b}, and a codec is dropped only when its whole name
        // matches an entry exactly.
        val blacklist = blacklistStr.split(";").toSet()
        try {
            val array = JSONArray(codecStr)
            val codecList = ArrayList<JSONObject>()
            for (i in 0 until array.length()) {
                val codec = array.getJSONObject(i)
                val codecName = codec.optString("codecName")
                if (!blacklist.contains(codecName)) {
                    codecList.add(codec)
                }
            }
            // 读取已选ID
            val selectedId = SpUtils.getString("selected_codec", "")
            adapter = CodecListAdapter(codecList, selectedId)
            findViewById<RecyclerView>(com.veldato.ui.R.id.recyclerView).adapter = adapter
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
