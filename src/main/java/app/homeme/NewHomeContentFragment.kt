package app.homeme

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.analytics.HomeLogs
import app.device.ActivityLauncher
import app.device.RecyclerCacheConfigurer
import app.device.dpToPx
import app.device.log
import app.device.startByUrlOrDefault
import app.event.FragmentMsgEvent
import app.home2.HomeRepository
import record.EpisodeRecordViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.window.EasyWindow
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.data.rsp.CollectEpisodeRsp
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ralnono.data.rsp.isCacheNeedUpdate
import com.veldato.ralnono.widget.TabHorizontalGridView
import com.veldato.ralnono.widget.home.HomeRecyclerView
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.item.newview.NewHomeVipItemView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import kotlinx.coroutines.launch
import java.util.ArrayList

class NewHomeContentFragment : Fragment() {

    /**
     * 加载推荐栏目数据
     */
    private fun onColumnsLoaded(data: ContentColumnsRsp?) {
        if (data != null) {
            lifecycleScope.launch { loadHomeContent(data) }
        } else {
            lifecycleScope.launch { loadFallbackContent() }
        }
    }

    /**
     * 加载推荐栏目内容
     */
    private suspend fun loadHomeContent(data: ContentColumnsRsp,) {
        // 读取本地缓存的栏目数据
        val cached = HomeRepository.instance.fetchHomeChannel(channelId(), data.currentPage)
        val cachedRsp = cached?.toContentColumnsRsp()
        // An update is needed when nothing is cached, the cache cannot be converted,
        // isCacheNeedUpdate says so, or the printed forms of the two responses differ. Any
        // difference in what toString prints therefore forces a rewrite of the cache and a
        // re-render.
        val shouldUpdate = cached == null || cachedRsp == null
                || isCacheNeedUpdate(data, cachedRsp)
                || data.toString() != cachedRsp.toString()
        LogUtils.d(TAG, "是否更新栏目数据：${shouldUpdate} ", "更新时间: ${data.updateTime}")
        // When the cache matches, page 1 is not submitted again because it is already on screen.
        // Later pages are still submitted. Both paths show the list and clear the requesting flag.
        if (!shouldUpdate) {
            // 不需要更新，保持现状
            if (data.currentPage == 1) {
                // 第一页数据不需要重新渲染
            } else {
                // 非第一页不需要重新渲染
                submitColumnsDefault(data)
            }
            showHomeListProxy()
            setRequesting(requesting = false)
            return
        }
        LogUtils.d(TAG, "更新栏目数据：${data.columns.size}")
        // 更新本地缓存数据
        HomeRepository.instance.saveHomeChannel(channelId(), data)

        // 刷新布局
        if (data.currentPage == 1) {
            // While this flag is set, BackKeyInterceptor swallows every key event. So for about
            // 500 ms during a first-page rebuild, all keys are ignored.
            setLoadingMore(true)
            LogUtils.d(TAG, "第一页数据更新")
            // Requires the fragment to be attached to a HomeActivity. A null or different activity
            // makes this cast throw.
            val activity = activity as HomeActivity
            val homeRecyclerView = activity.findViewById<TabHorizontalGridView>(R.id.gv_tab)
            homeRecyclerView.postDelayed({
                setLoadingMore(false)
            }, 500L)
            // After 50 ms, if the tab row should hold focus and does not yet have it, the index is
            // reset to 0, the title bar is shown and the tab grid takes focus.
            homeRecyclerView.postDelayed({
                if (shouldFocusTab() && !homeRecyclerView.hasFocus()) {
                    setFocusedIndex(0)
                    EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
                    homeRecyclerView.requestFocus()
                }
            }, 50)
            setLastReportIndex(-1)
            val adapter = findViewById<HomeRecyclerView>(R.id.rv_home_list).adapter
            submitColumnsProxy(
                data,
                removeAll = true,
                rebuildBanner = adapter?.itemCount ?: 0 > 0
            )
        } else {
            submitColumnsDefault(data)
        }
        showHomeListProxy()
        setRequesting(requesting = false)
    }

    /**
     * 加载用缓存栏目内容
     */
    private suspend fun loadFallbackContent() {
        // Used when the column response is null. The list is shown and the requesting flag cleared
        // even when nothing is cached.
        val cached = loadCachedColumnsProxy()
        if (cached != null) {
            submitColumnsDefault(cached)
        }
        showHomeListProxy()
        setRequesting(requesting = false)
    }

