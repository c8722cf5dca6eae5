/*
 * Shows a member-card feedback dialog with either a reward image or a text message. newInstance
 * stores an optional image string in the arguments, and the lazy image reads it back.
 * onViewCreated then picks which view is visible and focused, based on whether that string is null
 * or empty. Clicking the confirm text or the image dismisses the dialog, and show re-adds the
 * fragment and returns it.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment
import com.veldato.ralnono.R

class UseMemberCardMsgDialog : BaseTranslucentDialogFragment() {

    companion object {
        fun newInstance(rewardImage: String?): UseMemberCardMsgDialog {
            return UseMemberCardMsgDialog().apply {
                arguments = bundleOf("UseMemberCardMsgDialog_image" to rewardImage)
            }
        }
    }

    private val imageLazy = lazy { arguments?.getString("UseMemberCardMsgDialog_image") }
    val image by imageLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View.inflate(context, R.layout.dialog_use_membercard_msg, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(::dismissOnClick)
        // The image also works as a dismiss button, because it is the focused control whenever it
        // is shown.
        requireView().findViewById<ImageView>(R.id.memberFeedbackImage).setOnClickListener(::dismissOnClick)
        // Null and empty are treated alike: the text block shows and confirm gets focus. Otherwise
        // the image replaces the text block, is loaded through glideLoad and takes focus.
        if (image.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.memberFeedbackMsg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.memberFeedbackImage).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_confirm).requestFocus()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.memberFeedbackMsg).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.memberFeedbackImage).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.memberFeedbackImage).glideLoad(image)
            requireView().findViewById<ImageView>(R.id.memberFeedbackImage).requestFocus()
        }
    }

    private fun dismissOnClick(v: View?) {
        dismiss()
    }

    fun show(manager: FragmentManager): UseMemberCardMsgDialog {
        try {
            // This uses the same remove-then-show pattern as the other dialogs. Failures are
            // printed, and the instance is returned either way.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            super.show(manager, "UseMemberCardMsgDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }
}
