package com.veldato.ralnono.business.search

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.search.SearchRelatedWordModel
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.search.SearchRelatedBtn

/**
 * Presenter of the related-word column of the search screen: one SearchRelatedBtn (id
 * tv_related_word) per SearchRelatedWordModel. focusState is 1 while focus is inside the column
 * and -1 after it left; focusPosition is the row focused last, which stays drawn as the chosen
 * word while focus is elsewhere.
 */
class RelatedWordSource : Presenter() {
    var focusPosition = 0
    var focusState = 0

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val button = SearchRelatedBtn(parent.context)
        button.id = R.id.tv_related_word
        button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(button)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val model = item as? SearchRelatedWordModel ?: return
        val button = viewHolder.view as SearchRelatedBtn
        button.findViewById<TextView>(R.id.tvRelateWord).text = model.name
        button.setChoosedView(focusState != 1 && model.index == focusPosition, button.hasFocus())
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
