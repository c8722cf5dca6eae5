/*
 * Provides an empty-state page for the multi-state container, built from a layout with an icon, a
 * message and a top text. The framework first inflates the view and then calls
 * onMultiStateViewCreate. That call binds the three views and fills them from the global
 * MultiStatePage config. The setters only work after this binding, because the view fields are
 * lateinit and would throw if read before it.
 */
package emptystate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.veldato.ralnono.R
import com.veldato.ui.statelayout.MultiState
import com.veldato.ui.statelayout.MultiStateContainer
import com.veldato.ui.statelayout.MultiStatePage
import com.veldato.ui.util.setSYSTFont

open class EmptyMultiState : MultiState() {

    lateinit var tvEmptyMsg: TextView
    lateinit var imgEmpty: ImageView
    lateinit var tvTopMsg: TextView

    fun setTopMsg(emptyMsg: String) {
        this.tvTopMsg.text = emptyMsg
    }

    override fun onCreateMultiStateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        // attachToRoot is false, so the container stays in charge of adding the returned view.
        return inflater.inflate(R.layout.layout_empty_rank, container, false)
    }

    override fun onMultiStateViewCreate(view: View) {
        tvEmptyMsg = view.findViewById(R.id.tv_empty_msg)
        imgEmpty = view.findViewById(R.id.img_empty)
        tvTopMsg = view.findViewById(R.id.tvTopMsg)
        // Applies a custom font to the top text only; the empty message keeps its layout style.
        tvTopMsg.setSYSTFont(view.context)
        // Sets the shared config defaults here, so a caller that wants a different icon or text
        // must use the setters after creation.
        this.setEmptyIcon(MultiStatePage.config.emptyIcon)
        this.setEmptyMsg(MultiStatePage.config.emptyMsg)
    }

    fun setEmptyIcon(@DrawableRes emptyIcon: Int) {
        this.imgEmpty.setImageResource(emptyIcon)
    }

    fun setEmptyMsg(emptyMsg: String) {
        this.tvEmptyMsg.text = emptyMsg
    }
}
