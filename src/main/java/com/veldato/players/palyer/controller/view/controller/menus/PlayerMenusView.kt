/*
 * Shows the player's option menus as rows stacked in a vertical layout, with one row focused at a
 * time. show() rebuilds the rows. fetchMenusData pulls each list from onGetPlayerMenuInfoListener,
 * the set* helpers reuse or create one row per menu type in mMenus, and refreshMenus sorts the
 * rows by type and gives each its starting view state. dispatchKeyEvent intercepts D-pad up and
 * down and either moves focus between rows through animSwitchState or passes the key to the
 * focused episode row. Item clicks come back through onMenuItemClick and go on to MenuListener,
 * except the episode-skip toggle, which is handled here.
 */
package com.veldato.players.palyer.controller.view.controller.menus

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.palyer.controller.view.controller.listener.MenuListener
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseMenuView
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItemClickListener
import com.veldato.players.palyer.controller.view.controller.menus.enums.ViewState
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.MoreMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.PlaySpeedMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ResolutionMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.SeriesMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.listitems.ShortEpisodeMenuItem
import com.veldato.players.palyer.controller.view.controller.menus.views.LanguageMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.MoreMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.PlaySpeedMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.ResolutionMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.SeriesMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.ShortEpisodeMenuView
import com.veldato.players.palyer.controller.view.controller.menus.views.episode.EpisodeMenuView
import com.veldato.players.palyer.core.state.EpisodeSkipSettings
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.tvlayout.getDp

/**
 * Acts as the MenuItemClickListener of every row it creates, so all item clicks pass through it
 * first.
 */
class PlayerMenusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), MenuItemClickListener {

    /**
     * Set by show() and cleared by hide(); while it is false, dispatchKeyEvent returns false and
     * does not pass keys on.
     */
    private var isShow = false

    /**
     * Index into mMenus of the focused row; each refresh resets it to 0 and animSwitchState moves
     * it by one.
     */
    var currentFocusedIndex = 0
        private set

    /**
     * Kept so setCurrentEpisodeNum can update the existing episode row without a refresh.
     */
    private var mEpisodesMenuView: EpisodeMenuView? = null

    private var mLanguagesMenuView: LanguageMenuView? = null

    private var mMoresMenuView: MoreMenuView? = null

    private var mPlaySpeedsMenuView: PlaySpeedMenuView? = null

    private var mRecommendsMenuView: ShortEpisodeMenuView? = null

    private var mResolutionsMenuView: ResolutionMenuView? = null

    private var mSeriesMenuView: SeriesMenuView? = null

    /**
     * After refreshMenus sorts by menuType ordinal, this is the display order; child views are
     * added in the same order, so an index here is also a child position.
     */
    private val mMenus: MutableList<BaseMenuView<*>> = mutableListOf()

    /**
     * The running row-switch animation; it is cancelled before a new one starts, on refresh and on
     * release, and isAnimating reads it to block keys during a switch.
     */
    private var currentAnimatorSet: AnimatorSet? = null

    /**
     * Makes fetchMenusData use short-episode data instead of the normal episode list; takes effect
     * at the next refresh.
     */
    private var isShortEpisode: Boolean = false

    /**
     * Together with EpisodeSkipSettings.isFeatureEnabled, decides whether the More menu offers the
     * episode-skip item (moreMenu 4).
     */
    private var episodeSkipAvailable: Boolean = false

    /** 剧集页当前播放集序号，用于初始化剧集列表选中 */
    private var curEpisodeNum: Int = 1

    /**
     * Receives tab-selected and item-click callbacks; release clears it.
     */
    private var menuListener: MenuListener? = null

    /**
     * Source of every menu's data; while it is null, fetchMenusData creates no rows at all.
     */
    var onGetPlayerMenuInfoListener: OnGetPlayerMenuInfoListener? = null


