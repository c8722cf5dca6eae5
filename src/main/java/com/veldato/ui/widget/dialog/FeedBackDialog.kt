/*
 * Shows a dialog fragment with a feedback QR image, a feedback ID and a report time. showDialog
 * packs these values into the fragment arguments and then calls show. show removes any earlier
 * instance of this fragment, records the show time and shows it under TAG. onCreateView inflates
 * the layout and caches its views, and onViewCreated reads the arguments into them. A click that
 * reaches onClick is reported to the registered callback, and then the dialog is dismissed.
 */
package com.veldato.ui.widget.dialog

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.TimeUtils
import com.veldato.ui.R
import com.veldato.ui.util.glideLoad

class FeedBackDialog : BaseTranslucentDialogFragment(), View.OnClickListener {
    /**
     * 显示时间
     */
    var showTime: Long = 0

    val TAG = "FeedBackDialog"

    /**
     * Stays null until setDialogClickCallBack is called; while it is null, onClick neither reports
     * the click nor dismisses.
     */
    private var dialogClickCallBack: DialogClickCallBack? = null
    private var rootView: View? = null
    private var tvFeedbackId: TextView? = null
    private var tvFeedbackTime: TextView? = null
    private var ivFeedbackQRCode: ImageView? = null


    companion object {
        const val TAG = "FeedBackDialog"

        const val PARAM_QR = "PARAM_QRCode"
        const val PARAM_FEEDBACK_ID = "PARAM_FEEDBACK_ID"
        const val PARAM_FEEDBACK_TIME_LONG = "PARAM_FEEDBACK_TIME_LONG"

    }

    /**
     * The arguments must be set before show so that onViewCreated can read them. A null feedBackId
     * is shown as the text "null", and the default time 0 is formatted as the epoch.
     */
    fun showDialog(
        manager: FragmentManager, qRCode: String?, feedBackId: String?, time: Long = 0
    ) {
        val bundle = Bundle()
        bundle.putString(PARAM_QR, qRCode)
        bundle.putString(PARAM_FEEDBACK_ID, feedBackId)
        bundle.putLong(PARAM_FEEDBACK_TIME_LONG, time)
        arguments = bundle
        this.show(manager)
    }

    /**
     * Dismisses only while the fragment has a manager, so calling this before it is added or after
     * it is removed does nothing.
     */
    override fun dismiss() {
        if (fragmentManager != null) {
            super.dismiss()
        }
    }


    override fun onClick(v: View?) {
        dialogClickCallBack?.let {
            // Index 0 stands for the ID text and 1 for the time text. Any other view sends no
            // callback but still dismisses the dialog.
            if (v == tvFeedbackId) {
                it.callBack(0)
            } else if (v == tvFeedbackTime) {
                it.callBack(1)
            }
            dismiss()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = View.inflate(context, R.layout.dialog_submit_problem, null)
        tvFeedbackId = rootView?.findViewById(R.id.tvSubTitle)
        tvFeedbackTime = rootView?.findViewById(R.id.tvTime)
        ivFeedbackQRCode = rootView?.findViewById(R.id.ivQrcode)
        return rootView
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the QR and ID default to empty strings and the date to the current
        // time. With arguments, a missing key gives a null string or a time of 0.
        val qr =
            if (arguments == null) "" else requireArguments().getString(PARAM_QR)
        val feedbackId =
            if (arguments == null) "" else requireArguments().getString(PARAM_FEEDBACK_ID)
        val date =
            if (arguments == null) System.currentTimeMillis() else requireArguments().getLong(
                PARAM_FEEDBACK_TIME_LONG
            )

        // Only a null QR string skips the image load; an empty string is still passed to
        // glideLoad.
        qr?.let { qrCode ->
            ivFeedbackQRCode?.glideLoad(qrCode)
        }
        tvFeedbackId?.text = "反馈ID: $feedbackId"
        tvFeedbackTime?.text = "报障时间:${TimeUtils.millis2String(date)}"

    }

    fun setDialogClickCallBack(callback: DialogClickCallBack) {
        this.dialogClickCallBack = callback
    }

    interface DialogClickCallBack {
        fun callBack(index: Int)
    }

    /**
     * The instance is removed first so that it can be shown again. Any exception from either
     * transaction is printed and swallowed, so the caller gets no sign that it failed.
     */
    fun show(manager: FragmentManager) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commitAllowingStateLoss()
            // Measured with elapsedRealtime, so this value is only comparable with other
            // elapsed-realtime readings, not with wall-clock time.
            showTime = SystemClock.elapsedRealtime()
            super.show(manager, TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
