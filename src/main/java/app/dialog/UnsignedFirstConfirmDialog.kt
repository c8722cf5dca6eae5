/*
 * Shows a one-button confirmation for a first renewal, listing the product name, next renewal time
 * and fee that showWithProduct passes as fragment arguments. onCreateView copies those arguments
 * into three text views and wires the OK button, which calls the ConfirmListener from setListener
 * and then dismisses. The key listener set in onCreateDialog lets back or escape dismiss without
 * confirming. It also turns D-pad presses into a shake through BoundaryShakeHelper instead of
 * moving focus, and onDismiss detaches it. The arguments must be set before the view is created,
 * and the listener before OK is clicked, for either to take effect.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.R
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class UnsignedFirstConfirmDialog : BaseTranslucentDialogFragment() {
    private var dialog: Dialog? = null
    private var shownAt: Long = 0L
    private var listener: ConfirmListener? = null
    /**
     * Created the first time a D-pad key reaches the key listener.
     */
    private val helper: BoundaryShakeHelper by lazy { BoundaryShakeHelper() }
    private lateinit var rootView: View

    companion object {
        private const val PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME"
        private const val PARAM_PRODUCT_FEE = "PARAM_PRODUCT_FEE"
        private const val PARAM_PRODUCT_NEXT_TIME = "PARAM_PRODUCT_NEXT_TIME"
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    fun showWithProduct(manager: FragmentManager, productName: String, fee: String, nextTime: String) {
        val bundle: Bundle = Bundle()
        bundle.putString(PARAM_PRODUCT_NAME, productName)
        bundle.putString(PARAM_PRODUCT_FEE, fee)
        bundle.putString(PARAM_PRODUCT_NEXT_TIME, nextTime)
        arguments = bundle
        this.show(manager)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        this.dialog = dialog
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { iface: DialogInterface, keyCode: Int, event: KeyEvent ->
            if ((keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE) && event.action == KeyEvent.ACTION_DOWN) {
                this@UnsignedFirstConfirmDialog.dismissAllowingStateLoss()
                return@OnKeyListener true
            }

            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    when (event.keyCode) {
                        // Up and down shake only while the OK button holds focus, passing false as
                        // the second argument. With focus elsewhere the case falls through to the
                        // final false, and normal focus search runs.
                        KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP -> {
                            if ((this@UnsignedFirstConfirmDialog.rootView.findViewById<View>(
                                    R.id.btn_ok
                                ) as Button).hasFocus()
                            ) {
                                // focus 在按钮要抖动
                                this@UnsignedFirstConfirmDialog.helper.shakeView(dialog.currentFocus, false)
                                return@OnKeyListener true
                            }
                        }

                        // Left and right always shake the focused view, passing true as the second
                        // argument, and are consumed wherever focus is.
                        KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            this@UnsignedFirstConfirmDialog.helper.shakeView(dialog.currentFocus, true)
                            return@OnKeyListener true
                        }
                    }
                }
            }
            // Key-up events and any unlisted key are left to the dialog's default handling.
            false
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = View.inflate(this.context, R.layout.dialog_unsigned_first_confirm, null as ViewGroup?)
        rootView = view
        val btnOk: Button? = view.findViewById<View?>(R.id.btn_ok) as Button?
        btnOk!!.setOnClickListener(View.OnClickListener { v: View? -> this.onConfirmClick(v!!) })

        // The empty defaults cover a dialog created without arguments, such as one shown other
        // than through showWithProduct.
        var productName: String? = ""
        var productFee: String? = ""
        var productNextTime: String? = ""
        if (arguments != null) {
            productName = requireArguments().getString(PARAM_PRODUCT_NAME)
            productFee = requireArguments().getString(PARAM_PRODUCT_FEE)
            productNextTime = requireArguments().getString(PARAM_PRODUCT_NEXT_TIME)
        }

        val tvProductName: TextView? = view.findViewById<View>(R.id.tv_product_name) as TextView?
        if (tvProductName != null) {
            // Each value follows its fixed label and is skipped if the layout lacks that view.
            tvProductName.setText("续费商品：" + productName)
        }
        val tvProductNextTime: TextView? = view.findViewById<View>(R.id.tv_product_next_time) as TextView?
        if (tvProductNextTime != null) {
            tvProductNextTime.setText("续费时间：" + productNextTime)
        }
        val tvProductFee: TextView? = view.findViewById<View>(R.id.tv_product_fee) as TextView?
        if (tvProductFee != null) {
            tvProductFee.setText("续费金额：" + productFee)
        }

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (this.dialog != null) {
            this.dialog!!.setOnKeyListener(null as DialogInterface.OnKeyListener?)
        }
    }

    private fun onConfirmClick(v: View) {
        // The listener is called before dismiss. With no listener, the button only closes the
        // dialog.
        if (listener != null) {
            listener!!.onConfirm()
        }

        this.dismiss()
    }


    interface ConfirmListener {
        fun onConfirm()
    }

    private fun show(manager: FragmentManager) {
        try {
            // Removing first lets a repeated call re-add the fragment instead of failing on one
            // that is already added. shownAt is stamped only after the show request succeeds and
            // is not read anywhere in this class.
            val frgTransaction = manager.beginTransaction()
            frgTransaction.remove(this)
            frgTransaction.commitAllowingStateLoss()
            super.show(manager, "UnSignedFirstConfirmDialog")
            shownAt = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
