/*
 * Builds a two-row episode picker: a horizontal grid of episode buttons above a grid of group
 * buttons, each group covering ROW_COUNT episodes. setData builds the groups, reusing
 * EpisodeGroupHelper's cached groups when it has an entry for the list's key, and refreshPlaying
 * then moves both grids to the group and item of curEpisodeNum. Call setCurrentPlayIndex before
 * setData, because setData returns early for an equal list and nothing else refreshes the grids.
 * The two focus listeners share mCurrentGroupPosition: focusing an episode in another group moves
 * the group row, and focusing another group jumps the episode row to that group's first episode.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.veldato.players.palyer.controller.adapter.MyItemBridgeAdapter
import com.veldato.players.palyer.controller.util.FontDisplayUtil
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseMenuView
import com.veldato.players.palyer.controller.view.controller.menus.base.ViewStatus
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.presenter.EpisodeContentPresenter
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.presenter.EpisodeGroupPresenter
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.view.VideoEpisodeContentBtn
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.view.VideoEpisodeGroupBtn
import com.veldato.players.palyer.core.model.EpisodeBean
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.getDp
import androidx.leanback.widget.ArrayObjectAdapter
import kotlin.math.floor

class EpisodeMenuView(context: Context) : BaseMenuView<List<EpisodeMenuItem>>(context) {
    override val menuType = MenuType.Episode


    /**
     * The height is the sum of both rows built in getMenuContent: an 80dp episode row, a 12dp top
     * margin and a 54dp group row, 80 + 12 + 54 = 146.
     */
    override var mContentHeight = 146.getDp()

    private val episodeContentPresenter: EpisodeContentPresenter by lazy { EpisodeContentPresenter() }
    private val mEpisodeContentAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(
            episodeContentPresenter
        )
    }
    private val mEpisodeContentBridgeAdapter by lazy {
        object : MyItemBridgeAdapter(mEpisodeContentAdapter) {
            override fun getOnViewBindListener(): OnViewBindListener {
                return OnViewBindListener { view, itemPresenter, item, position ->
                }
            }

            override fun getOnItemViewClickedListener(): OnItemViewClickedListener {
                return OnItemViewClickedListener { _, itemPresenter, _, position ->
                    val item = this@EpisodeMenuView.data?.getOrNull(position)
                    // Clicking the episode that is already selected does nothing, so the listener
                    // is not told again about the current item.
                    if (item?.isSelected == true) return@OnItemViewClickedListener
                    item?.let {
                        menuItemClickListener?.onMenuItemClick(itemPresenter.view, item, position)
                    }
                }
            }

            override fun getOnItemFocusChangedListener(): OnItemFocusChangedListener {
                // Each focus change on an episode first clears everything still queued on
                // uiHandler, then updates the button's look and, when focus has entered another
                // group, the group row.
                return OnItemFocusChangedListener { view, itemPresenter, item, hasFocus, position ->
                    val playBtn = itemPresenter.view as VideoEpisodeContentBtn
                    playBtn.setPlayingFocus(hasFocus)

                    uiHandler.removeCallbacksAndMessages(null)
                    if (hasFocus) {
                        playBtn.onStatus(ViewStatus.Focused)

                        // 焦点移入其他组时，同步底部分组的选中状态
                        val newGPos = position / ROW_COUNT
                        // For example, focus moving from position 19 to 20 gives newGPos 20 / 10 =
                        // 2 against the old 1, so the group row follows; moves inside one group
                        // stop here.
                        if (mCurrentGroupPosition == newGPos) return@OnItemFocusChangedListener
                        val oldGPos = mCurrentGroupPosition
                        mCurrentGroupPosition = newGPos

                        //修改底部位置
                        episodeGroupPresenter.selectIndex = newGPos
                        hgEpisodeGroup.currentFocusPosition = newGPos
                        hgEpisodeGroup.setSelectedPositionSmooth(newGPos)

                        // The adapter size is the number of group buttons; totalPages is used only
                        // while the adapter is still empty.
                        val groupTotalPage =
                            mEpisodeGroupAdapter.size().takeIf { it > 0 } ?: this@EpisodeMenuView.totalPages
                        // Only indices inside the group list are rebound. The old index can fall
                        // outside it when the data has shrunk, and rebinding both buttons redraws
                        // their selected state.
                        if (groupTotalPage > 0 && oldGPos >= 0 && oldGPos < groupTotalPage) {
                            mEpisodeGroupAdapter.notifyArrayItemRangeChanged(oldGPos, 1)
                        }
                        if (groupTotalPage > 0 && newGPos >= 0 && newGPos < groupTotalPage) {
                            mEpisodeGroupAdapter.notifyArrayItemRangeChanged(newGPos, 1)
                        }
                    } else {
                        // The playing episode is found by position here, with 1-based episode
                        // numbers: episode 5 sits at position 4. When it loses focus it shows
                        // Selected, and every other episode shows Normal.
                        if (position == curEpisodeNum - 1) {
                            playBtn.onStatus(ViewStatus.Selected)
                        } else {
                            playBtn.onStatus(ViewStatus.Normal)
                        }
                    }
                }
            }
        }
    }

    private val episodeGroupPresenter: EpisodeGroupPresenter by lazy { EpisodeGroupPresenter() }
    private val mEpisodeGroupAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(
            episodeGroupPresenter
        )
    }
    private val mEpisodeGroupBridgeAdapter by lazy {
        object : MyItemBridgeAdapter(mEpisodeGroupAdapter) {
            override fun getOnViewBindListener(): OnViewBindListener {
                return OnViewBindListener { view, itemPresenter, item, position ->
                }
            }

            override fun getOnItemViewClickedListener(): OnItemViewClickedListener {
                // Clicks on group buttons do nothing; choosing a group works through focus alone.
                return OnItemViewClickedListener { _, itemPresenter, _, position ->
                }
            }

            override fun getOnItemFocusChangedListener(): OnItemFocusChangedListener {
                return OnItemFocusChangedListener { view, itemPresenter, item, hasFocus, position ->
                    if (hasFocus) {
                        // The episode row already updates mCurrentGroupPosition while the user
                        // scrolls it, so moving down into the matching group does not pull the
                        // episode row back to that group's first item.
                        if (this@EpisodeMenuView.mCurrentGroupPosition != position && item is EpisodeBean) {
                            hgEpisodeContent.currentFocusPosition = item.firstIndex
                            hgEpisodeContent.setSelectedPosition(item.firstIndex)
                        }
                        this@EpisodeMenuView.mCurrentGroupPosition = position
                    }
                    val btn = itemPresenter.view as VideoEpisodeGroupBtn
                    if (hasFocus) {
                        btn.onStatus(ViewStatus.Focused)
                    } else {
                        if (item is EpisodeBean) {
                            // An unfocused group button shows Selected only if its index equals
                            // the presenter's selectIndex.
                            if (episodeGroupPresenter.selectIndex == item.index) {
                                btn.onStatus(ViewStatus.Selected)
                            } else {
                                btn.onStatus(ViewStatus.Normal)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both grids are assigned in getMenuContent and must exist before setData or any focus
     * listener runs.
     */
    lateinit var hgEpisodeContent: KeepFocusHorizontalGridView
    lateinit var hgEpisodeGroup: KeepFocusHorizontalGridView

    private var totalItems: Int = 0
    /**
     * Number of groups, rounded up from totalItems in steps of ROW_COUNT.
     */
    private var totalPages: Int = 0

    // 当前组索引，从0开始
    var mCurrentGroupPosition: Int = 0
    private var episodeGroupInfoBeans: ArrayList<EpisodeBean> = arrayListOf()
    /**
     * Bound to the main looper; every episode focus change calls removeCallbacksAndMessages(null)
     * on it, which clears all of its pending work.
     */
    var uiHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A 1-based episode number, not a list index.
     */
    var curEpisodeNum = 1

    init {
        initMenuContent()
        title.text = "选集"
    }

    override fun getMenuContent(context: Context): View {
        val ll = TvLinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The generated ids link the two grids through nextFocusDownId and nextFocusUpId, so up
        // and down move focus between the rows.
        val contentID = View.generateViewId()
        val episodeGroupID = View.generateViewId()
        hgEpisodeContent = KeepFocusHorizontalGridView(context).apply {
            windowAlignmentOffsetPercent = 9f
            isFocusable = true
            isFocusableInTouchMode = true
            id = contentID
            nextFocusDownId = episodeGroupID
            setPadding(92.getDp(), 0, 92.getDp(), 0)
            clipToPadding = false
            // With no item animator, the single-item rebinds from the focus listener redraw
            // without change animations.
            itemAnimator = null
            horizontalSpacing = FontDisplayUtil.dip2px(context, 12F)
            setCanFocusOutHorizontal(false)
            setCanFocusOutVertical(false)
            adapter = mEpisodeContentBridgeAdapter

            fadingLeftEdge = false
            setFadingLeftEdgeLength(92.getDp())
            fadingRightEdge = false
            setFadingRightEdgeLength(92.getDp())
        }

        val episodeContent = hgEpisodeContent


        hgEpisodeGroup = KeepFocusHorizontalGridView(context).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            id = episodeGroupID
            nextFocusUpId = contentID
            setPadding(92.getDp(), 0, 92.getDp(), 0)
            clipToPadding = false
            itemAnimator = null
            horizontalSpacing = FontDisplayUtil.dip2px(context, 12F)
            setCanFocusOutHorizontal(false)
            setCanFocusOutVertical(false)
            adapter = mEpisodeGroupBridgeAdapter

            fadingLeftEdge = false
            setFadingLeftEdgeLength(92.getDp())
            fadingRightEdge = false
            setFadingRightEdgeLength(92.getDp())

            // When focus leaves the group row upward, the button being left shows Selected instead
            // of Normal. Moving right may leave the row horizontally except from the last group.
            setFocusLostListener { view, direction ->
                when (direction) {
                    View.FOCUS_UP -> {
                        (view as VideoEpisodeGroupBtn).onStatus(ViewStatus.Selected)
                    }

                    View.FOCUS_RIGHT -> {
                        val canFocus = mCurrentGroupPosition != episodeGroupInfoBeans.size - 1
                        hgEpisodeGroup.setCanFocusOutHorizontal(canFocus)
                    }
                }
                null
            }
        }

        val episodeGroup = hgEpisodeGroup

        ll.addView(
            episodeContent,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80.getDp())
        )

        ll.addView(
            episodeGroup, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 54.getDp()).apply {
                topMargin = 12.getDp()
            }
        )

        return ll
    }

    /**
     * 根据当前播放的集数计算出当前所在的组
     * */
    private fun getCurPlayingEpisodeGroupPosition(): Int {
        // Integer division already rounds down for valid numbers: episode 10 gives 9 / 10 = 0 and
        // episode 11 gives 1. An episode number of 0 also gives 0, because Kotlin division
        // truncates toward zero.
        return floor(((curEpisodeNum - 1) / ROW_COUNT).toDouble()).toInt()
    }


    private fun getCurContentPosition(): Int {
        // The playing episode is matched by episodeNum, not by position. The result is -1 when no
        // item matches and 0 only when data is null.
        return this.data?.indexOfFirst {
            it.episodeInfo.episodeNum == curEpisodeNum
        } ?: 0
    }

    /**
     * Only stores the number; the grids move on the next refresh that setData triggers.
     */
    fun setCurrentPlayIndex(episodeNum: Int) {
        this.curEpisodeNum = episodeNum
    }

    override fun setData(data: List<EpisodeMenuItem>) {
        // The comparison is structural list equality, so an equal list skips the refresh even if
        // curEpisodeNum has changed since.
        if (this.data == data) {
            return
        }
        super.setData(data)
        // 如果数据为空，清空组数据
        if (data.isEmpty()) {
            episodeGroupInfoBeans.clear()
            totalItems = 0
            totalPages = 0
            refreshPlaying()
            return
        }
        // The key can be null; in that case the groups are still computed but not cached.
        val key = EpisodeGroupHelper.buildDramaKey(data)
        val cached = EpisodeGroupHelper.getCachedEntry(key)
        if (cached != null) {
            episodeGroupInfoBeans.clear()
            episodeGroupInfoBeans.addAll(cached.groupBeans)
            totalItems = cached.totalItems
            totalPages = cached.totalPages
            refreshPlaying()
            return
        }

        val groups = EpisodeGroupHelper.groupEpisodes(data)
        episodeGroupInfoBeans.clear()
        episodeGroupInfoBeans.addAll(groups)
        totalItems = data.size
        // 计算总页数（每组10集）
        totalPages = (data.size + ROW_COUNT - 1) / ROW_COUNT
        if (key != null) {
            EpisodeGroupHelper.cacheGroups(
                key,
                groups,
                totalItems,
                totalPages
            )
        }
        refreshPlaying()
    }

    private fun refreshPlaying() {
        // 根据当前播放集数刷新分组与选集列表
        mCurrentGroupPosition = getCurPlayingEpisodeGroupPosition()
        // selectIndex is assigned before setItems, so any binding that setItems triggers reads the
        // new group.
        episodeGroupPresenter.selectIndex = mCurrentGroupPosition
        mEpisodeGroupAdapter.setItems(episodeGroupInfoBeans, null)
        hgEpisodeGroup.currentFocusPosition = mCurrentGroupPosition
        hgEpisodeGroup.setSelectedPosition(mCurrentGroupPosition)

        // The episode adapter takes the whole data list, one button per item.
        mEpisodeContentAdapter.setItems(this.data ?: emptyList<Any>(), null)

        hgEpisodeContent.currentFocusPosition = getCurContentPosition()
        hgEpisodeContent.setSelectedPosition(getCurContentPosition())
    }

    /**
     * Up is allowed only while the episode row has focus, and down only while the group row has
     * focus; inside the menu these keys move between the two rows instead.
     */
    override fun canSwitchUpDown(isKeyUp: Boolean): Boolean {
        val cur = if (isKeyUp) {
            hgEpisodeContent
        } else {
            hgEpisodeGroup
        }
        return cur.hasFocus()
    }

    companion object {
        /**
         * The number of episodes in each group, used for every position-to-group conversion.
         */
        const val ROW_COUNT = 10
    }

    fun requestContent() {
        hgEpisodeContent.requestFocus()
    }

    fun requestGroup() {
        hgEpisodeGroup.requestFocus()
    }
}
