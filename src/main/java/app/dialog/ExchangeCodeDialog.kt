/*
 * Shows the result of redeeming an exchange code; showWithText passes the result as JSON in the
 * TEXT argument, and it is parsed into an ExchangeCodeRsp. onViewCreated hides the title and
 * expiry line, then reveals them according to the parsed result, and moves focus to the confirm
 * button after a short delay. The confirm button only dismisses the dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.GsonUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.widget.dialog.BaseBlurDialogFragment

class ExchangeCodeDialog : BaseBlurDialogFragment() {
    /**
     * Set only when TEXT is non-empty; otherwise it stays null, and the title and expiry line both
     * remain invisible.
     */
    private var exchangeResult: ExchangeCodeRsp? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return View.inflate(context, R.layout.dialog_exchange_code, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No arguments gives an empty string, and a bundle without TEXT gives null; both cases
        // skip parsing.
        val params = if (arguments == null) {
            ""
        } else {
            requireArguments().getString("TEXT")
        }
        if (!params.isNullOrEmpty()) {
            exchangeResult =
                GsonUtils.fromJson(
                    params,
                    ExchangeCodeRsp::class.java
                )
        }

        requireView().findViewById<ScaleTextView>(R.id.btnConfirm)
            .setOnClickListener { onCloseClick(it) }
        // focusConfirm runs 200 ms later on the button's queue and does nothing if the view
        // has been destroyed by then.
        requireView().findViewById<ScaleTextView>(R.id.btnConfirm)
            .postDelayed({ focusConfirm() }, 200)
        requireView().findViewById<TextView>(R.id.expire_date).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).visibility = View.INVISIBLE
        exchangeResult?.let {
            requireView().findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).visibility = View.VISIBLE
            // On success the title shows a fixed success text and the expiry line shows
            // exchangeCardTypeName. On failure, exchangeCardTypeName goes into the title and the
            // expiry line stays hidden.
            if (it.isSuccess) {
                requireView().findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).text = "兑换成功"
                requireView().findViewById<TextView>(R.id.expire_date).text =
                    it.exchangeCardTypeName
                requireView().findViewById<TextView>(R.id.expire_date).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle).text =
                    it.exchangeCardTypeName
            }
        }
    }

    fun showWithText(manager: FragmentManager, text: String?) {
        val bundle = Bundle()
        bundle.putString("TEXT", text)
        arguments = bundle
        show(manager)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun focusConfirm() {
        view?.findViewById<ScaleTextView>(R.id.btnConfirm)?.requestFocus()
    }

    fun show(manager: FragmentManager) {
        try {
            // Removes any earlier add of this instance first; exceptions from either step are
            // printed, and the dialog is then not shown.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "RedeemCdkeyDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
    }
}
