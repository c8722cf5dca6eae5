/*
 * Drives SearchActivity from search-box edits. It copies the text into the activity's keyword and
 * input buffer. Blank text resets the activity to its home state; other text schedules a delayed
 * keyword message on the activity's handler. Only afterTextChanged does any work, and it removes
 * pending handler messages first so that stale delayed work does not run.
 */
package com.veldato.ralnono.business.search

import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.veldato.tvlog.R
import com.veldato.ui.tvlayout.TvConstraintLayout

/**
 * 搜索框输入监听器
 */
class SearchTextWatcher(
    private val previousText: String,
    private val activity: SearchActivity
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        // previousText is fixed at construction, so only text equal to that value is ignored. Any
        // other text is processed, even if it matches an earlier edit.
        if (previousText != editable.toString()) {
            activity.updateKeyword(editable.toString())
            activity.inputBuffer.clear()
            activity.inputBuffer.append(editable.toString())
            // Whitespace-only input counts as empty. For example, "  " clears the buffer that was
            // just filled.
            if (editable.toString().trim().length == 0) {
                activity.inputBuffer.clear()
                //移除缓存数据
                if (activity.handler.hasMessages(
                        activity.msgSetKeyword
                    )
                ) {
                    activity.handler.removeMessages(activity.msgSetKeyword)
                }
                if (activity.handler.hasMessages(
                        activity.msgSearch
                    )
                ) {
                    activity.handler.removeMessages(activity.msgSearch)
                }
                if (activity.handler.hasMessages(
                        activity.msgToggleHome
                    )
                ) {
                    activity.handler.removeMessages(activity.msgToggleHome)
                }
                //重置结果
                activity.clearResults()
                activity.resetPage()
                activity.findViewById<TvConstraintLayout>(R.id.flRecommend).setVisibility(View.GONE)
                activity.findViewById<TvConstraintLayout>(R.id.cl_search_hot).setVisibility(View.GONE)
                // A msgToggleHome message with obj true is posted for 300 ms later. Any pending
                // one was removed above, so only this one stays queued.
                val msg = Message()
                msg.obj = true
                msg.what = activity.msgToggleHome
                activity.handler.sendMessageDelayed(msg, 300)
                activity.onEmptyQuery()
                activity.onInputChanged()
            } else {
                //移除缓存数据
                if (activity.handler.hasMessages(
                        activity.msgSetKeyword
                    )
                ) {
                    activity.handler.removeMessages(activity.msgSetKeyword)
                }
                // Each edit replaces the pending msgSetKeyword, so only the last text typed within
                // inputDelay is delivered. The related-word index restarts at 0.
                activity.showLoadingState()
                activity.relatedWordSource.index = 0
                val msg = Message()
                msg.what = activity.msgSetKeyword
                msg.obj = editable.toString()
                activity.handler.sendMessageDelayed(msg, activity.inputDelay)
            }
        }
    }
}
