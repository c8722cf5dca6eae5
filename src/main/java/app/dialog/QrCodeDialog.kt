/*
 * Shows a QR code image with a message and, for the default origin, logs how many seconds the
 * dialog stayed open. The setters must run before the view is created, because onCreateView reads
 * code and message only once. show records the start time, and onDismiss turns it into a duration.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.CustomImageView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.util.glideLoad
import viewmodel2.AppDialogFragment
import viewcache.ViewCache
import viewcache.ViewOwner

/**
 * 比较通用的二维码Dialog
 */
class QrCodeDialog : AppDialogFragment(), ViewOwner by ViewCache() {

    /**
     * Origin marker; only 0, the default, produces the stay-time log.
     */
    private var from: Int = 0
    /**
     * Holds the show timestamp in milliseconds until onDismiss overwrites it with the elapsed
     * whole seconds.
     */
    private var startTime: Long = 0
    private var code: String? = null
    private var message: String? = null
    private var imageView: CustomImageView? = null
    private var textView: TextView? = null

    fun setFrom(fromWhere: Int): QrCodeDialog {
        this.from = fromWhere
        return this
    }

    fun setCode(code: String?): QrCodeDialog {
        this.code = code
        return this
    }

    fun setMessage(str: String): QrCodeDialog {
        this.message = str
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Alpha2050AppDialogFragmentStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_dialog_qr_code, null)
        imageView = view.findViewById(R.id.iv)
        textView = view.findViewById(R.id.tv)
        // A null code or message leaves the layout's defaults in place.
        code?.let { imageView?.glideLoad(it) }
        message?.let { textView?.text = it }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the drawable so the view no longer holds the loaded image after teardown.
        imageView?.setImageDrawable(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        imageView?.setImageDrawable(null)
        // For example, shown at 10,000 ms and dismissed at 25,500 ms gives 15,500 ms, which
        // integer division turns into 15 seconds.
        startTime = SystemClock.elapsedRealtime() - startTime
        startTime /= 1000
        if (from == 0) {
            MddLogApi.eventDot(
                MainApplicationLike.application(), "more_service_login_tips_page", "page_stay",
                startTime.toString(), LogDataUtil.defaultValue()
            )
        }
    }

    fun show(manager: FragmentManager) {
        try {
            // Taken on every show, so each dismiss measures from the most recent show.
            startTime = SystemClock.elapsedRealtime()
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()
            super.show(manager, "QrCodeDialog")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
