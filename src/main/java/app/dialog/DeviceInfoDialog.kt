package app.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment
import android.content.DialogInterface

class DeviceInfoDialog : BaseBlurDialogFragment() {
    /**
     * Holds the elapsedRealtime start in milliseconds from show, and is then overwritten with the
     * stay in seconds on dismiss.
     */
    private var stayTime: Long = 0 //停留时长

    private var ipText: TextView? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(context, R.layout.dialog_device_info, null)
        view.findViewById<TextView>(R.id.tvWelcome).text =
            view.resources.getString(R.string.about_term) + ":" + view.resources.getString(com.veldato.ui.R.string.app_name)
        view.findViewById<TextView>(R.id.tv_app_version).text =
            view.resources.getString(R.string.about_version) + ":" + "1.8.00.02"
        view.findViewById<TextView>(R.id.tv_mac_address).text =
            view.resources.getString(R.string.about_mac) + ":" + DeviceUtil.getAddressMAC(
                MainApplicationLike.context()
            )
        ipText = view.findViewById(R.id.tv_ip_address)
        ipText?.text = view.resources.getString(R.string.about_ip) + ":" +
            SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
        onDismissListener = DialogInterface.OnDismissListener {
            // Integer division truncates: a dialog shown at 10000 ms and dismissed at 25500 ms
            // gives 15500 / 1000 = 15 seconds.
            stayTime = (SystemClock.elapsedRealtime() - stayTime) / 1000
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "more_information_page",
                "page_stay",
                stayTime.toString(),
                LogDataUtil.defaultValue()
            )
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    fun show(manager: FragmentManager) {
        try {
            stayTime = SystemClock.elapsedRealtime()
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "sys_setting_page",
                "sys_setting_click",
                "7",
                LogDataUtil.defaultValue()
            )
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            val ip = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
            // Refreshes the IP line only when this instance is attached and already has a view
            // from an earlier onCreateView. On a first show ipText is null, and onCreateView fills
            // the line instead.
            activity?.runOnUiThread {
                ipText?.let {
                    it.text = resources.getString(R.string.about_ip) + ":" + ip
                }
            }
            super.show(manager, "MoreInfoDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
    }
}
