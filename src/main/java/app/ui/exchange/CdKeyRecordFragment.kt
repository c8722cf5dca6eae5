/*
 * Shows the user's exchange records as a focusable TV list that loads page by page. The view
 * model's result observer feeds each response into onRecordsLoaded, which appends rows and updates
 * the page counters. The item focus listener reads those counters to request the next page before
 * the user reaches the end. A key interceptor, registered in initData and removed in onDestroy,
 * shakes the focused view at list edges instead of letting focus leave. The empty-state button
 * appears when no rows arrived and leads to the home screen.
 */
package app.ui.exchange

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.device.dpToPx
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.data.rsp.GetExchangeRecordRsp
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.SpaceItemDecoration
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.animFadeVisibility
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.setSYSTFont
import pages.PageRouter
import java.util.concurrent.atomic.AtomicInteger

class CdKeyRecordFragment : BaseFragment(), TvBaseActivity.KeyInterceptor {
    companion object {
        fun open(context: Context) {
            PageRouter.start(context, "PAGE_TYPE_CDKEY_RECORD")
        }
    }

    private val tag = "CdKeyRecordFragment"  //用于日志打印的TAG
    private val pageSize = 10         //每页首次加载的数量
    /**
     * With 10 rows loaded, focusing position 4 (10 - 6) requests the next page.
     */
    private val preloadThreshold = 6  //倒数第6个item可以开始加载
    /**
     * Overwritten with the server's currentPage after each successful response, so the next
     * preload asks for that page plus one.
     */
    private var pageNum = AtomicInteger(1)   //要请求的页码
    private var totalPages = 0     //总页数
    /**
     * Set before a page request and cleared on any response, success or failure, so repeated focus
     * on the trigger row sends only one request.
     */
    private var loadingMore = false

    /**
     * The observer is attached when the view model is first created here, so every published
     * response reaches onRecordsLoaded.
     */
    private val viewModel: CdKeyRecordViewModel by getViewModel(CdKeyRecordViewModel::class.java) { owner ->
        resultLiveData.observe(owner) {
            onRecordsLoaded(it)
        }
    }

    private var exchangeRecord: GetExchangeRecordRsp? = null
    private val adapter: ExchangeRecordAdapter by lazy { ExchangeRecordAdapter() }
    private val layoutManager: EnhanceLinearLayoutManager by lazy { EnhanceLinearLayoutManager(
        requireContext()
    ) }
    /**
     * Resolved through requireView(), so it must not be touched before the view exists.
     */
    private val focusDrawer: FocusDrawer by lazy {
        FocusDrawer(
            R.drawable.round_border_colorfb6ce1_width2dp_radius20dp,
            requireView().findViewById<TvRecyclerView>(R.id.cdkeyRecordsRecyclerView)
        ).apply { setAlphaAnimEnable(false) }
    }
    /**
     * Each shake frame invalidates the focus border so it follows the moving view.
     */
    private val shakeHelper by lazy { BoundaryShakeHelper().apply {
        setShakeAnimUpdateListener {
            focusDrawer.invalidateDrawable()
        }
    } }


     private var destroyed = false