    /**
     * 首页按键拦截
     */
    private inner class BackKeyInterceptor : TvBaseActivity.KeyInterceptor {
        override fun interceptKeyEvent(event: KeyEvent): Boolean {
            // Returning true consumes the event. This check comes first, so no key reaches the tab
            // or banner while loading more.
            if (isLoadingMore()) {
                LogUtils.w(TAG, "拦截当前keyevent事件")
                return true
            }
            if (!shouldFocusTab()) {
                return false
            }
            if(isTabFocused()) {
                return false
            } else {
                // 视频横幅可用时，按键交给视频横幅处理
                if (isVideoFullScreen()) {
                    // With no banner holder, the default handling runs instead.
                    val videoBannerHolder = adapterProxy().videoBannerItemView
                    return videoBannerHolder?.dispatchKeyEvent(event) ?: super.interceptKeyEventDefault(event)
                }
            }
            return super.interceptKeyEventDefault(event)
        }
    }

    private class SharedViewPoolProvider() : (() -> RecyclerView.RecycledViewPool) {
        override fun invoke(): RecyclerView.RecycledViewPool {
            return RecyclerCacheConfigurer.createSharedPool()
        }
    }

    private object ScreenHeightProvider : (() -> Int) {
        override fun invoke(): Int = ScreenUtils.getAppScreenHeight()
    }

    private object SizeProvider40 : (() -> Int) {
        override fun invoke(): Int = dpToPx(40)
    }

    private object SizeProvider13 : (() -> Int) {
        override fun invoke(): Int = dpToPx(13)
    }

    private object SizeProvider14 : (() -> Int) {
        override fun invoke(): Int = dpToPx(14)
    }

    private object SizeProvider16 : (() -> Int) {
        override fun invoke(): Int = dpToPx(16)
    }

    private object SizeProvider18 : (() -> Int) {
        override fun invoke(): Int = dpToPx(18)
    }

    private object SizeProvider29 : (() -> Int) {
        override fun invoke(): Int = dpToPx(29)
    }

    private inner class VipItemListener : NewHomeVipItemView.NewItemViewListener {
        override fun onEpisodeItemViewFocusChange(
            view: View,
            hasFocus: Boolean,
            newHomeVipItemView: NewHomeVipItemView
        ) {
            if (hasFocus) {
                // The tag must be a ContentColumnsRsp.Recommend, or this cast throws.
                val data = view.tag as ContentColumnsRsp.Recommend
                updateBackground(
                    data.imgHUrl(),
                    data.shadingUrl
                )
                // Always reported as column 0, item 0.
                reportFocusItem(0, 0, view, newHomeVipItemView)
            }
        }

        override fun onEpisodeItemViewClickListener(view: View) {
            val data = view.tag as ContentColumnsRsp.Recommend
            startByUrlOrDefault(data.url())
            HomeLogs.events.clickRecommend(
                uri = data.url(),
                channelId = channelId(),
                positionIndex = data.seq,
                columnId = data.columnId,
                positionId = data.columnIndex,
                recommendId = data.recommendId ?: "-1"
            )
        }

        override fun onBtnClickListener(view: View) {
            when (view.id) {
                R.id.btn_action -> {
                    ActivityLauncher.startActivityOf(view.context, LoginActivity::class.java)
                    // 埋点上报
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "home_page",
                        "go_login_page_click",
                        "-1", LogDataUtil.wrapValue(
                            "-1",
                            channelId().toString(),
                            "-1",
                            "-1",
                            "-1",
                            "-1",
                            "-1"
                        )
                    )
                }

                R.id.btn_vip1, R.id.btn_vip2 -> {
                    MemberCenterActivity.launch(view.context)

                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "home_page",
                        "vip_buy_btn_click",
                        LogDataUtil.createLabels(-1, -1),
                        LogDataUtil.wrapValue(
                            "-1",
                            channelId().toString(),
                            "-1",
                            "-1",
                            "-1",
                            "-1",
                            "-1"
                        )
                    )
                }

                else -> {}
            }
        }

        /**
         * Sets the background on bind, so it matches the first item before anything has focus.
         */
        override fun onBindFistEpisodeItemView(
            view: View,
            recommend: ContentColumnsRsp.Recommend
        ) {
            updateBackground(
                recommend.imgHUrl(),
                recommend.shadingUrl
            )
        }

        override fun onSearchParentFocus(focused: View?, direction: Int): View? {
            val nextFocused =
                focusSearchListenerProxy().onFocusSearch(focused, direction, null)
            return nextFocused
        }

        override fun onBoundaryShake(view: View, direction: Int) {
            // Passes true only for left and right boundaries.
            view.shake(direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
        }
    }

    internal fun adapterProxy(): NewHomeVideoBannerHolder = TODO()

    internal fun adapterItems(): List<IHomeItem> = TODO()

    private fun setLoadingMore(value: Boolean): Unit = TODO()

    private fun setLastReportIndex(value: Int): Unit = TODO()

    private fun setFocusedIndex(value: Int): Unit = TODO()

    fun shouldFocusTab(): Boolean = TODO()

    private fun isTabFocused(): Boolean = TODO()

    private fun isVideoFullScreen(): Boolean = TODO()

    private fun isLoadingMore(): Boolean = TODO()

    private fun <T : View> findViewById(id: Int): T = TODO()

    private fun setRequesting(requesting: Boolean): Unit = TODO()

    private fun showHomeListProxy(): Unit = TODO()

    private fun updateBackground(imgH: String?, shadingUrl: String?): Unit = TODO()

    fun reportFocusItem(columnPosition: Int, itemPosition: Int, view: View, newHomeVipItemView: NewHomeVipItemView): Unit = TODO()

    private fun submitColumnsProxy(data: ContentColumnsRsp, removeAll: Boolean, rebuildBanner: Boolean): Unit = TODO()

    private fun submitColumnsDefault(data: ContentColumnsRsp, removeAll: Boolean = false, waitForNextFrame: Boolean = false): Unit = TODO()

    private suspend fun loadCachedColumnsProxy(): ContentColumnsRsp? = TODO()

    private fun channelId(): Int = TODO()

    private fun focusSearchListenerProxy(): HomeFocusSearchListener = TODO()

    private companion object {
        const val TAG: String = "NewHomeContentFragment"
    }
}

