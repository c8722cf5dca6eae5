/*
 * Shows crash log files as rows in a TV list, with each row's path and a display name whose third
 * underscore-separated part is colored. The caller owns the `files` list, mutating it in place and
 * then notifying the adapter. Each bind reads one file by position, sets both text views, adds a
 * focus border and makes the adapter itself the row's click listener.
 */
package app.crashlist

import android.graphics.Color
import android.text.Spannable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.dpToPx
import com.veldato.ui.R
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.VSpannableUtils
import java.io.File
import java.util.WeakHashMap

class CrashFileAdapter(var files: MutableList<File> = mutableListOf()) : VBaseAdapter<CrashFileAdapter.CrashViewHolder>() {
    private val viewCache by lazy { WeakHashMap<Int, View>() }
    

    override fun onBindViewHolder(holder: CrashViewHolder, position: Int) {
        val itemView: View = holder.itemView
        val file: File = files.get(position)
        val mTextPath = itemView.findViewById<TextView>(R.id.tv_path)
        val mTextContent = itemView.findViewById<TextView>(R.id.tv_title)
        mTextPath.setText(file.absolutePath)
        var spannableName: Spannable? = null
        // Every ".txt" occurrence is removed, not only a trailing one. For example
        // "crash_main_Foo.txt" becomes "crash_main_Foo" and splits into ["crash", "main", "Foo"].
        val displayName: String = file.name.replace(".txt", "")
        val spilt: Array<String> = displayName.split("_").toTypedArray()
        // Only names with exactly two underscores and a non-empty third part get a colored span.
        // Anything else, such as "a_b_" or "a_b_c_d", falls through to plain text.
        if (spilt.size == 3) {
            if (!TextUtils.isEmpty(spilt[2])) {
                val highlightText: String = spilt[2]
                spannableName =
                    Spannable.Factory.getInstance().newSpannable(displayName)
                // indexOf takes the first match. In "crash_main_Foo" the span runs from 11 to 14;
                // if the third part also appeared earlier in the name, the earlier copy would be
                // colored instead.
                val start = displayName.indexOf(highlightText)
                spannableName = VSpannableUtils.setColorSpan(
                    spannableName, start, start + highlightText.length, Color.parseColor("#FF0006")
                )
            }
        }
        // Applied on every bind, because recycled views come back through here too.
        itemView.setFocusBorder(FocusBorderType.BlueRoundRect)
        if (spannableName != null) {
            mTextContent.setText(spannableName)
        } else {
            mTextContent.setText(displayName)
        }
        // The adapter itself handles the click, rather than a per-row lambda.
        itemView.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrashViewHolder {
        // Inflated with a null parent, so the layout's root size isn't taken from a parent. The
        // holder instead receives 1680dp by 192dp, converted to pixels.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_crash_view, null)
        return CrashViewHolder(view, dpToPx(1680), dpToPx(192))
    }

    override fun getItemCount(): Int {
        return files.size
    }

    class CrashViewHolder(itemView: View, width: Int, height: Int) :
        TvViewHolder(itemView, width, height)
}
