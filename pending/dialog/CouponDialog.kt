package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.device.startByUrl
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

/**
 * Pop-up of a received reward (coupon): its image, name and description; "use" opens the
 * reward's directUrl.
 */
class CouponDialog : BaseBlurDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.dialog_coupon, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val coupon = arguments?.getParcelable<ReceiveReward>(ARG_COUPON) ?: return
        view.findViewById<ImageView>(R.id.iv_coupon).glideLoad(coupon.rewardImage)
        view.findViewById<TextView>(R.id.tv_coupon_name).text = coupon.rewardName
        view.findViewById<TextView>(R.id.tv_coupon_desc).text = coupon.rewardDesc.orEmpty()
        val btnUse = view.findViewById<Button>(R.id.btn_coupon_use)
        btnUse.setOnClickListener {
            startByUrl(coupon.directUrl, it.context)
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_coupon_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        btnUse.requestFocus()
    }

    fun show(fragmentManager: FragmentManager): CouponDialog {
        show(fragmentManager, TAG)
        return this
    }

    companion object {
        private const val TAG = "CouponDialog"
        private const val ARG_COUPON = "coupon"

        fun create(coupon: ReceiveReward): CouponDialog = CouponDialog().apply {
            arguments = bundleOf(ARG_COUPON to coupon)
        }
    }
}
