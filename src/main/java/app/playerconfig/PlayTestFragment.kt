/*
 * Builds a test screen in code. A status line shows the stored player type, render type and
 * HttpDNS flag, and two buttons upload those values with a result type. Each upload response from
 * the fragment-scoped PlayerConfigUploader appends a line to the status.
 */
package app.playerconfig

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.device.VideoConfigKeys
import com.veldato.common.utils.SpUtils

/**
 * 播放器配置测试页 (PAGE_TYPE_PLAYER_TEST): shows the stored player type, render type and HttpDNS
 * choice, and reports whether playback worked with them through [PlayerConfigUploader].
 */
class PlayTestFragment : Fragment() {

    private lateinit var status: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val uploader = ViewModelProvider(this).get(PlayerConfigUploader::class.java)
        // These are read once per view creation and are 0 when unset. The buttons send these
        // captured values.
        val playerType = SpUtils.getInt(VideoConfigKeys.VIDEO_PLAYER_TYPE, 0)
        val renderType = SpUtils.getInt(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
        val httpdnsOpen = SpUtils.getInt("PLAYER_HTTPDNS_FORCE", 0)
        status = TextView(ctx).apply {
            text = "playerType=$playerType renderType=$renderType httpdns=$httpdnsOpen"
        }
        // Bound to viewLifecycleOwner, so the observer goes away with the view. Each response adds
        // a line rather than replacing the text.
        uploader.liveData.observe(viewLifecycleOwner) { res ->
            status.text = "${status.text}\n上报 ${if (res.httpIsSuccess) "成功" else "失败"} ${res.returnCode} ${res.returnMsg}"
        }
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        root.addView(status)
        // resultType: 1 = 播放正常, 2 = 播放异常
        listOf("播放正常" to 1, "播放异常" to 2).forEach { (label, resultType) ->
            root.addView(Button(ctx).apply {
                text = label
                // For example, 播放异常 sends resultType 2 with the three captured values.
                setOnClickListener { uploader.upload(playerType, resultType, renderType, httpdnsOpen) }
            })
        }
        return root
    }
}
