/*
 * Shows a subject's episodes in one horizontal TV row, loaded through a view model with ids taken
 * from the launching intent. initViews sets up the list and its focus and click listener, then
 * asks the view model to load; the observer fills the adapter, picks the background style and logs
 * a show event per item. bottomStyle, set from the load result, decides whether focusing an item
 * schedules a delayed background preview. Key handling keeps focus from leaving the row, and
 * onPause logs the page stay.
 */
package com.veldato.ralnono.business.subject

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.device.appContext
import app.device.dpToPx
import app.device.startByUrl

import com.veldato.ralnono.R
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.EpisodeSubjectRspItem
import com.veldato.ralnono.data.rsp.RecommendRes
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.glideBigBackground
import com.veldato.ui.widget.MarqueeTextView
import com.veldato.common.utilcode.util.ToastUtils

import app.recommend2.RecommendAdapter

import java.lang.ref.WeakReference

import mvvm.ViewModelHost.Companion.getViewModel

import subject.EpisodeSubjectObserver
import subject.EpisodeSubjectViewModel

class EpisodeSubjectActivity : TvBaseActivity() {
    /**
     * Starts at 2 and is replaced by the loaded value; 1 turns on per-item focus previews, while 2
     * loads one fixed background from bottomUrl.
     */
    private var bottomStyle = 2
    private var apkChannelId: String? = ""
    private var apkColumnId: String? = ""
    /**
     * Holds the preview posted last so that the next focus change can cancel it, leaving at most
     * one pending.
     */
    private var pendingFocusTask: FocusPreviewRunnable? = null
    /**
     * Built in initViews before the load starts, and passed as the detail of every logged event.
     */
    private var logDetail: String = ""

    private val viewModel by getViewModel(EpisodeSubjectViewModel::class.java) { owner ->
        liveData.observe(owner, object : EpisodeSubjectObserver() {
            override fun onSubjectLoaded(episodeSubjectRspItem: EpisodeSubjectRspItem) {
                // Hides the loading view on success; onError makes it visible again.
                findViewById<TvLinearLayout>(R.id.subject_loading).visibility = View.GONE
                if (episodeSubjectRspItem.bottomStyle == 2) {
                    backgroundManager.glideBigBackground(
                        findViewById<TvLinearLayout>(R.id.subject_loading).context,
                        episodeSubjectRspItem.bottomUrl)
                }
                bottomStyle = episodeSubjectRspItem.bottomStyle
                // Items are appended to whatever the adapter already holds, then the whole list is
                // redrawn.
                adapter.data.addAll(episodeSubjectRspItem.recommendResList)
                adapter.notifyDataSetChanged()

                val size = episodeSubjectRspItem.recommendResList.size;
                // Show events use the zero-based index, so the first item is logged as "0", while
                // click events log position plus one, so the same item clicked is "1".
                for (i in 0 until size) {
                    MddLogApi.eventDotWithDetail(MainApplicationLike.application(), "st_detail_page", "vod_show", LogDataUtil.createLabel2(episodeSubjectRspItem.recommendResList[i].episodeNo, "-1"), LogDataUtil.wrapValue("-1", "-1", i.toString(), "-1", "-1", "1", "-1"), logDetail)
                }
            }

            override fun onError(msg: String?, code: Int) {
                ToastUtils.showShort("${msg}:${code}")
                findViewById<TvLinearLayout>(R.id.subject_loading).visibility = View.VISIBLE
            }
        })
    }

    private val adapter: RecommendAdapter by lazy { RecommendAdapter() }
    private val layoutManager: EnhanceLinearLayoutManager by lazy {
        EnhanceLinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }

