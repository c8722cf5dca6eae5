/*
 * Runs a TV search screen operated by remote-control focus. Key presses on the full or nine-key
 * keyboard build a query in inputBuffer and copy it into tvEditView. Its SearchTextWatcher
 * debounces each change through handler3, and a settled query asks SearchViewModel for related
 * words. The first related word becomes currentKeyword and is searched page by page, with more
 * pages appended as focus nears the end of the result grid. Empty or hint text brings back a home
 * view of recommendations and search history, both fed by LiveData observers. A focus-search hook
 * reroutes D-pad moves between panels, and pageStayTime plus the logging helpers report exposure,
 * clicks and time spent.
 */
package com.veldato.ralnono.business.search

import app.adapter2.EpisodeAdapter
import app.adapter2.KeyboardAdapter
import app.adapter2.SearchHistoryAdapter
import app.adapter2.SearchRecommendAdapter
import app.adapter2.SearchResultAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlightHelper
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.data.rsp.SearchRelatedWordRsp
import com.veldato.ralnono.data.rsp.SearchResultRsp
import com.veldato.ralnono.widget.NobackTabVerticalGridView
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ralnono.widget.search.KeyboardItemView
import com.veldato.ralnono.widget.search.KeyboardSwitchTextView
import com.veldato.ralnono.widget.search.KeyboardSwitchView
import com.veldato.ralnono.widget.search.NineKeyboardDefImageView
import com.veldato.ralnono.widget.search.NineKeyboardImageView
import com.veldato.ralnono.widget.search.NineKeyboardItemView
import com.veldato.ralnono.widget.search.NineKeyboardView
import com.veldato.ralnono.widget.search.SearchClearHistoryTextView
import com.veldato.ralnono.widget.search.SearchHistoryItemView
import com.veldato.ralnono.widget.search.SearchItemView
import com.veldato.ralnono.widget.search.SearchRecommendItemView
import com.veldato.ralnono.widget.search.SearchRecommendWordItemView
import com.veldato.ralnono.widget.search.SearchRelatedBtn
import com.veldato.players.palyer.controller.adapter.MyItemBridgeAdapter
import com.veldato.players.palyer.controller.util.ViewUtils
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.SandwichRectOnScreenHandler
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvHorizontalScrollView
import com.veldato.ui.tvlayout.TvScrollView
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.util.setTextColorById
import com.veldato.ui.widget.MarqueeTextView
import app.cache.SearchHistory
import java.net.URLEncoder
import kotlin.math.ceil
import app.search.CdKeyItem
import app.search.KeyboardKeyCodes
import app.search.SearchRelatedWordModel
import app.device.dpToPx
import app.device.getRouteParam
import app.device.logDebug
import app.device.startByUrl
import search.history.SearchHistoryViewModel
import search.history.SearchViewModel

