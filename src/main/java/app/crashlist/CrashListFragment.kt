/*
 * Lists crash log files on a TV screen and lets D-pad keys be intercepted at the list's edges. A
 * refresh scans and sorts files newest first on a background thread. It then posts to the main
 * thread, which either fades in an empty-state panel with a home button or hides it and copies the
 * files into the adapter. The fragment registers itself as a key interceptor on the host activity
 * in initData and removes itself in onDestroy. Clicking a row opens a details screen for that
 * file's path, and pending main-thread posts are dropped in onDestroyView.
 */
package app.crashlist

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import crash.CrashFileFinder
import app.device.dpToPx
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ui.R
import com.veldato.ui.focus.shake
import com.veldato.ralnono.widget.SpaceItemDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.animFadeVisibility
import com.veldato.ui.util.setSYSTFont
import com.yc.toollib.crash.CrashDetailsActivity
import java.io.File
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_crash_list.*

class CrashListFragment : BaseFragment(), TvBaseActivity.KeyInterceptor {
    private var destroyed = false
    private val crashTag = "TalraZoFragment"
    private val adapterLazy = lazy { CrashFileAdapter() }
    private val layoutManagerLazy =
        lazy { EnhanceLinearLayoutManager(requireContext()) }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var crashFiles: MutableList<File> = ArrayList()

    companion object {
    }

    // Returning true consumes the key. Only ACTION_DOWN events are examined; everything else goes
    // to the interface default.
    override fun interceptKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val emptyTips: ScaleTextView = btnHome
                    // When the empty-state home button holds focus, moving up is blocked with a
                    // shake.
                    if (emptyTips.hasFocus()) {
                        emptyTips.shake(false)
                        return true
                    }
                    val recyclerView: TvRecyclerView = rlv_file
                    // Focus on the first row means there is nothing above, so the focused view
                    // shakes instead of focus leaving the list.
                    if (recyclerView.lastFocusAdapterPosition == 0) {
                        activity?.currentFocus?.let { it.shake(false) }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val recyclerView: TvRecyclerView = rlv_file
                    // Compared against the adapter's copy of the files. With 5 files the last
                    // index is 4, so DOWN is consumed when position 4 had focus.
                    if (crashAdapter.files.size - 1 == recyclerView.lastFocusAdapterPosition) {
                        activity?.currentFocus?.let { it.shake(false) }
                        return true
                    }
                }
                // Every horizontal press is consumed while the interceptor is registered, so focus
                // never moves left or right.
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    activity?.currentFocus?.let { it.shake() }
                    return true
                }

                else -> {}
            }
        }
        return super<TvBaseActivity.KeyInterceptor>.interceptKeyEvent(event)
    }

    override fun layoutId(): Int {
        return R.layout.activity_crash_list
    }

    // The host activity must be a TvBaseActivity, or the cast throws.
    override fun initData() {
        (requireActivity() as TvBaseActivity)?.addKeyInterceptor(this)
    }

    override fun initView() {
        val title: TextView = tx_setting_title
        title.text = "Crash日志列表"
        activity?.let {
            title.setSYSTFont(it)
        }
        // The adapter and layout manager come from fragment-level lazies, so the same instances
        // are reused if the view is recreated.
        rlv_file.adapter = crashAdapter

        rlv_file.layoutManager =
            listLayoutManager
        rlv_file
            .addItemDecoration(
                SpaceItemDecoration(
                    dpToPx(10)
                )
            )
        crashAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                // Rows whose position falls outside crashFiles are ignored, for example -1 when
                // the holder has no position.
                if (crashFiles.size > viewHolder.layoutPosition && viewHolder.layoutPosition >= 0) {
                    val intent =
                        Intent(context, CrashDetailsActivity::class.java)
                    intent.putExtra(
                        "IntentKey_FilePath",
                        crashFiles[viewHolder.layoutPosition].absolutePath
                    )
                    startActivity(intent)
                }
            }

            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean
            ) {
                // Logging is skipped once the fragment manager has saved state.
                if (parentFragmentManager.isStateSaved) return
                LogUtils.d(crashTag, viewHolder.toString(), focusView.toString(), hasFocus.toString())
            }
        })
    }

    private val crashAdapter: CrashFileAdapter
        get() = adapterLazy.value

    private val listLayoutManager: EnhanceLinearLayoutManager
        get() =
            layoutManagerLazy.value

    override fun refreshData() {
        loadFilesAsync()
    }

    private fun loadFilesAsync() {
        // The scan runs off the main thread because it touches the file system. The thread isn't
        // cancelled, so its result is only applied if the view still exists.
        Thread {
            this.scanCrashFiles()
        }.start()
    }

    private fun scanCrashFiles() {
        val context: Context = Utils.getApp()
        // Assigning a new list leaves the adapter's own list unchanged until refreshAdapter copies
        // into it.
        crashFiles = CrashFileFinder.getCrashFiles(context).toMutableList()
        Collections.sort(
            crashFiles
        ) { o1, o2 -> compareByLastModified(o1, o2) }
        // mainHandler runs updateEmptyState on the main thread while the view exists.
        mainHandler.post { if (view != null) this.updateEmptyState() }
    }

    // Newest files first
    private fun compareByLastModified(o1: File, o2: File): Int {
        // Sorts descending by modification time. For o1 = 100 and o2 = 200, 200.compareTo(100) =
        // 1, so o1 sorts after o2. Any exception yields 1.
        try {
            return o2.lastModified().compareTo(o1.lastModified())
        } catch (exception: Exception) {
            return 1

        }
    }

    private fun updateEmptyState() {
        // The empty branch runs only if the panel isn't already visible, so repeated empty
        // refreshes don't re-animate or re-request focus. An empty list with the panel already
        // visible does nothing.
        if (crashFiles.isEmpty() && lyEmpty.visibility != View.VISIBLE) {
            val noTip: TvLinearLayout = lyEmpty
            noTip.animFadeVisibility(View.VISIBLE, 1000)
            btnHome.requestFocus()
            // The click listener is attached once and kept across refreshes.
            if (!btnHome.hasOnClickListeners()) {
                btnHome
                    .setOnClickListener { openHome(it) }
            }
        } else if (crashFiles.isNotEmpty()) {
            val noTip: TvLinearLayout = lyEmpty
            noTip.animFadeVisibility(View.GONE, 1000)
            // Posted again, so the adapter update runs after the current message, as the fade-out
            // starts.
            mainHandler.post { this.refreshAdapter() }
        }
    }

    private fun openHome(it: View?) {
        HomeActivity.startHome(requireActivity())
    }

    private fun refreshAdapter() {
        // Replaces the contents of the adapter's list.
        crashAdapter.files.clear()
        // The rows are copied, so later reassignments of crashFiles don't touch the adapter until
        // the next refresh.
        crashAdapter.files.addAll(crashFiles)
        crashAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as TvBaseActivity)?.removeKeyInterceptor(this)
    }

    override fun onDestroyView() {
        destroyed = true
        // Clears every pending post, including updateEmptyState and refreshAdapter, so none of
        // them reach views after teardown.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