    init {
        // 1 is LinearLayout.VERTICAL; rows stack from the bottom, and the container itself is
        // never focusable, so focus goes to the rows.
        orientation = 1
        gravity = Gravity.BOTTOM
        isFocusable = false
        isFocusableInTouchMode = false
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // Only in the layout editor preview: a translucent background and a fixed 200dp height
        // make the empty view visible.
        if (isInEditMode) {
            setBackgroundColor(Color.parseColor("#99000000"))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 200.getDp()
            )
        }
    }

    /**
     * 以动画切换当前聚焦的菜单，isScrollUp 为 true 时切到下一个菜单，否则切到上一个。
     */
    private fun animSwitchState(isScrollUp: Boolean): Boolean {
        // Returns false at either end (up on the first row, down on the last) and leaves the index
        // and any running animation untouched.
        if (!isScrollUp && currentFocusedIndex <= 0) return false
        if (isScrollUp && currentFocusedIndex >= mMenus.lastIndex) return false
        // Each row gets animators chosen by its offset from the old focus, in a window from three
        // rows above to two below; rows outside the window get handleAction with false as the
        // second flag. Example: five rows, current 1, a down move (isScrollUp true): row 0 gets
        // handleAction(true, false), rows 1 to 3 get handleAction(true, true), row 4 gets
        // handleAction(true, false), and the index becomes 2.
        val animatorList = mutableListOf<Animator>()
        mMenus.forEachIndexed { index, baseMenuView ->
            when (index) {
                // Only the rows three and two above the old focus use handleShowHideAction. Their
                // first flag is !isScrollUp for both, and the second is !isScrollUp here and
                // isScrollUp for the row two above.
                currentFocusedIndex - 3 -> {
                    animatorList.addAll(
                        baseMenuView.handleShowHideAction(
                            !isScrollUp, !isScrollUp
                        )
                    )
                }

                currentFocusedIndex - 2 -> {
                    animatorList.addAll(
                        baseMenuView.handleShowHideAction(
                            !isScrollUp, isScrollUp
                        )
                    )
                }

                currentFocusedIndex - 1 -> {
                    animatorList.addAll(
                        baseMenuView.handleAction(isScrollUp, !isScrollUp)
                    )
                }

                currentFocusedIndex+1->{
                    animatorList.addAll(
                        baseMenuView.handleAction(isScrollUp, true)
                    )

                }
                currentFocusedIndex -> {
                    animatorList.addAll(
                        baseMenuView.handleAction(isScrollUp, true)
                    )
                }


                currentFocusedIndex + 2 -> {
                    animatorList.addAll(
                        baseMenuView.handleAction(isScrollUp, isScrollUp)
                    )
                }

                else -> {
                    if (index < currentFocusedIndex - 3 || index > currentFocusedIndex + 2) {
                        animatorList.addAll(
                            baseMenuView.handleAction(isScrollUp, false)
                        )
                    }
                }
            }
        }
        // The index moves only after every animator is chosen, because each branch above is keyed
        // to the old value.
        currentFocusedIndex += if (isScrollUp) 1 else -1
        // A switch still running is cancelled, so only one set drives the rows at a time.
        currentAnimatorSet?.cancel()
        currentAnimatorSet = AnimatorSet().apply {
            playTogether(animatorList)
        }
        currentAnimatorSet?.interpolator=LinearInterpolator()
        currentAnimatorSet?.duration=200
        val nextMenu = mMenus.getOrNull(currentFocusedIndex)
        nextMenu?.let {
            currentAnimatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The tab selection is reported when the animation ends. Android also calls
                // onAnimationEnd after a cancel, so a switch cut short by another switch,
                // refreshMenus or release still reports this row if menuListener is set.
                override fun onAnimationEnd(animation: Animator) {
                    menuListener?.onMenuTabSelected(it.menuType, it.data)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        currentAnimatorSet?.start()
        return true
    }

    /** 从监听器获取各菜单的数据并创建对应的菜单。 */
    private fun fetchMenusData() {
        // When the global flag is true, the speed menu is left out entirely; otherwise it appears
        // only for a non-empty list.
        if (!SPUtilsGlobal.getInstance().getBoolean("player_speed_block_model", false)) {
            onGetPlayerMenuInfoListener?.onGetSpeeds()?.let { speeds ->
                setPlaySpeeds(speeds)
            }
        }
        // Short-episode and normal episode rows are exclusive. Short episodes with a blank short
        // title are dropped first, and setEpisodes, unlike the other setters, builds its row even
        // for an empty list.
        if (isShortEpisode) {
            onGetPlayerMenuInfoListener?.onGetShortEpisode()?.filter { shortEpisodeMenuItem ->
                !shortEpisodeMenuItem.episodeInfo.shortTitle.isNullOrBlank()
            }?.let { shortEpisodeMenuItems ->
                setShortEpisodes(shortEpisodeMenuItems)
            }
        } else {
            onGetPlayerMenuInfoListener?.onGetEpisodes()?.let { episodes ->
                setEpisodes(episodes)
            }
        }
        // Creation order here does not decide display order, because refreshMenus sorts mMenus by
        // menuType afterwards.
        onGetPlayerMenuInfoListener?.onGetLanguages()?.let { languages ->
            setLanguages(languages)
        }
        onGetPlayerMenuInfoListener?.onGetResolutions()?.let { resolutions ->
            setResolutions(resolutions)
        }
        onGetPlayerMenuInfoListener?.onGetSeries()?.let { series ->
            setSeries(series)
        }

        // setMores has no empty check, so the More row is created whenever a listener is set.
        onGetPlayerMenuInfoListener?.let { moresInfo ->
            val collected = moresInfo.onGetCollected()
            setMores(collected)
        }
    }

    private fun setEpisodes(series: List<EpisodeMenuItem>) {
        // Each setter looks for an existing row of its type in mMenus first, so repeated calls
        // update that row instead of adding a second one. A new row registers this view as its
        // click listener and is appended to mMenus only; refreshMenus adds it to the layout.
        mEpisodesMenuView =
            mMenus.firstOrNull { it is EpisodeMenuView } as EpisodeMenuView? ?: let {
                EpisodeMenuView(context).apply {
                    menuItemClickListener = this@PlayerMenusView
                    mMenus.add(this)
                }
            }
        // Set before setData so the current episode is known when the list is filled.
        mEpisodesMenuView?.setCurrentPlayIndex(curEpisodeNum)
        mEpisodesMenuView?.setData(series)
    }

    private fun setLanguages(languages: List<LanguageMenuItem>) {
        // An empty list creates no row and leaves any existing row unchanged.
        if (languages.isEmpty()) return
        mLanguagesMenuView = mMenus.firstOrNull { it is LanguageMenuView } as LanguageMenuView?
            ?: LanguageMenuView(context).apply {
                menuItemClickListener = this@PlayerMenusView
                mMenus.add(this)
            }
        mLanguagesMenuView?.setData(languages)
    }

    private fun setMores(isCollected: Boolean) {
        // The skip item, number 4 carrying the current enabled state, is put first only when both
        // this view and the global feature allow it. Any item 4 in the standard list is filtered
        // out, so the menu holds at most one, always in first place.
        val topItems = if (episodeSkipAvailable && EpisodeSkipSettings.isFeatureEnabled()) {
            listOf(MoreMenuItem(4, EpisodeSkipSettings.isEnabled()))
        } else {
            emptyList()
        }
        val moreMenuItems = MoreMenuItem.getMoreMenuItems(isCollected).filterNot { it.moreMenu == 4 }
        val mores = topItems + moreMenuItems
        mMoresMenuView =
            mMenus.firstOrNull { it is MoreMenuView } as MoreMenuView? ?: MoreMenuView(context).apply {
                menuItemClickListener = this@PlayerMenusView
                mMenus.add(this)
            }
        mMoresMenuView?.setData(mores)
    }

    private fun setPlaySpeeds(playSpeeds: List<PlaySpeedMenuItem>) {
        if (playSpeeds.isEmpty()) return
        mPlaySpeedsMenuView =
            mMenus.firstOrNull { it is PlaySpeedMenuView } as PlaySpeedMenuView? ?: let {
                PlaySpeedMenuView(context).apply {
                    menuItemClickListener = this@PlayerMenusView
                    mMenus.add(this)
                }
            }
        mPlaySpeedsMenuView?.setData(playSpeeds)
    }

    private fun setResolutions(resolutions: List<ResolutionMenuItem>) {
        if (resolutions.isEmpty()) return
        mResolutionsMenuView =
            mMenus.firstOrNull { it is ResolutionMenuView } as ResolutionMenuView? ?: ResolutionMenuView(
                context
            ).apply {
                menuItemClickListener = this@PlayerMenusView
                mMenus.add(this)
            }
        mResolutionsMenuView?.setData(resolutions)
    }

    private fun setSeries(series: List<SeriesMenuItem>) {
        if (series.isEmpty()) return
        mSeriesMenuView = mMenus.firstOrNull { it is SeriesMenuView } as SeriesMenuView?
            ?: SeriesMenuView(context).apply {
                menuItemClickListener = this@PlayerMenusView
                mMenus.add(this)
            }
        mSeriesMenuView?.setData(series)
    }

    private fun setShortEpisodes(shortEpisodes: List<ShortEpisodeMenuItem>) {
        if (shortEpisodes.isEmpty()) return

        mRecommendsMenuView =
            mMenus.firstOrNull { it is ShortEpisodeMenuView } as ShortEpisodeMenuView?
                ?: ShortEpisodeMenuView(context).apply {
                    menuItemClickListener = this@PlayerMenusView
                    mMenus.add(this)
                }
        mRecommendsMenuView?.setData(shortEpisodes)
    }

    fun canSwitch(isKeyUp: Boolean): Boolean {
        // Returns false when there are no rows, so up and down then take the else branch of
        // dispatchKeyEvent.
        return mMenus.getOrNull(currentFocusedIndex)?.canSwitchUpDown(isKeyUp) ?: false
    }


    /**
     * Only flags and focus change; the rows and any running animation stay, and the next show()
     * rebuilds the rows.
     */
    fun hide() {
        isShow = false
        isEnabled = false
        clearFocus()
    }

    fun isAnimating(): Boolean {
        return currentAnimatorSet != null && currentAnimatorSet!!.isRunning
    }

    override fun onMenuItemClick(view: View, menuItem: MenuItem, position: Int) {
        // Item 4 of the More menu flips the global episode-skip setting, rebuilds the More row so
        // it shows the new state, logs the change and is not passed to menuListener. The click is
        // ignored when the item should not be offered.
        if (menuItem is MoreMenuItem && menuItem.moreMenu == 4) {
            if (!episodeSkipAvailable || !EpisodeSkipSettings.isFeatureEnabled()) return
            val enabled = !EpisodeSkipSettings.isEnabled()
            EpisodeSkipSettings.setEnabled(enabled)
            // setMores rebuilds the whole item list, so the collected flag is fetched again from
            // the listener, or false without one.
            setMores(onGetPlayerMenuInfoListener?.onGetCollected() ?: false)
            LogUtils.iTag(TAG, "event=episode_skip_setting enabled=$enabled source=player_menu")
            MddLogApi.eventDot(
                context.applicationContext,
                "drama_detail_page",
                "vod_episode_skip_setting_click",
                "enabled=$enabled",
                "-1"
            )
            return
        }
        // Every other click is forwarded unchanged.
        menuListener?.onMenuItemClick(view, menuItem, position)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning false while animating or hidden drops the key here; it reaches neither the
        // rows nor the superclass dispatch.
        if (isAnimating()) return false
        if (!isShow) return false
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Only key-down is handled. The focused row decides whether the key may leave it: up
            // moves to the previous row (animSwitchState(false)) and down to the next.
            val canSwitchUpDown = canSwitch(event.keyCode == KeyEvent.KEYCODE_DPAD_UP)
            if (canSwitchUpDown) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // The key is consumed even when animSwitchState returns false at an edge.
                    animSwitchState(false)
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    animSwitchState(true)
                    return true
                }
            } else {
                // When the focused row keeps the key, an episode row gets requestContent for up
                // and requestGroup for down. Up and down are consumed here for any row type, even
                // when the cast yields null.
                val currentMenu = mMenus.getOrNull(currentFocusedIndex) as? EpisodeMenuView
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    currentMenu?.requestContent()
                    return true
                }
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    currentMenu?.requestGroup()
                    return true
                }
            }
        }
        // Other keys, and every key-up, go through normal dispatch.
        return super.dispatchKeyEvent(event)
    }

    fun refreshMenus(requestFocus: Boolean = false) {
        // Rebuilds from scratch: the old animation is cancelled, the index returns to 0 and every
        // row is dropped before fetchMenusData recreates them.
        currentAnimatorSet?.cancel()
        currentFocusedIndex = 0
        mMenus.clear()
        removeAllViews()
        fetchMenusData()
        if (mMenus.size > 1) {
            mMenus.sortBy { it.menuType.ordinal }
        }
        // States follow position. With the index at 0 the title range is empty, so row 0 is
        // focused, row 1 is halfBottom and all later rows are hideBottom. Example with four rows:
        // focused, halfBottom, hideBottom, hideBottom.
        mMenus.forEachIndexed { index, baseMenuView ->
            baseMenuView.isShortEpisode = isShortEpisode
            // 重置 menuContent 的可见性
            baseMenuView.menuContent.visibility = VISIBLE
            when (index) {
                 in 0..<currentFocusedIndex -> {
                    addView(baseMenuView, LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ))
                    baseMenuView.setViewState(ViewState.title, fromRefresh = true)
                }

                currentFocusedIndex -> {
                    addView(baseMenuView, LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ))
                    // requestFocus decides whether the focused row also takes focus; show() passes
                    // true.
                    baseMenuView.setViewState(ViewState.focused,requestFocus)
                }
                currentFocusedIndex+1->{
                    addView(baseMenuView, LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ))
                    baseMenuView.setViewState(ViewState.halfBottom)
                }

                else -> {
                    addView(baseMenuView, LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    ))
                    baseMenuView.setViewState(ViewState.hideBottom)
                }
            }
        }
    }

    fun release() {
        // menuListener is cleared before the cancel, so the onAnimationEnd fired by cancelling
        // delivers no tab selection.
        menuListener = null
        onGetPlayerMenuInfoListener = null
        currentAnimatorSet?.cancel()
    }

    fun setCollected(isCollected: Boolean) {
        // Updates the existing More row. If there is none yet, one is created and appended to
        // mMenus, and it joins the layout at the next refresh.
        setMores(isCollected)
    }

    fun setCurrentEpisodeNum(episodeNum: Int) {
        // Stored for the next refresh and also pushed to the current episode row, if one exists.
        curEpisodeNum = episodeNum
        mEpisodesMenuView?.setCurrentPlayIndex(episodeNum)
    }

    fun setEpisodeSkipAvailable(available: Boolean) {
        // Read only when the More items are built, so a change shows at the next refresh or
        // setMores.
        episodeSkipAvailable = available
    }

    fun setIsShortEpisode(isShortEpisode: Boolean) {
        // Applied to the data fetch and to each row at the next refresh.
        this.isShortEpisode = isShortEpisode
    }

    fun setMenuListener(listener: MenuListener?) {
        menuListener = listener
    }

    fun show() {
        isShow = true
        isEnabled = true
        // The first row is reported right away because no switch animation runs for it; later rows
        // are reported when animSwitchState's animation ends.
        refreshMenus(isShow)
        mMenus.firstOrNull()?.let {
            menuListener?.onMenuTabSelected(it.menuType, it.data)
        }
    }

    fun showAnimFinish() {
        // Asks the focused row, if any, to lay itself out again.
        val curMenu = mMenus.getOrNull(currentFocusedIndex)
        curMenu?.requestLayout()
    }

    companion object {
        const val TAG = "PlayerMenusView"
    }
}