/**
 * Besides being the screen, the activity receives global focus changes (to track lastFocusedView
 * and restyle related words), clicks on clear, backspace and clear-history, nine-key presses and
 * keyboard tab changes. The tab changes persist the chosen keyboard under historyPrefKey.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class SearchActivity : TvBaseActivity(),
    ViewTreeObserver.OnGlobalFocusChangeListener,
    View.OnClickListener,
    NineKeyboardItemView.OnItemClickListener,
    KeyboardSwitchView.OnTabChangeListener {
    /**
     * Taken from the latest successful search result response and appended to the detail URL when
     * a result is clicked.
     */
    private var rcmdId: Int = 0
    /**
     * Stays null until initRelatedWordRecycler runs, so the ?. calls on it before then do nothing.
     */
    private var relatedWordAdapter: ArrayObjectAdapter? = null
    /**
     * Written by onGlobalFocusChanged as the new focus, or the old one when focus is cleared.
     * onBackPressed reads it to decide where Back goes.
     */
    private var lastFocusedView: View? = null
    /**
     * Holds the last successful related-word response and is reset to null on a failed one. The
     * FOCUS_RIGHT handling reads it to decide whether the related-word column is worth jumping to.
     */
    private var relatedWordRsp: SearchRelatedWordRsp? = null
    /**
     * Holds the related word whose results are shown or being fetched. searchKeyword blanks it to
     * "", handleRelatedWordResult sets it to the first related word, and loadMore does nothing
     * while it is null.
     */
    private var currentKeyword: String? = null
    /**
     * Starts null and is set to "" by searchKeyword or to a clicked related word. The related-word
     * click handler ignores clicks while it is null, and refreshEpisodeList skips when it equals
     * currentKeyword.
     */
    private var searchWord: String? = null

    // 输入框中的搜索词，跳转详情时带上
    private var inputKeyword: String? = null
    private val TAG = "SearchActivity"
    /**
     * Backs the three-column result grid with catalogInfos. episodeListObserver either replaces or
     * appends its data depending on isLoadingMore.
     */
    private val catalogAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter(
            catalogInfos ///剧集列表
        )
    }
    private val keyboardAdapter: KeyboardAdapter by lazy { KeyboardAdapter(keyboardKeys) }
    /**
     * Feeds recyclerViewRecommend2, which shows every home recommendation after the first four.
     */
    private val relatedAdapter: SearchRecommendAdapter by lazy {
        SearchRecommendAdapter(
            episodeInfos
        )
    }
    private val historyAdapter: SearchHistoryAdapter by lazy { SearchHistoryAdapter(historyList) }
    private val recommendAdapter: EpisodeAdapter by lazy { EpisodeAdapter() } //推荐列表

    /**
     * Item source of relatedWordAdapter. Focus callbacks write its focusPosition and focusState
     * before the related-word items are rebound.
     */
    private val relatedWordSource by lazy { RelatedWordSource() }
    /**
     * Read from the launching intent, -1 when the extra is absent.
     */
    private var filter: Int = -1 //过滤器
    private val catalogInfos = mutableListOf<EpisodeListRsp.CatalogInfo>() ///剧集列表
    private val keyboardKeys = mutableListOf<CdKeyItem>()
    private val episodeInfos = mutableListOf<EpisodeListRsp.CatalogInfo>()
    private val historyList = mutableListOf<SearchHistory>()

    /**
     * The span count of 3 is repeated in the /3 and *3 arithmetic of the FOCUS_RIGHT row wrap in
     * initFocusSearch, so the two must change together.
     */
    private val threeColumnLayout: EnhanceGridLayoutManager by lazy { //每行3个条目
        EnhanceGridLayoutManager(
            this,
            3,
        )
    }
    /**
     * The span count of 6 matches the 36 keys built in initKeyboardKeys (six rows) and the /6 and
     * *6 arithmetic of the FOCUS_LEFT row wrap.
     */
    private val sixColumnLayout: EnhanceGridLayoutManager by lazy { //全键盘每行6个条目
        EnhanceGridLayoutManager(
            this,
            6,
        )
    }
    /**
     * The span count of 2 is repeated in the /2 and *2 arithmetic used when moving right off a
     * recommendation in recommendAdapter's second grid.
     */
    private val twoColumnLayout: EnhanceGridLayoutManager by lazy { //推荐列表, 每行2个条目
        EnhanceGridLayoutManager(
            this,
            2
        )
    }

    /**
     * A separate two-column instance, because a layout manager can be attached to one RecyclerView
     * at a time.
     */
    private val secondTwoColumnLayout: EnhanceGridLayoutManager by lazy { //近期搜索, 每行2个条目
        EnhanceGridLayoutManager(
            this,
            2,
        )
    }
    /**
     * A 1-based page number, overwritten with the page reported by each successful response.
     * sendSearchMessage copies its value into the message when the message is queued.
     */
    private var currentPage = 1
    /**
     * Starts at -1, so loadMore returns at once (1 >= -1) until a first response sets the real
     * page count.
     */
    private var totalPages = -1
    /**
     * The rcmdId of the home recommendation response, passed as rcmdId to every exposure and click
     * log on this screen.
     */
    private var pageCategory = "-1"

    /**
     * Sent as the page size with every episode request.
     */
    private val pageSize = 10
    /**
     * Chooses between appending and replacing results in episodeListObserver. loadMore sets it to
     * true; refreshEpisodeList and the related-word click handler reset it.
     */
    private var isLoadingMore = false //是否正在加载更多
    /**
     * Set when the debounced request is actually sent, not when it is queued, and cleared at the
     * end of episodeListObserver. It blocks loadMore and refreshEpisodeList in between.
     */
    private var isRequesting = false //是否正在请求数据

    /**
     * Kept in step by toggleHomeView, so onResume knows which page-show event to report.
     */
    private var isHomeViewShown = true //当前是否显示首页 (推荐页面/结果页面)

    /**
     * A single horizontal row for the first four home recommendations.
     */
    private val horizontalLayout: EnhanceLinearLayoutManager by lazy {
        EnhanceLinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
    }
    /**
     * The setup block registers the three observers: related words, search results, and home
     * recommendations.
     */
    private val searchViewModel: SearchViewModel by getViewModel(
        SearchViewModel::class.java
    ) { owner ->
        relatedWordLiveData.observe(owner, searchObserver)
        searchResultLiveData.observe(owner, episodeListObserver)
        homeLiveData.observe(owner) { res ->
            LogUtils.d(TAG, "搜索首页推荐数据：$res")
            // A failed home response is ignored, leaving the home panel as it was.
            if (res.httpIsSuccess) {
                val data = res.data ?: return@observe
                findViewById<TvScrollView>(R.id.sv_home_recommend).visibility = View.VISIBLE
                // Stored before logging so each exposure below carries this response's rcmdId.
                this@SearchActivity.pageCategory = data.rcmdId
                val list: List<EpisodeListRsp.CatalogInfo> = data.catalogInfoResList ?: return@observe
                // Every recommended item is logged with its index in the full list, including
                // those that end up in the second grid.
                list.forEachIndexed { index, catalogInfo ->
                    logPageShow(
                        getRouteParam(catalogInfo.linkUrl),
                        -1,
                        pageCategory,
                        index,
                        "search_page"
                    )
                }
                // With no recommendations both lists are hidden and the empty view takes the
                // panel.
                if (list.size == 0) {
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).visibility = View.GONE
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).visibility = View.GONE
                    showEmptyView("暂无推荐")
                    return@observe
                }
                // Up to four items go into the horizontal row only. For example, 10 items give
                // four in the row and six in the two-column grid below (three rows).
                if (list.size <= 4) {
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).visibility = View.VISIBLE
                    recommendAdapter.data.clear()
                    // Current child views are detached before the new data is bound.
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).removeAllViews()
                    recommendAdapter.data.addAll(list)
                    recommendAdapter.notifyDataSetChanged()
                } else {
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).visibility = View.VISIBLE
                    val firstFour = list.subList(0, 4)
                    recommendAdapter.data.clear()
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).removeAllViews()
                    recommendAdapter.data.addAll(firstFour)
                    recommendAdapter.notifyDataSetChanged()
                    // subList returns views of the response list, so items 4 up to size-1 go to
                    // the second grid.
                    val rest = list.subList(4, list.size)
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).visibility = View.VISIBLE
                    relatedAdapter.data.clear()
                    findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).removeAllViews()
                    relatedAdapter.data.addAll(rest)
                    relatedAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    private val historyViewModel: SearchHistoryViewModel by getViewModel(
        SearchHistoryViewModel::class.java
    ) { owner ->
        clearedLiveData.observe(owner) {
            findViewById<SearchClearHistoryTextView>(R.id.stv_clear).visibility = View.GONE
            findViewById<TvRecyclerView>(R.id.recyclerHistory).visibility = View.GONE
            findViewById<TextView>(R.id.tvHistoryText).visibility = View.GONE
        }

        historyLiveData.observe(owner) { result ->
            if (result.isNullOrEmpty()) {
                findViewById<TvRecyclerView>(R.id.recyclerHistory).visibility = View.GONE
                return@observe
            }
            findViewById<TvRecyclerView>(R.id.recyclerHistory).visibility = View.VISIBLE
            findViewById<SearchClearHistoryTextView>(R.id.stv_clear).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvHistoryText).visibility = View.VISIBLE

            // The adapter's data is replaced wholesale rather than merged, so repeated fetches do
            // not duplicate entries.
            historyAdapter.data.clear()
            findViewById<TvRecyclerView>(R.id.recyclerHistory).removeAllViews()

            historyAdapter.data.addAll(result)
            historyAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Attached to clearinput. The clear and backspace buttons share one icon and text style, so
     * each of the two listeners restyles both buttons and only swaps its own button's background.
     */
    private val focusListener: View.OnFocusChangeListener by lazy {
        View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val clearEntryText = findViewById<TextView>(R.id.clearinput)
                clearEntryText.setTextColor(clearEntryText.resources.getColor(com.veldato.ui.R.color.white))
                val drawable = clearEntryText.resources.getDrawable(R.drawable.search_keyboard_delete_btn_click_bg)
                // setCompoundDrawables uses the drawable's current bounds, so the bounds must be
                // set to the intrinsic minimum size or the icon would not show.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clearEntryText.setCompoundDrawables(drawable, null, null, null)
                val backSpaceText = findViewById<TextView>(R.id.backSpaceText)
                backSpaceText.setTextColor(backSpaceText.resources.getColor(com.veldato.ui.R.color.white))
                val drawable1 = backSpaceText.resources.getDrawable(R.drawable.search_keyboard_delete_bg)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                backSpaceText.setCompoundDrawables(drawable1, null, null, null)
                findViewById<TextView>(R.id.clearinput).setBackgroundResource(R.drawable.search_bg_keyboard_item)
            } else {
                val clearEntryText = findViewById<TextView>(R.id.clearinput)
                clearEntryText.setTextColor(clearEntryText.resources.getColor(R.color.tv_basesearch_textcolor_white_30))
                val drawable = clearEntryText.resources.getDrawable(R.drawable.search_keyboard_delete_btn_bg)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clearEntryText.setCompoundDrawables(drawable, null, null, null)
                val backSpaceText = findViewById<TextView>(R.id.backSpaceText)
                backSpaceText.setTextColor(backSpaceText.resources.getColor(R.color.tv_basesearch_textcolor_white_30))
                val drawable1 = backSpaceText.resources.getDrawable(R.drawable.search_keyboard_delete_bg_nor)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                backSpaceText.setCompoundDrawables(drawable1, null, null, null)
                findViewById<TextView>(R.id.clearinput).setBackgroundResource(R.drawable.bg_bottom_search_normal)
            }
        }
    }

    /**
     * Attached to backSpaceText. It mirrors focusListener but swaps the background of
     * backSpaceText instead of clearinput.
     */
    private val fullKbFocusListener: View.OnFocusChangeListener by lazy {
        View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val clearEntryText = findViewById<TextView>(R.id.clearinput)
                clearEntryText.setTextColor(clearEntryText.resources.getColor(com.veldato.ui.R.color.white))
                val drawable = clearEntryText.resources.getDrawable(R.drawable.search_keyboard_delete_btn_click_bg)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clearEntryText.setCompoundDrawables(drawable, null, null, null)

                val backSpaceText = findViewById<TextView>(R.id.backSpaceText)
                backSpaceText.setTextColor(backSpaceText.resources.getColor(com.veldato.ui.R.color.white))
                val drawable1 = backSpaceText.resources.getDrawable(R.drawable.search_keyboard_delete_bg)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                backSpaceText.setCompoundDrawables(drawable1, null, null, null)
                findViewById<TextView>(R.id.backSpaceText).setBackgroundResource(R.drawable.search_bg_keyboard_item)
            } else {
                val clearEntryText = findViewById<TextView>(R.id.clearinput)
                clearEntryText.setTextColor(clearEntryText.resources.getColor(R.color.tv_basesearch_textcolor_white_30))
                val drawable = clearEntryText.resources.getDrawable(R.drawable.search_keyboard_delete_btn_bg)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                clearEntryText.setCompoundDrawables(drawable, null, null, null)

                val backSpaceText = findViewById<TextView>(R.id.backSpaceText)
                backSpaceText.setTextColor(backSpaceText.resources.getColor(R.color.tv_basesearch_textcolor_white_30))
                val drawable1 = backSpaceText.resources.getDrawable(R.drawable.search_keyboard_delete_bg_nor)
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                backSpaceText.setCompoundDrawables(drawable1, null, null, null)
                findViewById<TextView>(R.id.backSpaceText).setBackgroundResource(R.drawable.bg_bottom_search_normal)
            }
        }
    }

    /**
     * Wires the clear and backspace buttons 500 ms after the call, so they only take clicks and
     * focus once the delay has passed. The callback bails out if the activity is finishing.
     */
    fun initClearAndDel() {
        findViewById<TextView>(R.id.clearinput).postDelayed({
            if (this@SearchActivity.isFinishedOrDestoryed()) {
                return@postDelayed
            }
            val clearEntryText = this.findViewById<TextView>(R.id.clearinput)
            clearEntryText.setFocusBorder(FocusBorderType.RoundRect)
            clearEntryText.setOnClickListener(this)
            clearEntryText.onFocusChangeListener = focusListener
            // Looking up the view's own id on itself returns the same TextView.
            clearEntryText.findViewById<TextView>(R.id.clearinput).isEnabled = true
            clearEntryText.findViewById<TextView>(R.id.clearinput).isFocusable = true

            val backSpaceText = this.findViewById<TextView>(R.id.backSpaceText)
            backSpaceText.setFocusBorder(FocusBorderType.RoundRect)
            backSpaceText.setOnClickListener(this)
            backSpaceText.onFocusChangeListener = fullKbFocusListener
            backSpaceText.isEnabled = true
            backSpaceText.isFocusable = true
        }, 500L)
    }

    /**
     * Starts the home recommendation load, builds the full keyboard's keys, then loads search
     * history. It runs after initViews, so the keyboard adapter is already attached when it is
     * notified.
     */
    fun initKeyboardKeys() {
        searchViewModel.loadHomeData()

        // Positions 1 to 36 give 36 keys, which fill six rows of the six-column grid.
        for (position in 1 until 37) {
            val keyboardKey = CdKeyItem().apply {
                // Drawables are looked up by name. getIdentifier returns 0 when no such resource
                // exists.
                normalIcon = resources.getIdentifier("keyboard_key$position", "drawable", packageName)
                focusIcon = resources.getIdentifier("keyboard_key_focus$position", "drawable", packageName)
                // KeyboardKeyCodes.ALL is indexed from 1 here, so it must hold at least 37
                // entries.
                keyText = KeyboardKeyCodes.ALL[position]
                index = position
            }
            this@SearchActivity.keyboardKeys.add(keyboardKey)
        }
        // One full notify after all keys are added, instead of one per key.
        this@SearchActivity.keyboardAdapter.notifyDataSetChanged()
        this@SearchActivity.requestHistory()
    }

    private var searchTextWatcher: SearchTextWatcher? = null

    /**
     * Fills tvEditView with placeholderHint and colours two of its words, then installs a fresh
     * SearchTextWatcher. It is also called after the input is cleared, to restore the hint.
     */
    fun initInputText() {
        // 设置初始文本（带高亮）
        val totalText = placeholderHint

        val spannable = SpannableStringBuilder(totalText)
        // 高亮首字母
        val pos1 = totalText.indexOf("首字母")
        // indexOf gives -1 when the word is missing, so the span is only set when found. The span
        // runs from pos1 to pos1 plus the word's length.
        if (pos1 >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#00C1FF")),
                pos1, pos1 + "首字母".length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        // 高亮全拼
        val pos2 = totalText.indexOf("全拼")
        if (pos2 >= 0) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#00C1FF")),
                pos2, pos2 + "全拼".length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        // The previous watcher is removed before the hint is set, and the new one added after.
        // Writing the hint therefore never reaches a watcher, and at most one watcher is ever
        // attached.
        searchTextWatcher?.let { findViewById<TextView>(R.id.tvEditView).removeTextChangedListener(it) }
        findViewById<TextView>(R.id.tvEditView).setText(spannable)

        val watcher = SearchTextWatcher(totalText, this)
        searchTextWatcher = watcher
        findViewById<TextView>(R.id.tvEditView).addTextChangedListener(watcher)
    }

    /**
     * Attaches the full keyboard grid and its listeners, then moves initial focus to whichever
     * keyboard is active. It is called once, from initKeyboardSwitch.
     */
    fun initKeyboardList(isFullKb: Boolean) {
        findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).let {
            it.adapter = keyboardAdapter
            it.itemAnimator = null
            it.layoutManager = sixColumnLayout
            sixColumnLayout.setRectOnScreenHandler(SandwichRectOnScreenHandler(dpToPx(287), dpToPx(800)))
            sixColumnLayout.limitFocusSearchInterval(200L)
            // Each key gets the same vertical spacing of 14 dp.
            val decoration: OffsetDecoration = OffsetDecoration()
            decoration.addOffsetForType(OffsetDecoration.Offset(0, dpToPx(14), dpToPx(14)))
            it.addItemDecoration(decoration)
            // A click appends the key's text to inputBuffer and copies the whole buffer into
            // tvEditView. That setText fires SearchTextWatcher, which schedules the related-word
            // request.
            keyboardAdapter.setAdapterListener(object : VOnAdapterListener {
                override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                    val view = viewHolder.itemView
                    val model = view.tag as? CdKeyItem
                    if (model != null) {
                        LogUtils.d(TAG, "点击键盘：${model.keyText}")
                        inputBuffer.append(model.keyText)
                    }

                    findViewById<TextView>(R.id.tvEditView)?.setText(inputBuffer.toString())
                }

                override fun onItemFocusChange(
                    viewHolder: RecyclerView.ViewHolder,
                    focusView: View,
                    hasFocus: Boolean
                ) {
                    // Focus only swaps the key image between its focus and normal drawables; the
                    // position tag is read only for logging.
                    val view = viewHolder.itemView
                    val model = view.tag as? CdKeyItem
                    if (model != null) {
                        val itemPosition = view.getTag(R.id.position) as? Int ?: -1
                        if (hasFocus) {
                            LogUtils.d(TAG, "hasFocus ItemPosition: $itemPosition")
                            view.findViewById<ImageView>(R.id.ivKey).glideLoad(model.focusIcon)
                        } else {
                            view.findViewById<ImageView>(R.id.ivKey).glideLoad(model.normalIcon)
                        }
                    }
                }
            })
        }

        // After 500 ms, focus moves from the startup placeholder to the active keyboard. The
        // placeholder is then made non-focusable, so later focus searches cannot land on it.
        if (isFullKb) {
            mainHandler.postDelayed({
                if (!this@SearchActivity.isFinishedOrDestoryed()) {
                    findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).scrollToPosition(0)
                    findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).requestFocus()
                    findViewById<View>(R.id.focusableView).isFocusable = false
                }
            }, 500L)
        } else {
            mainHandler.postDelayed({
                if (!this@SearchActivity.isFinishedOrDestoryed()) {
                    findViewById<NineKeyboardView>(R.id.nineKeyboardView).requestFocus()
                    findViewById<View>(R.id.focusableView).isFocusable = false
                }
            }, 500L)
        }
    }

    fun initKeyboardSwitch() {
        findViewById<NineKeyboardView>(R.id.nineKeyboardView).setOnItemClickListener(this)
        // The saved tab defaults to the full keyboard (0) the first time. Any other saved value
        // shows the nine-key keyboard.
        val currentKeyboard = SpUtils.getInt(historyPrefKey, fullKeyboardTab)
        LogUtils.d("SEARCH_KEYBOARD_TAB:$currentKeyboard")
        findViewById<KeyboardSwitchView>(R.id.flKbSwitch).switchFullOrNineKeyboardTab(currentKeyboard == fullKeyboardTab)
        if (currentKeyboard == fullKeyboardTab) {
            findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).visibility = View.VISIBLE
            findViewById<NineKeyboardView>(R.id.nineKeyboardView).visibility = View.GONE
        } else {
            findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).visibility = View.GONE
            findViewById<NineKeyboardView>(R.id.nineKeyboardView).visibility = View.VISIBLE
        }
        initKeyboardList(currentKeyboard == fullKeyboardTab)
        findViewById<KeyboardSwitchView>(R.id.flKbSwitch).onTabChangeListener = this
    }

    /**
     * Removed again in onDestroy.
     */
    fun initFocusListener() {
        this.window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
    }

    /**
     * Installs a hook that sees each D-pad move inside hsvKeyboardResult together with the default
     * target, superResult, and returns the view that should get focus. Returning the focused view
     * itself, after shake, keeps focus where it is.
     */
    fun initFocusSearch() {
        findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult).setOnFocusSearchListener { focused, direction, superResult ->
            LogUtils.d(
                TAG, "SearchActivity: lyListContainer",
                "focused $focused", "superResult $superResult", "direction $direction"
            )
            val isNineDefKey = focused is NineKeyboardDefImageView

            // 从键盘移到键盘切换栏时，聚焦当前所用键盘的标签
            if ((isNineDefKey || focused is NineKeyboardImageView || focused is KeyboardItemView)
                && superResult is KeyboardSwitchTextView
            ) {
                // When leaving a keyboard toward the switch bar, the nine-key view is told about
                // the move first.
                findViewById<NineKeyboardView>(R.id.nineKeyboardView).focusSearch(
                    focused,
                    direction,
                    superResult
                )
                // Child 0 of the switch bar is returned when the saved tab is the full keyboard,
                // and child 1 otherwise, so focus lands on the tab in use.
                if (SpUtils.getInt(historyPrefKey, fullKeyboardTab) == fullKeyboardTab) {
                    return@setOnFocusSearchListener findViewById<KeyboardSwitchView>(R.id.flKbSwitch)[0]
                }
                return@setOnFocusSearchListener findViewById<KeyboardSwitchView>(R.id.flKbSwitch)[1]
            }

            val isNineKey = focused is NineKeyboardImageView
            // Every move that starts on a nine-key image is also passed to
            // nineKeyboardView.focusSearch. Its return value is ignored and direction handling
            // continues below.
            if (isNineKey || isNineDefKey) {
                findViewById<NineKeyboardView>(R.id.nineKeyboardView).focusSearch(
                    focused,
                    direction,
                    superResult
                )
            }

            val isSwitchTab = focused is KeyboardSwitchTextView
            // Moving up or right from a tab to something other than a tab selects that tab's
            // keyboard. Moving left or down does not.
            if (isSwitchTab && superResult != null && superResult !is KeyboardSwitchTextView &&
                direction != View.FOCUS_LEFT && direction != View.FOCUS_DOWN
            ) {
                findViewById<NineKeyboardView>(R.id.nineKeyboardView).focusSearch(
                    focused,
                    direction,
                    superResult
                )
                if (focused.id == R.id.tv_full_keyboard) {
                    findViewById<KeyboardSwitchView>(R.id.flKbSwitch).switchFullOrNineKeyboardTab(
                        true
                    )
                } else if (focused.id == R.id.tv_nine_keyboard) {
                    findViewById<KeyboardSwitchView>(R.id.flKbSwitch).switchFullOrNineKeyboardTab(
                        false
                    )
                }
            }

            // Defaults to the focused view, so any branch that only shakes keeps focus in place.
            var targetView: View? = focused
            when (direction) {
                View.FOCUS_LEFT -> {
                    if (isSwitchTab && superResult is KeyboardItemView) {
                        // Moving left from a tab into the full keyboard is refused.
                        focused.shake()
                    } else if (focused is KeyboardItemView && (superResult == null || focused == superResult)) {
                        // 全键盘行首向左时跳到上一行行尾
                        val position = findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).getChildAdapterPosition(focused)
                        val itemCount = findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).adapter?.itemCount
                        val rowCount = itemCount?.let {
                            ceil(it / 6f).toInt()
                        }
                        // Left on the first key of a row wraps to the end of the previous row. For
                        // 36 keys rowCount is 6. Position 6 gives focusRow ceil(6/6)=1 and destPos
                        // 5, the last key of row 0; position 0 gives focusRow 0 and shakes.
                        val focusRow = ceil(position / 6f).toInt()
                        LogUtils.i("curRow:${focusRow}rowCount: ${rowCount}")
                        if (rowCount != null && focusRow in 1 until rowCount) {
                            val destPos = (focusRow * 6) - 1
                            findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).scrollToPosition(destPos)
                            // findViewByPosition returns null for a position that is not currently
                            // laid out, in which case null is returned to focus search.
                            targetView = findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).layoutManager?.findViewByPosition(destPos)
                            LogUtils.i("getChildAt:${destPos}")
                        } else {
                            focused.shake()
                        }
                    } else if (focused is AppCompatTextView && (superResult is KeyboardItemView || focused == superResult)) {
                        // A text button moving left toward a key, or with no other target, shakes
                        // instead of moving.
                        focused.shake()
                    } else if (focused is SearchItemView && superResult is KeyboardItemView) {
                        // From a result item, a left move that would reach a keyboard key goes to
                        // the related-word column instead, so keyboard and results are never
                        // adjacent.
                        targetView = findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                    } else if (focused is SearchItemView && superResult is NineKeyboardDefImageView) {
                        targetView = findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                    } else if (focused != null && superResult == null) {
                        // Any other left move with no default target shakes; otherwise the default
                        // target is used.
                        focused.shake()
                    } else {
                        targetView = superResult
                    }
                }

                // Upward moves are mostly refused (shake(false)) at the top edges of the
                // recommendation row and the result grid.
                View.FOCUS_UP -> {
                    if (focused is SearchRecommendItemView && superResult is AppCompatTextView) {
                        focused.shake(false)
                    } else if (focused is SearchItemView && superResult is SearchRelatedBtn) {
                        focused.shake(false)
                    } else if (focused is SearchItemView && superResult !is SearchItemView) {
                        focused.shake(false)
                    } else if (focused != null && superResult == null) {
                        focused.shake(false)
                    } else if ((focused?.id != R.id.backSpaceText && focused?.id != R.id.clearinput || superResult !is SearchRelatedBtn)
                        && superResult !is SearchItemView
                    ) {
                        targetView = superResult
                    } else if (focused != null) {
                        focused.shake(false)
                    }
                }

                View.FOCUS_RIGHT -> {
                    // Right off the full keyboard's last column goes to the related-word list
                    // while it has entries, and shakes otherwise.
                    if (focused is KeyboardItemView && superResult == null) {
                        if (relatedWordRsp != null && relatedWordRsp?.similarNames?.isEmpty() != true) {
                            return@setOnFocusSearchListener findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                        }
                        focused.shake()
                        targetView = focused as ViewGroup
                    } else if (isNineDefKey && superResult == null) {
                        // A nine-key key with no target to the right shakes.
                        focused.shake()
                    } else if (isNineDefKey && superResult is SearchItemView) {
                        // From the nine-key keyboard, a right move toward a result item goes to
                        // the related-word column instead.
                        targetView = findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                    } else if (isNineKey && superResult is SearchItemView) {
                        targetView = findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                    } else if (focused is SearchHistoryItemView && superResult is SearchRecommendItemView) {
                        // Moving right from history into the recommendation row enters at its
                        // first item, not at whichever item the default search picked.
                        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).scrollToPosition(0)
                        val layoutManager = findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).layoutManager
                        if (layoutManager != null) {
                            return@setOnFocusSearchListener layoutManager.findViewByPosition(0)
                        }
                        targetView = null
                    } else if (focused is SearchItemView && superResult == null) {
                        // 结果列表行尾向右时跳到下一行行首
                        val superPosition = findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).getChildAdapterPosition(focused)
                        val itemCount = findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).adapter?.itemCount
                        val rowCount = itemCount?.let {
                            ceil(it / 3f).toInt()
                        }
                        // Right off the end of a result row wraps to the start of the next. With 9
                        // items, position 2 gives focusRow ceil(2/3)=1 and destPos 3; position 8
                        // gives focusRow 3, which is not below rowCount 3, so it shakes.
                        val focusRow = ceil(superPosition / 3f).toInt()
                        LogUtils.i("curRow:${focusRow}rowCount: ${rowCount}")
                        if (rowCount != null && focusRow < rowCount) {
                            val destPos = focusRow * 3
                            findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).scrollToPosition(destPos)
                            val target = findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).layoutManager?.findViewByPosition(destPos)
                            LogUtils.i("getChildAt:${destPos}")
                            return@setOnFocusSearchListener target
                        }
                        focused.shake()
                    } else if (focused is KeyboardItemView && superResult is SearchItemView) {
                        // The full keyboard never jumps straight into results; the related-word
                        // column sits between them.
                        return@setOnFocusSearchListener findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                    } else if (focused is SearchRecommendItemView && superResult == null) {
                        // A recommendation item with nothing to its right looks downward. If a
                        // second-grid item is below, focus goes to that grid's first attached
                        // child.
                        val nextFocus = FocusFinder.getInstance().findNextFocus(
                            findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult),
                            focused,
                            View.FOCUS_DOWN
                        )
                        if (nextFocus != null && nextFocus is SearchRecommendWordItemView) {
                            LogUtils.i("findNextFocus:FOCUS_DOWN${nextFocus}")
                            findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).scrollToPosition(0)
                            return@setOnFocusSearchListener findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).getChildAt(0)
                        }
                        focused.shake()
                    } else if (focused is SearchRecommendWordItemView && (superResult == null || focused == superResult || superResult is SearchClearHistoryTextView)) {
                        FocusFinder.getInstance().findNextFocus(
                            findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult),
                            focused,
                            View.FOCUS_DOWN
                        )
                        val superPosition = findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).getChildAdapterPosition(focused)
                        val itemCount = findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).adapter?.itemCount

                        // Right off the end of a second-grid row moves to the start of the next.
                        // Position 1 gives focusRow ceil(1/2)=1 and destPos 2; position 3 gives
                        // destPos 4.
                        val focusRow = ceil(superPosition / 2f).toInt()
                        if (itemCount != null && superPosition < itemCount) {
                            val destPos = focusRow * 2
                            findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).scrollToPosition(destPos)
                            val target = findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).layoutManager?.findViewByPosition(destPos)
                            LogUtils.i("getChildAt:${destPos}")
                            return@setOnFocusSearchListener target
                        }
                        focused.shake()
                    } else if (focused != null && superResult == null) {
                        // Any other right move with no default target shakes.
                        focused.shake()
                    } else if (focused is SearchRecommendItemView && superResult is SearchClearHistoryTextView) {
                        // A row item whose default right target is the clear-history button is
                        // sent into the second grid at position 0 instead.
                        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).scrollToPosition(0)
                        val layoutManager = findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).layoutManager
                        if (layoutManager != null) {
                            return@setOnFocusSearchListener layoutManager.findViewByPosition(0)
                        }
                        targetView = null
                    } else if (focused is SearchRecommendWordItemView && superResult is SearchClearHistoryTextView) {
                        focused.shake()
                    } else if (focused?.id == R.id.backSpaceText && superResult is KeyboardItemView) {
                        // Backspace moving right into a keyboard key is refused.
                        focused.shake()
                    } else {
                        // Backspace moving right toward results goes to the related-word column;
                        // every other case keeps the default target.
                        return@setOnFocusSearchListener if (focused?.id == R.id.backSpaceText && superResult is SearchItemView) {
                            findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                        } else {
                            superResult
                        }
                    }
                }

                // Down is refused when there is no target, when leaving the result grid, or when a
                // tab would move off the switch bar.
                View.FOCUS_DOWN -> {
                    if (focused != null && superResult == null) {
                        focused.shake(false)
                    } else if (focused is SearchItemView && superResult !is SearchItemView) {
                        focused.shake(false)
                    } else if (isSwitchTab && superResult !is KeyboardSwitchTextView) {
                        focused.shake(false)
                    } else {
                        targetView = superResult
                    }
                }

                else -> {
                    // Directions other than the four arrows keep the default result.
                    return@setOnFocusSearchListener superResult
                }
            }
            targetView
        }
    }

    /**
     * Replaces the result panel and empty view with the progress bar. hideLoading, showEmptyView
     * and episodeListObserver are what hide it again.
     */
    override fun showLoading() {
        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).visibility = View.GONE
        findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
        findViewById<TextView>(R.id.view_empty_message).visibility = View.GONE
        findViewById<ProgressBar>(R.id.view_loading_pb).visibility = View.VISIBLE
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Skipped on the last page, while a request is in flight, or before any keyword is set.
        if (currentPage >= totalPages) {
            LogUtils.w(TAG, "当前操作: 剧集列表加载更多，已经是最后一页，无法请求更多数据")
            return
        }
        if (isRequesting) {
            LogUtils.w(TAG, "当前操作：剧集列表加载更多，剧集列表已经在请求中......")
            return
        }
        val keyword = currentKeyword ?: return
        this.isLoadingMore = true

        // The next page is requested directly rather than through the 300 ms debounce in
        // sendSearchMessage.
        requestEpisodeList(currentPage + 1, keyword)
    }

    /**
     * 刷新剧集列表
     */
    fun refreshEpisodeList() {
        if (isRequesting) {
            LogUtils.w(TAG, "当前操作：刷新剧集列表，剧集列表已经在请求中......")
            return
        }
        // 关键字与上次请求的关键字相同时不刷新
        if (searchWord != null && searchWord == currentKeyword) {
            // After a related-word click searchWord equals currentKeyword, so this returns. After
            // searchKeyword, searchWord is "" and the refresh proceeds.
            return
        }
        // A refresh always restarts at page 1 and replaces the result list.
        this.currentPage = 1
        isLoadingMore = false

        showLoading()

        // Goes through the debounce, so the request uses the currentPage value of 1 set just
        // above.
        sendSearchMessage(currentKeyword)
    }

    /**
     * Marks the request in flight before the view model is asked, so loadMore and
     * refreshEpisodeList back off until the observer clears the flag.
     */
    fun requestEpisodeList(currentPage: Int, keyWord: String) {
        this.isRequesting = true
        searchViewModel.searchEpisodes(keyWord, currentPage, pageSize)
    }

    /**
     * Handles each page of search results, both first pages and appended pages.
     */
    val episodeListObserver = Observer<IHttpRes<SearchResultRsp>> { res ->
        LogUtils.d(TAG, "剧集列表：$res")
        // The spinner is hidden for every response, failures included.
        hideLoading()
        if (res.httpIsSuccess) {
            // A response arriving after the input went back to the hint is dropped, as is one with
            // no current related words, so stale results never reach the panel.
            if (placeholderHint == this@SearchActivity.findViewById<TextView>(R.id.tvEditView).text.toString()) {
                isRequesting = false
                return@Observer
            }
            if (similarNames.isEmpty()) {
                isRequesting = false
                return@Observer
            }

            res.data?.let {
                // rcmdId, currentPage and totalPages come from the response, so loadMore's next
                // call asks for the page after the one just shown.
                rcmdId = it.rcmdId
                this@SearchActivity.currentPage = it.currentPage
                totalPages = it.totalPages
                if (findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility != View.VISIBLE) {
                    findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility = View.VISIBLE
                }

                val list = it.catalogInfos
                for (i in 0 until list.size) {
                    val episodeNo = list[i].episodeNo
                    // Exposure is reported once per episodeNo across all pages and refreshes, with
                    // i being the index within this page.
                    if (!loadedEpisodeNos.contains(episodeNo)) { // 去重，每个剧集只上报一次曝光
                        loadedEpisodeNos.add(episodeNo)
                        LogDataUtil.createLabel2(episodeNo, -1)
                        logPageShow(
                            getRouteParam(list[i].linkUrl),
                            -1,
                            pageCategory,
                            i,
                            "search_result_page"
                        )
                    }
                }

                // Appending notifies one insert per item, starting at the old size. For example,
                // 10 old items and 10 new give inserts at positions 10 to 19.
                if (this@SearchActivity.isLoadingMore) { //加载更多
                    val start = catalogAdapter.data.size
                    val size = list.size
                    for (i in 0 until size) {
                        catalogAdapter.data.add(list[i])
                        catalogAdapter.notifyItemInserted(start + i)
                    }
                } else { //第一次刷新
                    hideLoading()
                    catalogAdapter.data.clear()
                    // A first page clears the data and detaches child views before the new list is
                    // bound.
                    findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).removeAllViews()

                    catalogAdapter.data.addAll(list)
                    catalogAdapter.notifyDataSetChanged()
                }

                val tvSearchResultTip = findViewById<TextView>(R.id.tvSearchResult)

                val prefix = tvSearchResultTip.resources.getString(R.string.search_result_title_pre)
                val subjectName =
                    getString(R.string.search_result_of_search) + currentKeyword + getString(R.string.search_result_of_search_suffix)
                val suffix = tvSearchResultTip.resources.getString(R.string.search_result_title_post)
                // The count in parentheses is the size of the page just received.
                val spannableString = SpannableStringBuilder(
                    prefix + subjectName + suffix + "(${list.size})"
                )
                // Only subjectName is coloured. For example, a 3-character prefix and 5-character
                // subjectName colour characters 3 to 7.
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#00C1FF")),
                    prefix.length,
                    (prefix + subjectName).length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                tvSearchResultTip.text = spannableString
            }
        }
        // Runs for failures too. An empty adapter shows the empty view; a first page with data
        // shows the result panel after 100 ms.
        if (catalogAdapter.data.isNullOrEmpty()) {
            showEmptyView("暂无搜索结果")
        } else if (!this.isLoadingMore) {
            hideEmptyView()
            findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).postDelayed({
                if (!this@SearchActivity.isFinishedOrDestoryed()) {
                    this@SearchActivity.showResultView()
                }
            }, 100L)
        }
        // The in-flight flag is cleared last, on every path that reaches the end.
        isRequesting = false
    }

    /**
     * The result panel is shown only while the related-word column is visible.
     */
    private fun showResultView() {
        if (this@SearchActivity.findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                .getVisibility() == View.VISIBLE
        ) {
            this@SearchActivity.findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult)
                .setVisibility(View.VISIBLE)
            this@SearchActivity.findViewById<TvConstraintLayout>(R.id.tvllSearchResult)
                .setVisibility(View.VISIBLE)
            this@SearchActivity.findViewById<TextView>(R.id.tvSearchResult)
                .setVisibility(View.VISIBLE)
        }
    }

    fun hideLoading() {
        findViewById<ProgressBar>(R.id.view_loading_pb).visibility = View.GONE
    }

    /**
     * 请求关键词的关联词
     */
    private fun searchKeyword(currentKeyword: String) {
        // Both keyword fields are blanked, so refreshEpisodeList will accept the related word that
        // comes back. The result panel is hidden until related words arrive.
        this.searchWord = ""
        this.currentKeyword = ""
        findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility = View.GONE

        searchViewModel.searchRelatedWords(currentKeyword)
    }

    val searchObserver = Observer<IHttpRes<SearchRelatedWordRsp>> { res ->
        handleRelatedWordResult(res)
    }

    /**
     * Handles the related-word response: it fills the related-word column, switches to the result
     * view, and starts a search for the first related word.
     */
    private fun handleRelatedWordResult(res: IHttpRes<SearchRelatedWordRsp>) {
        LogUtils.d(TAG, "搜索关联词：$res")
        hideLoading()
        if (res.httpIsSuccess) {
            // A failed response only clears relatedWordRsp and leaves the screen as it is.
            findViewById<TvConstraintLayout>(R.id.tvllSearchResult).setVisibility(View.GONE)
            val data = res.data
            relatedWordRsp = data
            if (data != null) {
                // similarNames is refilled even when the new list is empty, so episodeListObserver
                // then drops any late results.
                similarNames.clear()
                similarNames.addAll(data.similarNames)
                if (data.similarNames.isNotEmpty()) {
                    data.logDebug("this.similarNames.isNotEmpty()")

                    findViewById<TvConstraintLayout>(R.id.ly_related_container).setVisibility(View.VISIBLE)
                    this@SearchActivity.findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord)
                        .visibility = View.VISIBLE
                    hideEmptyView()

                    // Switches away from the home panel and reports home stay time.
                    toggleHomeView(false)

                    // findViewByPosition is null until the list has laid out a first item, so the
                    // first button is only highlighted when it already exists.
                    val view = this@SearchActivity.findViewById<NobackTabVerticalGridView>(
                        R.id.recyclerViewRelatedWord
                    )
                        .getLayoutManager()?.findViewByPosition(0)
                    if (view != null) {
                        val searchRelatedBtn = view as SearchRelatedBtn
                        searchRelatedBtn.setSelected(true)
                        searchRelatedBtn.setSelectedView()
                    }

                    // Each related word is wrapped with its index before being handed to the
                    // adapter.
                    val ms: MutableList<SearchRelatedWordModel> = mutableListOf()
                    for ((index, name) in relatedWordRsp?.similarNames?.withIndex() ?: emptyList()) {
                        ms.add(SearchRelatedWordModel(name, index))
                    }
                    relatedWordAdapter?.clear()
                    relatedWordAdapter?.addAll(0, ms)
                    // getOrNull guards the index, although the non-empty check above means a word
                    // is always present here.
                    currentKeyword = data.similarNames.getOrNull(0)
                    // Starts the result search for the first related word.
                    refreshEpisodeList()
                } else {
                    data.logDebug("this.similarNames.showEmpty()")
                    showEmptyView("暂无搜索结果")
                }
            }
        } else {
            relatedWordRsp = null
        }
    }

    /**
     * Mirrors the latest related-word list. An empty list makes episodeListObserver ignore
     * results.
     */
    private val similarNames: MutableList<String> = mutableListOf()
    /**
     * Grows for the life of the activity; nothing here removes entries.
     */
    private val loadedEpisodeNos = mutableListOf<String>() // 已上报曝光的剧集
    /**
     * The preference key under which the chosen keyboard tab is saved and read back.
     */
    val historyPrefKey: String
        get() {
            return "SEARCH_KEYBOARD_TAB"
        }
    /**
     * Compared against tvEditView's text in several places to tell the hint apart from typed
     * input.
     */
    val placeholderHint: String
        get() =
            "输入影片的 首字母 或 全拼"
    /**
     * The saved tab values: 0 for the full keyboard, 1 for the nine-key keyboard.
     */
    val fullKeyboardTab: Int
        get() = 0
    val nineKeyboardTab: Int
        get() = 1

    override fun getLayoutResId(): Int {
        return R.layout.tv_mall_activity_search
    }

    /**
     * Order matters: views and adapters are set up before initKeyboardKeys fills and notifies the
     * keyboard adapter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        filter = intent.getIntExtra("filter", -1)

        initFocusListener()

        initViews()

        this@SearchActivity.initKeyboardKeys()
    }

    /**
     * Reports a click with the given category. The label is built from episodeNo and num, and the
     * wrapped value carries the position and rcmdId, with "-1" in the other slots.
     */
    fun logPageClick(episodeNo: String, num: Int, rcmdId: String, pos: Int, category: String) {
        val label = LogDataUtil.createLabel2(episodeNo, num)
        val detailMap = HashMap<String, Any>().apply {
            put("rcmd_id", rcmdId)
        }
        val value = LogDataUtil.createDetail(detailMap)
        val wrapValue =
            LogDataUtil.wrapValue("-1", "-1", pos.toString(), "-1", "-1", "-1", rcmdId)
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            2,
            category,
            "vod_click",
            label,
            wrapValue,
            "",
            value
        )
    }

    /**
     * Same shape as logPageClick but reports "vod_show". It is called from the home observer and
     * for each new result.
     */
    fun logPageShow(episodeNo: String, num: Int, rcmdId: String, pos: Int, category: String) {
        val label = LogDataUtil.createLabel2(episodeNo, num)
        val detailMap0 = HashMap<String, Any>().apply {
            put("rcmd_id", rcmdId)
        }
        val value = LogDataUtil.createDetail(detailMap0)
        val wrapValue =
            LogDataUtil.wrapValue("-1", "-1", pos.toString(), "-1", "-1", "-1", rcmdId)
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            2,
            category,
            "vod_show",
            label,
            wrapValue,
            "",
            value
        )
    }

    fun initViews() {
        // A placeholder holds focus during start-up, until initKeyboardList's delayed call moves
        // focus to the keyboard.
        findViewById<View>(R.id.focusableView).isFocusable = true
        findViewById<View>(R.id.focusableView).requestFocus()

        // initInputText must run before initKeyboardSwitch because the keyboards write into
        // tvEditView through the watcher it installs.
        initFocusSearch()
        this@SearchActivity.initClearAndDel()
        initRelatedWordRecycler()

        initResultRecycler()
        initEpisodeRecycler()
        initRecommendRecycler()

        initHistoryRecycler()
        initInputText()
        initKeyboardSwitch()
        findViewById<TextView>(R.id.tvRecommendText).setSYSTFont(this)
        findViewById<TextView>(R.id.tvSearchResult).setSYSTFont(this)
        findViewById<TextView>(R.id.ivTVPlay).setSYSTFont(this)
        findViewById<TextView>(R.id.tvHistoryText).setSYSTFont(this)
        // The clear-history button scales with focus, skipped once the activity is finishing.
        findViewById<SearchClearHistoryTextView>(R.id.stv_clear).setOnFocusChangeListener { view, hasFocus ->
            if (!this@SearchActivity.isFinishedOrDestoryed()) {
                ViewUtils.scaleView(view, hasFocus)
            }
        }
    }

    /**
     * Sets up the related-word column, where focusing an item triggers a search for it.
     */
    fun initRelatedWordRecycler() {
        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).itemAnimator =
            null
        this@SearchActivity.relatedWordAdapter =
            ArrayObjectAdapter(this@SearchActivity.relatedWordSource)
        // With no view cache and no pooled views of type 0, scrolled-off items are rebuilt rather
        // than reused.
        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).setItemViewCacheSize(
            0
        )
        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).recycledViewPool.setMaxRecycledViews(
            0,
            0
        )
        val myItemBridgeAdapter = object : MyItemBridgeAdapter(this@SearchActivity.relatedWordAdapter) {
            override fun getOnItemFocusChangedListener(): MyItemBridgeAdapter.OnItemFocusChangedListener {
                return MyItemBridgeAdapter.OnItemFocusChangedListener { itemView, itemViewHolder, item, hasFocus, layoutPosition ->
                    LogUtils.d(
                        TAG,
                        "SearchActivity: recyclerViewRelatedWord",
                        "focused $itemView",
                        "pos $layoutPosition"
                    )
                    // The focused row is recorded in relatedWordSource before the button's
                    // selected and focus styling is updated.
                    this@SearchActivity.relatedWordSource.focusPosition = layoutPosition
                    itemViewHolder.view.findViewById<SearchRelatedBtn>(R.id.tv_related_word)
                        .setSelected(hasFocus)
                    itemViewHolder.view.findViewById<SearchRelatedBtn>(R.id.tv_related_word)
                        .setFocusView(hasFocus)

                    // Focusing an item clicks it, so moving through the column searches each word
                    // after the 300 ms debounce.
                    if (hasFocus) {
                        // 获取焦点后直接搜索这个关键词
                        itemViewHolder.view.callOnClick()
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun getOnItemViewClickedListener(): MyItemBridgeAdapter.OnItemViewClickedListener {
                return MyItemBridgeAdapter.OnItemViewClickedListener { view, itemViewHolder, item, position ->
                    if (item is SearchRelatedWordModel && searchWord != null) {
                        // Clicking the word already shown does nothing. Any other word resets to
                        // page 1 and queues a debounced search, without showing the spinner.
                        if (currentKeyword != item.name) {
                            currentKeyword = item.name
                            searchWord = item.name
                            currentPage = 1
                            isLoadingMore = false
                            sendSearchMessage(item.name)
                        }
                    }
                }
            }

            override fun getOnViewBindListener(): MyItemBridgeAdapter.OnViewBindListener {
                // Binding needs no extra work here.
                return MyItemBridgeAdapter.OnViewBindListener { view, itemViewHolder, item, position -> }
            }
        }
        FocusHighlightHelper.setupBrowseItemFocusHighlight(myItemBridgeAdapter, 3, false)
        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).setAdapter(
            myItemBridgeAdapter
        )
    }

    /**
     * Sets up the second recommendation grid, which holds home items after the first four.
     */
    fun initRecommendRecycler() {
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).adapter = relatedAdapter
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).itemAnimator = null
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).layoutManager = twoColumnLayout
        twoColumnLayout.setRectOnScreenHandler(SandwichRectOnScreenHandler(dpToPx(287),
            dpToPx(800)
        ))
        twoColumnLayout.limitFocusSearchInterval(200L)
        val decoration = OffsetDecoration().apply {
            addOffsetForType(OffsetDecoration.Offset(0, dpToPx(18), dpToPx(20), 0, 20))
        }
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend2).addItemDecoration(decoration)
        relatedAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val view = viewHolder.itemView
                val model = view.tag as? EpisodeListRsp.CatalogInfo
                if (model != null) {
                    startByUrl(model.linkUrl, clickedView.context)
                    //搜索推荐
                    logPageClick(
                        getRouteParam(model.linkUrl),
                        -1,
                        pageCategory,
                        viewHolder.adapterPosition,
                        "search_page"
                    )
                    // 计算停留时长(s)
                    pageStayTime =
                        (SystemClock.elapsedRealtime() - pageStayTime) / 1000
                    // pageStayTime holds a timestamp and is briefly turned into seconds for the
                    // report. For example, 10000 ms earlier and 25500 ms now gives 15 seconds,
                    // after which it is reset to now.
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "search_page",
                        "page_stay",
                        pageStayTime.toString(),
                        LogDataUtil.defaultValue()
                    )
                    // 更新时间戳为当前时间，准备下一次计算
                    pageStayTime = SystemClock.elapsedRealtime()
                }
            }

            // Focus only switches the title colour between white and gray.
            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                val view = viewHolder.itemView
                if (hasFocus) {
                    val itemPosition = view.getTag(R.id.position) as? Int ?: -1
                    LogUtils.d(TAG, "ivRecommendWord itemPosition: $itemPosition")
                    viewHolder.itemView.findViewById<TextView>(R.id.ivRecommendWord).setTextColorById(com.veldato.ui.R.color.white)
                } else {
                    view.findViewById<TextView>(R.id.ivRecommendWord).setTextColorById(com.veldato.ui.R.color.gray)
                }
            }
        })
    }

    /**
     * The typed text. Every keyboard input, history pick and delete edits this buffer and then
     * copies it into tvEditView.
     */
    private val inputBuffer = StringBuilder()
    /**
     * Sets up the search history grid and the clear-history button.
     */
    fun initHistoryRecycler() {
        findViewById<SearchClearHistoryTextView>(R.id.stv_clear).setOnClickListener(this)

        findViewById<TvRecyclerView>(R.id.recyclerHistory).let {
            it.adapter = historyAdapter
            it.itemAnimator = null
            it.layoutManager = secondTwoColumnLayout

            secondTwoColumnLayout.setRectOnScreenHandler(SandwichRectOnScreenHandler(dpToPx(287), dpToPx(800)))
            secondTwoColumnLayout.limitFocusSearchInterval(200L)
            val decoration: OffsetDecoration = OffsetDecoration()
            val topOffset = dpToPx(18)
            val bottomOffset = dpToPx(20)
            decoration.addOffsetForType(OffsetDecoration.Offset(0, topOffset, bottomOffset, 0, 20))
            it.addItemDecoration(decoration)
            historyAdapter.setAdapterListener(object : VOnAdapterListener {
                override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                    // A history click replaces the buffer and text with the stored keyword, which
                    // starts a new related-word search through the watcher.
                    val model = viewHolder.itemView.tag as? SearchHistory ?: return
                    LogUtils.d(TAG, "点击历史：${model.searchKeyWord}")
                    inputBuffer.clear()
                    inputBuffer.append(model.searchKeyWord)

                    findViewById<TextView>(R.id.tvEditView)?.setText(model.searchKeyWord)
                    //数据埋点
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "search_page",
                        "search_hist_kw_click",
                        model.searchKeyWord,
                        LogDataUtil.defaultValue()
                    )
                }

                override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                    val view = viewHolder.itemView
                    if (hasFocus) {
                        val itemPosition = view.getTag(R.id.position) as? Int ?: -1
                        LogUtils.d(TAG, "ivRecommendWord itemPosition: $itemPosition")
                        viewHolder.itemView.findViewById<TextView>(R.id.ivRecommendWord).setTextColorById(com.veldato.ui.R.color.white)
                    } else {
                        view.findViewById<TextView>(R.id.ivRecommendWord).setTextColorById(com.veldato.ui.R.color.gray)
                    }
                }
            })
        }
    }

    /**
     * Sets up the horizontal row holding the first four home recommendations.
     */
    fun initEpisodeRecycler() {
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).adapter = recommendAdapter
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).layoutManager = horizontalLayout
        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).isLayoutFrozen = true
        val decoration = OffsetDecoration().apply {
            addOffsetForType(OffsetDecoration.Offset(0, dpToPx(18), dpToPx(20)))
        }

        findViewById<TvRecyclerView>(R.id.recyclerViewRecommend).addItemDecoration(decoration)
        recommendAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val view = viewHolder.itemView
                val model = view.tag as? EpisodeListRsp.CatalogInfo
                if (model != null) {
                    startByUrl(model.linkUrl, clickedView.context)
                    //搜索推荐
                    logPageClick(
                        getRouteParam(model.linkUrl),
                        -1,
                        pageCategory,
                        viewHolder.adapterPosition,
                        "search_page"
                    )

                    pageStayTime = (SystemClock.elapsedRealtime() - pageStayTime) / 1000
                    MddLogApi.eventDot(MainApplicationLike.application(),
                        "search_page",
                        "page_stay",
                        pageStayTime.toString(),
                        LogDataUtil.defaultValue())
                    pageStayTime = SystemClock.elapsedRealtime()
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                // Focus callbacks for a holder with no adapter position are ignored.
                if (viewHolder.adapterPosition < 0) return
                val view = viewHolder.itemView
                if (view.tag as? EpisodeListRsp.CatalogInfo != null) {
                    val tvTitle = view.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle)
                    tvTitle.setMarqueeStatus(hasFocus)
                    if (hasFocus) {
                        view.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                    } else {
                        view.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Sets up the result grid. Its focus handler also drives paging.
     */
    private fun initResultRecycler() {
        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).adapter = catalogAdapter
        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).itemAnimator = null
        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).layoutManager = threeColumnLayout

        threeColumnLayout.setRectOnScreenHandler(SandwichRectOnScreenHandler(dpToPx(287), dpToPx(800)))
        threeColumnLayout.limitFocusSearchInterval(200L)
        val decoration: OffsetDecoration = OffsetDecoration()
        val topOffset = dpToPx(20)
        val bottomOffset = dpToPx(20)
        decoration.addOffsetForType(OffsetDecoration.Offset(0, topOffset, bottomOffset))
        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).addItemDecoration(decoration)
        catalogAdapter.setAdapterListener(object : VOnAdapterListener {

            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val view = viewHolder.itemView
                val catalog = view.tag as? EpisodeListRsp.CatalogInfo
                if (catalog != null) {
                    LogUtils.d(TAG, "点击剧集：${catalog}")
                    // The typed inputKeyword (not the related word), URL-encoded and "" when null,
                    // travels with rcmdId to the detail page.
                    startByUrl("${catalog.linkUrl}&from=1&searchWord=${URLEncoder.encode(inputKeyword ?: "", "UTF-8")}&rcmdId=${rcmdId}", clickedView.context)

                    //搜索结果
                    searchViewModel.saveSearchHistory(catalog.episodeNo, 1)
                    // The click is saved to history and result-page stay time is reported, with
                    // the timer reset afterwards.
                    pageStayTime =
                        (SystemClock.elapsedRealtime() - pageStayTime) / 1000
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "search_result_page",
                        "page_stay",
                        pageStayTime.toString(),
                        LogDataUtil.defaultValue()
                    )
                    // 更新时间戳为当前时间，准备下一次计算
                    pageStayTime = SystemClock.elapsedRealtime()
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                val view = viewHolder.itemView
                if (hasFocus) {
                    val itemPosition = view.getTag(R.id.position) as? Int ?: -1
                    LogUtils.d(TAG, "itemPosition: $itemPosition")
                    // Paging starts when focus is within the last nine items. With 20 items the
                    // threshold is 10, so focusing positions 11 to 19 calls loadMore.
                    if (itemPosition > catalogAdapter.itemCount - 10) {
                        LogUtils.d(TAG, "分页加载")
                        loadMore()
                    }
                    view.findViewById<TextView>(R.id.tvSearchTitle).setTextColor(Color.parseColor("#00C1FF"))
                    view.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.tvSearchTitle).setTextColor(Color.parseColor("#D7D4D3"))
                    view.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 无搜索结果
     */
    private fun showEmptyView(message: String) {
        // Clears the result title and hides results, related words and the home panel, leaving
        // only the empty image and message.
        findViewById<TextView>(R.id.tvSearchResult).text = ""
        findViewById<TextView>(R.id.tvSearchResult).visibility = View.GONE

        findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.ll_view_empty).visibility = View.VISIBLE
        findViewById<TextView>(R.id.view_empty_message).text = message

        findViewById<ImageView>(R.id.ivEmpty).glideLoad(R.drawable.bg_empty_search_def)

        findViewById<TextView>(R.id.view_empty_message).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.view_loading_pb).visibility = View.GONE

        findViewById<TvRecyclerView>(R.id.recyclerViewRelatedResult).visibility = View.GONE
        findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility = View.GONE

        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).visibility = View.GONE

        findViewById<TvConstraintLayout>(R.id.ly_related_container).visibility = View.GONE

        findViewById<TvScrollView>(R.id.sv_home_recommend).visibility = View.GONE
    }

    /**
     * Hides only the empty image and message; the other panels are untouched.
     */
    fun hideEmptyView() {
        findViewById<ImageView>(R.id.ivEmpty).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.ll_view_empty).visibility = View.GONE
        findViewById<TextView>(R.id.view_empty_message).visibility = View.GONE
    }

    /**
     * 退出时长统计
     */
    override fun finish() {
        super.finish()
        // 计算停留时长(s)
        pageStayTime = (SystemClock.elapsedRealtime() - pageStayTime) / 1000
        MddLogApi.eventDot(MainApplicationLike.application(), "search_page", "page_stay", pageStayTime.toString(), LogDataUtil.defaultValue())
        handler3.removeCallbacksAndMessages(null)
    }

    /**
     * Message codes handled by handler3.
     */
    private val MSG_SET_KEYWORD = 101
    private val MSG_SEARCH = 102

    //切换状态，显示隐藏首页
    private val MSG_TOGGLE_HOME = 103
    private var pageStayTime: Long = SystemClock.elapsedRealtime() //停留时长
    /**
     * Shared by the related-word and search debounces.
     */
    private val searchDelayMillis = 300L  // 防抖间隔300ms

    /**
     * 发送搜索事件（防抖）
     *
     * @param keyWord 搜索关键字
     */
    fun sendSearchMessage(keyWord: String?) {
        // Only the newest search survives. Three calls within 300 ms send just the last keyword,
        // with the page number current at that call.
        if (handler3.hasMessages(MSG_SEARCH)) {
            handler3.removeMessages(MSG_SEARCH)
        }
        val msg = Message().apply {
            what = MSG_SEARCH
            arg1 = currentPage // 当前页码
            obj = keyWord // 搜索关键词
        }
        handler3.sendMessageDelayed(msg, searchDelayMillis)
    }

    /**
     * 切换首页可见性（true=显示首页，false=显示搜索结果）
     */
    private fun toggleHomeView(isHomeViewShow: Boolean) {
        // Switches between the home panel and the related-word and result panels, reporting the
        // stay time of the view being left and a show event for the view entered.
        this.logDebug("toggleHomeView$isHomeViewShow")
        isHomeViewShown = isHomeViewShow
        if (isHomeViewShow) {
            hideLoading()
            findViewById<TvScrollView>(R.id.sv_home_recommend).visibility = View.VISIBLE
            findViewById<TvConstraintLayout>(R.id.ly_related_container).visibility = View.GONE
            findViewById<TvConstraintLayout>(R.id.tvllSearchResult).visibility = View.GONE
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "search_page",
                "search_page_show",
                "-1",
                LogDataUtil.defaultValue()
            )
            // 上报结果页停留时长
            pageStayTime = (SystemClock.elapsedRealtime() - pageStayTime) / 1000
            // A stay under one second rounds to 0 and is not reported.
            if (pageStayTime > 0) {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "search_result_page",
                    "page_stay",
                    pageStayTime.toString(),
                    LogDataUtil.defaultValue()
                )
            }
            // 更新时间戳为当前时间，准备下一次计算
            pageStayTime = SystemClock.elapsedRealtime()
        } else {
            // 上报首页停留时长
            pageStayTime = (SystemClock.elapsedRealtime() - pageStayTime) / 1000
            if (pageStayTime > 0) {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "search_page",
                    "page_stay",
                    pageStayTime.toString(),
                    LogDataUtil.defaultValue()
                )
            }
            // 更新时间戳为当前时间，准备下一次计算
            pageStayTime = SystemClock.elapsedRealtime()
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "search_result_page",
                "search_page_show",
                "-1",
                LogDataUtil.defaultValue()
            )
            findViewById<TvScrollView>(R.id.sv_home_recommend).visibility = View.GONE
            findViewById<TvConstraintLayout>(R.id.ly_related_container).visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the main thread, so debounced searches and view toggles touch views safely from the
     * watcher's messages.
     */
    private val handler3: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SET_KEYWORD -> {
                    // Turns the settled input into a related-word request.
                    searchKeyword(msg.obj.toString())
                }
                MSG_SEARCH -> { // 搜索（带防抖）
                    (msg.obj as? String)?.let { keyword ->
                        requestEpisodeList(msg.arg1, keyword)
                    }
                }
                //切换状态，显示隐藏首页
                MSG_TOGGLE_HOME -> {
                    // Anything that is not Boolean true, including null, counts as false and shows
                    // the result view.
                    val isHomeViewShow = msg.obj as? Boolean == true
                    toggleHomeView(isHomeViewShow)
                }
            }
        }
    }

    /**
     * Fetches history with arguments 10 and 0; the result arrives through historyLiveData.
     */
    private fun requestHistory() {
        historyViewModel.fetchHistoryPage(10, 0)
    }

    /**
     * Drops pending messages and posted callbacks so nothing runs after destruction, and
     * unregisters the global focus listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler3.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)

        findViewById<TextView>(R.id.clearinput).removeCallbacks(null)
        findViewById<View>(R.id.focusableView).removeCallbacks(null)

        findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).removeCallbacks(null)
        this@SearchActivity.window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    /**
     * Persists the full keyboard as the saved tab and shows it when its tab gains focus.
     */
    override fun onFullKeyboardChange(hasFocus: Boolean) {
        if (hasFocus) {
            SpUtils.put(historyPrefKey, fullKeyboardTab)
            findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).visibility = View.VISIBLE
            findViewById<NineKeyboardView>(R.id.nineKeyboardView).visibility = View.GONE
        }
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d("onGlobalFocusChanged:", "newFocus: $newFocus", "oldFocus:$oldFocus")
        // Keeps the previous focus when focus is cleared, so onBackPressed still knows the last
        // position.
        lastFocusedView = newFocus ?: oldFocus
        if (newFocus != null && oldFocus != null) {
            val oldFocusIsRelatedWord = oldFocus is SearchRelatedBtn
            // A related-word button that loses focus to elsewhere keeps its selected look.
            if (oldFocusIsRelatedWord && newFocus !is SearchRelatedBtn) {
                val searchRelatedBtn = oldFocus as SearchRelatedBtn
                searchRelatedBtn.setSelected(true)
                searchRelatedBtn.setChoosedView(false, false)
            }

            val newFocusIsRelatedWord = newFocus is SearchRelatedBtn
            // Entering the related-word column sets focusState to 1 and rebinds all related items
            // 100 ms later.
            if (newFocusIsRelatedWord && !oldFocusIsRelatedWord) {
                // 焦点进入关联词列表，刷新关联词样式
                this@SearchActivity.relatedWordSource.focusState = 1
                findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).postDelayed({
                    if (!this@SearchActivity.isFinishedOrDestoryed()) {
                        relatedWordRsp?.similarNames?.size?.let {
                            relatedWordAdapter?.notifyArrayItemRangeChanged(0, it)
                        }
                    }
                }, 100L)
            } else if (oldFocusIsRelatedWord && !newFocusIsRelatedWord) {
                // 焦点离开关联词列表，保持离开时的选中状态
                val searchRelatedBtn = oldFocus as SearchRelatedBtn
                // Leaving the column re-marks the button as chosen after 100 ms, then sets
                // focusState to -1 and rebinds.
                searchRelatedBtn.postDelayed({
                    if (!this@SearchActivity.isFinishedOrDestoryed()) {
                        newFocus.setSelected(true)
                        searchRelatedBtn.setChoosedView(true, false)
                    }
                }, 100L)
                this@SearchActivity.relatedWordSource.focusState = -1
                findViewById<NobackTabVerticalGridView>(R.id.recyclerViewRelatedWord).postDelayed({
                    if (!this@SearchActivity.isFinishedOrDestoryed()) {
                        relatedWordRsp?.similarNames?.size?.let {
                            relatedWordAdapter?.notifyArrayItemRangeChanged(0, it)
                        }
                    }
                }, 100L)
            }

            // Scrolls the horizontal container so the panel gaining focus is in view: toward
            // results, back to the related-word column, or to the start for the keyboards.
            if (oldFocusIsRelatedWord && newFocus is SearchItemView) {
                findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult).smoothScrollTo(
                    (findViewById<TvConstraintLayout>(R.id.ly_related_container).right - 30.dp), 0
                )
            } else if (oldFocus is SearchItemView && newFocusIsRelatedWord) {
                findViewById<TvHorizontalScrollView>(
                    R.id.hsvKeyboardResult
                ).smoothScrollTo((findViewById<TvConstraintLayout>(R.id.ly_related_container).left - 60.dp), 0)
            } else if ((oldFocus is KeyboardItemView && newFocusIsRelatedWord) || oldFocus.id == R.id.backSpaceText && newFocusIsRelatedWord) {
                findViewById<TvHorizontalScrollView>(
                    R.id.hsvKeyboardResult
                ).smoothScrollTo((findViewById<TvConstraintLayout>(R.id.ly_related_container).left - 60.dp), 0)
            } else if ((newFocus is KeyboardItemView || newFocus is NineKeyboardDefImageView) && oldFocusIsRelatedWord
                || newFocus.id == R.id.backSpaceText && oldFocusIsRelatedWord
            ) {
                findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult).smoothScrollTo(0, 0)
            }
        }
    }

    /**
     * A nine-key press appends to the buffer the same way a full-keyboard key does.
     */
    override fun onItemClick(text: String) {
        inputBuffer.append(text)
        findViewById<TextView>(R.id.tvEditView)?.setText(inputBuffer.toString())
    }

    /**
     * Persists the nine-key keyboard as the saved tab and shows it.
     */
    override fun onNineKeyboardChange(hasFocus: Boolean) {
        if (hasFocus) {
            SpUtils.put(historyPrefKey, nineKeyboardTab)

            findViewById<TvRecyclerView>(R.id.recyclerViewKeyboard).visibility = View.GONE
            findViewById<NineKeyboardView>(R.id.nineKeyboardView).visibility = View.VISIBLE
        }
    }

    /**
     * Reports a show event for whichever view is current when the screen returns.
     */
    override fun onResume() {
        super.onResume()
        if (isHomeViewShown) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "search_page",
                "search_page_show",
                "-1",
                LogDataUtil.defaultValue()
            )
        } else {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "search_result_page",
                "search_page_show",
                "-1",
                LogDataUtil.defaultValue()
            )
        }
    }

    /**
     * 返回键处理
     */
    override fun onBackPressed() {
        // Back steps out of panels before editing text: related words go to the keyboard, results
        // go to related words, and a nine-key key collapses.
        val focus = lastFocusedView
        if (focus != null && focus is SearchRelatedBtn) {
            findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult).smoothScrollTo(findViewById<TvConstraintLayout>(R.id.ly_keyboard_container).left, 0)
            findViewById<TvConstraintLayout>(R.id.ly_keyboard_container).requestFocus()
        } else if (focus != null && focus is SearchItemView) {
            findViewById<TvHorizontalScrollView>(R.id.hsvKeyboardResult).smoothScrollTo((findViewById<TvConstraintLayout>(R.id.ly_related_container).right - 30.dp), 0)
            findViewById<TvConstraintLayout>(R.id.ly_related_container).requestFocus()
        } else if (focus != null && focus is NineKeyboardImageView) {
            val parent: ViewParent? = focus.parent
            if (parent is NineKeyboardItemView) {
                // The placeholder takes focus at 200 ms, and at 220 ms the key's focus state is
                // switched off and the placeholder made non-focusable again.
                findViewById<View>(R.id.focusableView).postDelayed({
                    if (!this@SearchActivity.isFinishedOrDestoryed()) {
                        findViewById<View>(R.id.focusableView).setFocusable(true)
                        findViewById<View>(R.id.focusableView).requestFocus()
                    }
                }, 200L)
                //延迟失去焦点
                parent.postDelayed({
                    if (!this@SearchActivity.isFinishedOrDestoryed()) {
                        parent.switchKeyFoucs(false)
                        findViewById<View>(R.id.focusableView).setFocusable(false)
                    }
                }, 220L)
            }
        } else {
            // Otherwise Back deletes the last character. It leaves the screen when the field is
            // empty or shows only the hint.
            if (findViewById<TextView>(R.id.tvEditView).text.toString().length > 0) {
                val hint = placeholderHint
                if (hint == findViewById<TextView>(R.id.tvEditView).text.toString()) {
                    super.onBackPressed()
                    return
                }
                // The buffer is resynced from the shortened text, keeping the two equal.
                val newText = findViewById<TextView>(R.id.tvEditView)
                    .text.toString().dropLast(1)
                inputBuffer.clear()
                inputBuffer.append(newText)
                findViewById<TextView>(R.id.tvEditView).setText(newText)
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backSpaceText -> { //回退
                // Backspace deletes one character. With one character left it runs the clear
                // action instead, so the hint comes back; with an empty buffer it does nothing.
                if (inputBuffer.isNotEmpty() && inputBuffer.length > 1) {
                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                    findViewById<TextView>(R.id.tvEditView).setText(inputBuffer.toString())
                } else if (inputBuffer.isNotEmpty() && inputBuffer.length == 1) {
                    findViewById<TextView>(R.id.clearinput).callOnClick()
                }
            }

            R.id.clearinput -> { //清空
                // Clearing writes "" (the watcher returns to home) and then restores the hint
                // through initInputText.
                if (inputBuffer.isNotEmpty()) {
                    inputBuffer.clear()
                    findViewById<TextView>(R.id.tvEditView).setText(inputBuffer.toString())
                    initInputText()
                }
            }

            R.id.stv_clear -> {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "search_page",
                    "search_hist_del_btn_click",
                    "-1",
                    LogDataUtil.defaultValue()
                )
                // Reports the click and asks for all history to be cleared; clearedLiveData then
                // hides the history views.
                historyViewModel.clearAllHistory()
            }
        }
    }

    /**
     * 监听输入框文本变化，输入内容时延迟请求关联词，清空时回到首页
     */
    private class SearchTextWatcher(
        private val hint: String,
        private val activity: SearchActivity
    ) : TextWatcher {
        /**
         * Only afterTextChanged acts; the other callbacks are empty.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            // Any pending related-word request is cancelled first, so only the latest text is
            // searched.
            activity.handler3.removeMessages(activity.MSG_SET_KEYWORD)
            // Empty or hint text goes back to home at once (not delayed) and reloads history.
            if (text.isEmpty() || text == hint) {
                activity.inputKeyword = null
                activity.hideEmptyView()
                activity.hideLoading()
                activity.handler3.sendMessage(activity.handler3.obtainMessage(activity.MSG_TOGGLE_HOME, true))
                activity.requestHistory()
                return
            }
            // Real input is remembered for the detail URL and searched 300 ms later unless more
            // typing arrives.
            activity.inputKeyword = text
            activity.handler3.sendMessageDelayed(
                activity.handler3.obtainMessage(activity.MSG_SET_KEYWORD, text),
                activity.searchDelayMillis
            )
        }
    }

    companion object
}