    override fun layoutId(): Int = R.layout.fragment_exchange_record

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tx_setting_title).text = "兑换记录"
        activity?.let { requireView().findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(it)  }

        val recyclerView = requireView().findViewById<TvRecyclerView>(R.id.cdkeyRecordsRecyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration(10.dpToPx()))

        adapter.setAdapterListener(object : VOnAdapterListener{
            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean
            ) {
                // Focus callbacks arriving after the state is saved are ignored, with no scaling
                // and no preload.
                if (parentFragmentManager.isStateSaved) return
                LogUtils.d(tag, viewHolder.toString(), focusView.toString(), hasFocus.toString())
                viewHolder.itemView.animScaleByViewHasFocus(toScale = 1.1f, focusBorder = focusDrawer)
                //预加载处理
                if (adapter.data.size >preloadThreshold
                    && viewHolder.adapterPosition == adapter.data.size - preloadThreshold
                    && pageNum.get() < totalPages
                    && !loadingMore) {
                    loadingMore = true
                    viewModel.requestRecords(pageNum.get() + 1, pageSize)
                }
                return
            }
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) = Unit
        })
    }

    /**
     * A success appends the page; a failure only logs; either way an empty list then shows the
     * empty state.
     */
    private fun onRecordsLoaded(res: IHttpRes<GetExchangeRecordRsp>) {
        loadingMore = false
        if (res.httpIsSuccess) {
            res.data?.let { exchangeRecord ->
                LogUtils.d(tag, "请求-激活兑换记录-成功：${res.returnCode} --- $exchangeRecord")
                // Captured before addAll so the insert notification covers exactly the new rows,
                // e.g. 10 old plus 10 new gives range 10..19.
                val lastSize = adapter.data.size
                this.exchangeRecord = exchangeRecord
                totalPages = exchangeRecord.page.totalPages
                pageNum.set(exchangeRecord.page.currentPage)
                adapter.data.addAll(exchangeRecord.list)
                adapter.notifyItemRangeInserted(lastSize, exchangeRecord.list.size)
                // First focus goes to row 0 only for page 1, after 300 ms so that row's view can
                // be bound and cached first.
                if (pageNum.get() == 1 && adapter.data.isNotEmpty()) {
                    uiHandler.postDelayed({ focusFirstItem() }, 300)
                }
            }
        } else {
            LogUtils.w(tag, "请求-激活兑换记录-失败：${res.returnCode} --- ${res.returnMsg}")
        }

        // The visibility check keeps the fade-in and focus request from repeating, and the
        // listener guard keeps a single click handler.
        if (adapter.data.isEmpty() && requireView().findViewById<TvLinearLayout>(R.id.lyEmpty).visibility != View.VISIBLE){
            requireView().findViewById<TvLinearLayout>(R.id.lyEmpty).animFadeVisibility(View.VISIBLE, 1000)
            requireView().findViewById<ScaleTextView>(R.id.isEmpty_scaleBtn).requestFocus()
            requireView().findViewById<ScaleTextView>(R.id.isEmpty_scaleBtn).let {
                if (!it.hasOnClickListeners()) it.setOnClickListener { openHome(it) }
            }
        }
    }

    /**
     * If row 0 has no cached view, only the list itself takes focus.
     */
    private fun focusFirstItem() {
        adapter.viewCache[0]?.requestFocus()
        requireView().findViewById<TvRecyclerView>(R.id.cdkeyRecordsRecyclerView).requestFocus()
    }

    private fun openHome(it: View) {
        HomeActivity.startHome(requireActivity())
    }

    /**
     * Only key-down events are handled; unmatched keys fall through to the base handler.
     */
    override fun interceptKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (requireView().findViewById<ScaleTextView>(R.id.isEmpty_scaleBtn).hasFocus()) {
                        shakeHelper.shakeView(requireView().findViewById<ScaleTextView>(R.id.isEmpty_scaleBtn), false)
                        return true
                    }
                    // Up on the first row is consumed with a shake, so focus cannot leave the list
                    // upward.
                    if (requireView().findViewById<TvRecyclerView>(R.id.cdkeyRecordsRecyclerView).lastFocusAdapterPosition == 0 ) {
                        shakeHelper.shakeView(requireActivity().currentFocus, false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // With no rows this is -1, so the down check matches only when the last
                    // focused position is also -1.
                    val lastIndex = adapter.data.size - 1
                    if ( lastIndex == requireView().findViewById<TvRecyclerView>(R.id.cdkeyRecordsRecyclerView).lastFocusAdapterPosition) {
                        shakeHelper.shakeView(requireActivity().currentFocus, false)
                        return true
                    }
                }
                // Left and right are always consumed, since the list is a single vertical column.
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    shakeHelper.shakeView(requireActivity().currentFocus, true)
                    return true
                }
            }
        }
        return super.interceptKeyEvent(event)
    }

    /**
     * Requests the current pageNum, which is 1 until a response has updated it.
     */
    override fun refreshData() {
        viewModel.requestRecords(pageNum.get(), pageSize)
    }

    override fun initData() {
        (requireActivity() as TvBaseActivity).addKeyInterceptor(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as TvBaseActivity).removeKeyInterceptor(this)
    }

    override fun onDestroyView() {
        destroyed = true
        super.onDestroyView()
    }

}
