/*
 * Shows a two-button choice dialog and reports the pressed button through a ChoiceCallback, as
 * index 0 for the left button or 1 for the right. The caller sets the callback with setCallback
 * and then calls show. show first removes this same instance in a separate transaction, stamps
 * shownAt and then shows it. Clicks reach onClick because onCreateView registers the dialog itself
 * as the listener on both buttons.
 */
package app.dialog

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.R
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

open class ChoiceDialog : BaseTranslucentDialogFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var leftBtn: Button? = null
    private var rightBtn: Button? = null
    private val dialogTag = "TAG_DIALOG"

    var shownAt = 0L

    private var callback: ChoiceCallback? = null

    fun setCallback(callback: ChoiceCallback) {
        this.callback = callback
    }

    /**
     * Skips the base dismiss when fragmentManager is null, which is the case when the fragment is
     * not attached to a manager.
     */
    override fun dismiss() {
        if (fragmentManager != null) {
            super.dismiss()
        }
    }

    fun show(fragmentManager: FragmentManager) {
        try {
            fragmentManager.beginTransaction()
                .remove(this)
                .commit()
            shownAt = SystemClock.elapsedRealtime()
            super.show(fragmentManager, dialogTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = View.inflate(context, R.layout.dialog_choice, null)
        leftBtn = rootView?.findViewById(R.id.btnLeft)
        rightBtn = rootView?.findViewById(R.id.btnRight)
        leftBtn?.setOnClickListener(this@ChoiceDialog)
        rightBtn?.setOnClickListener(this@ChoiceDialog)
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onClick(v: View?) {
        // With no callback set, the click returns here and the dialog stays open. Otherwise any
        // click dismisses it, and a view other than the two buttons gets no callback.
        val cb = callback ?: return
        if (v == leftBtn) {
            cb.callBack(0)
        } else if (v == rightBtn) {
            cb.callBack(1)
        }
        dismiss()
    }

    interface ChoiceCallback {
        fun callBack(index: Int)
    }

    companion object {
    }
}