/**
 * 收藏切换回调
 */
private class CollectToggleCallback(
    private val fragment: NewHomeContentFragment
) : ((IHttpRes<CollectEpisodeRsp?>) -> Unit) {
    override fun invoke(it: IHttpRes<CollectEpisodeRsp?>) {
        // Failed or empty responses change nothing and show no toast.
        if (!it.httpIsSuccess) return
        val rsp = it.data ?: return
        if (fragment.adapterItems().isNotEmpty()) {
            val item = fragment.adapterItems().firstOrNull()
            // The collection icon is only updated when the first adapter item is the top video
            // banner. Collection type 1 means collected; any other value is shown as not
            // collected.
            if (item?.isTopVideoBanner() == true) {
                val videoBannerHolder = fragment.adapterProxy().videoBannerItemView
                videoBannerHolder?.setUiCollectionStatus(rsp.collectionType == 1)
            }
        }
        if (rsp.collectionType == 1) {
            // type=1表示收藏成功
            val spanList: MutableList<EasyWindow.SpanConfig?>? = ArrayList<EasyWindow.SpanConfig?>()
            // The span names the bracketed phrase that also appears in the toast text.
            spanList!!.add(EasyWindow.SpanConfig("【我的收藏】", "#00C1FF", true))
            ToastUtils.showShort("收藏成功，可在【我的收藏】中找到", spanList)
        } else {
            ToastUtils.showShort("已取消收藏")
        }
    }
}

private class EpisodeInfoCallback(
    private val viewModel: EpisodeRecordViewModel,
    private val fragment: NewHomeContentFragment
) : ((IHttpRes<EpisodeInfoRsp?>) -> Unit) {
    override fun invoke(res: IHttpRes<EpisodeInfoRsp?>) {
        if (res.httpIsSuccess) {
            // Failure or empty data is ignored. Banner controls only change when sameSeriesInfos
            // is present.
            if (res.data != null) {
                viewModel.log("episodeCn:${res.data?.episodeCn}")
                res.data?.sameSeriesInfos?.let { sameSeriesInfos ->
                    val videoBannerHolder = fragment.adapterProxy().videoBannerItemView
                    videoBannerHolder?.setUiControllerData(sameSeriesInfos)
                }
            }
        }
    }
}
