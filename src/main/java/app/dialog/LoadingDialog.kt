/*
 * Loading dialog. setMessage stores an optional text, onCreateView copies it into tvLoadingText
 * when the layout is inflated, and showSafely removes this instance before showing it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.veldato.ralnono.R
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

/***
 * 加载提示框
 */
class LoadingDialog : BaseTranslucentDialogFragment() {
    private var rootView: View? = null
    private lateinit var loadingTextView: TextView
    private var message: String? = null
    /**
     * Only read in onCreateView. Call it before showing, because later calls do not change a view
     * that already exists.
     */
    fun setMessage(message1: String) {
        message = message1
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = View.inflate(context, R.layout.dialog_loading, null)
        loadingTextView = rootView!!.findViewById(R.id.tvLoadingText)
        // A null or empty message keeps the layout's own text.
        if (!message.isNullOrEmpty()) {
            loadingTextView.text = message
        }
        return rootView
    }
    /**
     * Any exception from the remove or the show is printed and swallowed, so the dialog may not
     * appear.
     */
    fun showSafely(fragmentManager: FragmentManager) {
        try {
            // 先移除已添加的实例再显示
            val ft = fragmentManager.beginTransaction().remove(this)
            ft.commitAllowingStateLoss()
            super.show(fragmentManager, "LoadingDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