    /** Loads the focused item's picture as the page background. */
    class FocusPreviewRunnable(val recommendRes: RecommendRes, activity: EpisodeSubjectActivity) : Runnable {
        /**
         * A weak reference lets a runnable still waiting on handler2 not keep a finished activity
         * alive; run then does nothing.
         */
        private val activityRef = WeakReference(activity)
        override fun run() {
            val activity = activityRef.get() ?: return
            activity.backgroundManager.glideBigBackground(activity, recommendRes.picH)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_episode_subject
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TvRecyclerView>(R.id.subject_rcv).apply {
            adapter = this@EpisodeSubjectActivity.adapter
            layoutManager = this@EpisodeSubjectActivity.layoutManager
            addItemDecoration(OffsetDecoration().apply {
                // The second offset value is dpToPx of 18, that is 24 minus 6 dp.
                addOffsetForType(
                    OffsetDecoration.Offset(
                        0,
                        dpToPx(24 - 6),
                        dpToPx(0)
                    )
                )
            })
        }

        adapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean
            ) {
                // A negative position means the holder is no longer bound to an adapter item, so
                // its tag is not used.
                if (viewHolder.adapterPosition < 0) {
                    return
                }
                val res = viewHolder.itemView.tag as? RecommendRes ?: return
                if (hasFocus && bottomStyle == 1) {
                    // Cancels the earlier preview and posts a new one 500 ms later, so while
                    // scrolling quickly only the item that keeps focus for half a second changes
                    // the background.
                    pendingFocusTask?.let { handler2.removeCallbacks(it) }
                    pendingFocusTask = FocusPreviewRunnable(res, this@EpisodeSubjectActivity)
                    pendingFocusTask?.let { handler2.postDelayed(it, 500L) }
                }
                viewHolder.itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
                // The icon is shown only while the item has focus and its iconShow is 1; losing
                // focus always hides it.
                if (hasFocus && res.iconShow == 1) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.icon).visibility = View.GONE
                }
            }

            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val res = viewHolder.itemView.tag as? RecommendRes ?: return
                startByUrl(res.linkUrl, clickedView.context)
                // Logs the click with the one-based position, for example "3" for the third item.
                MddLogApi.eventDotWithDetail(MainApplicationLike.application(), "st_detail_page", "vod_click", LogDataUtil.createLabel2(res.episodeNo, "-1"), LogDataUtil.wrapValue("-1", "-1", (viewHolder.adapterPosition + 1).toString(), "-1", "-1", "1", "-1"), logDetail)
            }
        })

        apkChannelId = intent.getStringExtra("apkChannelId")
        apkColumnId = intent.getStringExtra("apkColumnId")
        val subjectId = intent.getStringExtra("subjectId")
        logDetail = LogDataUtil.createDetail(hashMapOf<String, Any>("st_id" to subjectId.toString()))
        // With these checks and the ?: fallbacks, loadSubject never gets null; a missing subjectId
        // is sent as "", though logDetail above already holds its toString, "null".
        if (apkChannelId.isNullOrEmpty()){
            apkChannelId = ""
        }
        if (apkColumnId.isNullOrEmpty()){apkColumnId = ""}
        viewModel.loadSubject(apkChannelId ?: "", apkColumnId ?: "", subjectId ?: "")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // On the last item a right press shakes the focused view and is consumed; with
                    // 5 items that is position 4.
                    if (findViewById<TvRecyclerView>(R.id.subject_rcv).lastFocusAdapterPosition == adapter.itemCount - 1) {
                        currentFocus?.shake()
                        return true
                    }
                }
                // left 21
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // On the first item a left press is likewise shaken and consumed.
                    if (findViewById<TvRecyclerView>(R.id.subject_rcv).lastFocusAdapterPosition == 0) {
                        currentFocus?.shake()
                        return true
                    }
                }
                // down
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down presses are always consumed with shake(false); up presses are not
                    // handled here and pass on.
                    currentFocus?.shake(false)
                    return true
                }
            }
        }
        // Key releases and all other keys go through normal dispatch.
        return super.dispatchKeyEvent(event)
    }
    override fun onPause() {
        super.onPause()
        // Logs page_stay on every pause, with lastTimestamp as the label.
        MddLogApi.eventDotWithDetail(MainApplicationLike.application(),
            "st_detail_page",
            "page_stay",
            lastTimestamp.toString(),
            LogDataUtil.defaultValue(),
            logDetail)
    }

    companion object {
        /**
         * Builds the intent whose extras initViews reads back under the same three keys; any of
         * them may be null.
         */
        fun buildIntent(apkChannelId: String?, apkColumnId: String?, subjectId: String?): Intent {
            val intent = Intent(appContext(), EpisodeSubjectActivity::class.java)
            intent.putExtra("apkChannelId", apkChannelId)
            intent.putExtra("apkColumnId", apkColumnId)
            intent.putExtra("subjectId", subjectId)
            return intent
        }
    }
}
