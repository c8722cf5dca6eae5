/*
 * An instance is made by create(), which stores the reward in the arguments, and shown by
 * show(manager). onCreateView reads the reward lazily from those arguments, fills in the name,
 * description and image, and wires both buttons. Both buttons dismiss with state loss allowed;
 * confirm first opens the reward's link when there is one.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.device.startByUrl
import com.bumptech.glide.Glide
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ReceiveReward
import viewmodel2.AppDialogFragment

/**
 * 领取到奖励（优惠券、会员卡）后的提示弹框：展示奖励，确认后跳转到奖励的链接
 */
class CouponDialog : AppDialogFragment() {

    /**
     * Read on first use; null when the dialog was built without create(), and then the texts show
     * empty.
     */
    private val reward by lazy { arguments?.getParcelable<ReceiveReward>(KEY_REWARD) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, for the no-title
        // translucent look to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TranslucentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_coupon, container, false)
        val reward = reward
        view.findViewById<TextView>(R.id.tv_coupon_name).text = reward?.rewardName
        view.findViewById<TextView>(R.id.tv_coupon_desc).text = reward?.rewardDesc
        val image = view.findViewById<ImageView>(R.id.iv_coupon)
        // Without an image URL Glide is not called, and the image keeps what the layout gives it.
        if (!reward?.rewardImage.isNullOrEmpty()) {
            Glide.with(image).load(reward?.rewardImage).into(image)
        }
        val confirm = view.findViewById<Button>(R.id.btn_coupon_use)
        confirm.setOnClickListener {
            // Without a link the button only closes the dialog.
            val url = reward?.directUrl
            if (!url.isNullOrEmpty()) startByUrl(url, requireContext())
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.btn_coupon_close).setOnClickListener { dismissAllowingStateLoss() }
        // Gives the confirm button focus so the first key press acts on it.
        confirm.requestFocus()
        return view
    }

    fun show(manager: FragmentManager): CouponDialog {
        try {
            // A failure to show, such as the IllegalStateException thrown after the host has saved
            // its state, is printed and swallowed; the dialog is returned either way.
            super.show(manager, "CouponDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    companion object {
        private const val KEY_REWARD = "CouponDialog_reward"

        fun create(reward: ReceiveReward): CouponDialog = CouponDialog().apply {
            arguments = Bundle().apply { putParcelable(KEY_REWARD, reward) }
        }
    }
}
