/*
 * Shows codec entries held as JSONObject in fixed-size TV rows, each with its "codecName" and
 * "rank". When bound, the row whose name equals selectedCodecName asks for focus. A click shows a
 * toast and stores that name under "selected_codec" through SpUtils. Focus changes on every row go
 * to the adapter itself as the listener.
 */
package ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import org.json.JSONObject

class CodecListAdapter(private val codecList: MutableList<JSONObject>, private val selectedCodecName: String) : VBaseAdapter<CodecListAdapter.CodecViewHolder>() {

    /**
     * Converted from dp on first access only, then shared by every holder this adapter creates.
     */
    private val widthLazy = lazy { 965.dpToPx() }
    private val heightLazy = lazy { 120.dpToPx() }

    fun getWidth(): Int {
        return widthLazy.value
    }

    fun getHeight(): Int {
        return heightLazy.value
    }

    override fun getItemCount(): Int {
        return codecList.size
    }

    override fun onBindViewHolder(holder: CodecViewHolder, position: Int) {
        // optString gives blank text for a missing key instead of throwing.
        val codec = codecList.get(position)
        holder.itemView.apply {
            val mTitleView = findViewById<TextView>(R.id.mTitleView)
            mTitleView.text = codec.optString("codecName")
            val mScoreView = findViewById<TextView>(R.id.mScoreView)
            mScoreView.text = " 分数: ${codec.optString("rank")}"
            setOnFocusChangeListener(this@CodecListAdapter)
            // The currently selected codec gets the initial focus
            if (codecList.get(position).optString("codecName").equals(selectedCodecName)) {
                holder.itemView.requestFocus()
            }
            holder.itemView.setOnClickListener {
                ToastUtils.showLong(
                    "解码器已变更为" + codec.optString("codecName")
                            + ",如果出现黑屏等播放问题请切换其他解码器"
                )
                // selectedCodecName is fixed at construction, so a click does not move the focus
                // marker for rows bound later.
                SpUtils.put("selected_codec", codec.optString("codecName"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CodecViewHolder {
        // Inflated with no parent, so the XML root's layout parameters are not applied; the holder
        // gets the pixel width and height directly.
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_codec, null
        )
        return CodecViewHolder(view, getWidth(), getHeight())
    }

    class CodecViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(itemView, width, height) {
    }
}
