/*
 * Defers a fragment's loadData until the fragment is both visible to the user and past
 * onActivityCreated, and runs it once unless forced. setUserVisibleHint and onActivityCreated each
 * call tryLoadData, so whichever of the two comes last triggers the load. The fragment registers
 * with EventBus from onActivityCreated until onDetach, and it answers view lookups through its own
 * ViewCache.
 */
package app.lazyload

import android.os.Bundle
import android.view.View
import app.base.BaseFragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import viewcache.ViewCache
import viewcache.ViewOwner

/**
 * 描述     : 懒加载Fragment基类
 */
abstract class BaseLazyLoadFragment : BaseFragment(), ViewOwner {
    // View是否创建完成（onActivityCreated)
    private var viewCreated = false

    // 外部是否可见（setUserVisibleHint）
    private var userVisible = false

    // 是否已初始化数据
    private var dataInitiated = false

    // EventBus是否已注册
    private var eventBusRegistered = false

    // 内部ViewCache实例
    private val viewCache = ViewCache()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 注册eventbus
        registerEventBus()
        // This is set before tryLoadData so the call below can pass the viewCreated check. If the
        // visible hint arrived earlier, this is where loading starts.
        viewCreated = true
        // view创建好时尝试加载数据
        tryLoadData()
    }

    override fun onDetach() {
        // 取消注册eventbus
        unregisterEventBus()
        super.onDetach()
    }

    // 对外暴露dataInitiated
     fun getDataInitiated(): Boolean = dataInitiated
    /**
     * This is stricter than loadIfNeeded, which checks only userVisible and viewCreated. It also
     * requires the fragment to be added, not hidden and not removing, with an activity that is not
     * finishing.
     */
    fun isReadyToLoad(): Boolean {
        return isAdded && !isDetached && !isHidden && userVisible && !isRemoving && activity != null&&!activity!!.isFinishing
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser

        LogUtils.d( "setUserVisibleHint","isVisibleToUser $isVisibleToUser","isDataInitiated $dataInitiated",toString())
        tryLoadData()
    }

    fun getUserVisible(): Boolean= userVisible

    fun tryLoadData() {
        loadIfNeeded(false)
    }

    fun loadIfNeeded(forceUpdate: Boolean) {
        // For example, hint true and then view created loads once. A later hint of true finds
        // dataInitiated true and skips, unless forceUpdate is true.
        if (userVisible && viewCreated &&(!dataInitiated||forceUpdate)) {
            // 设置为已初始化
            dataInitiated =true

            // 用户可见时加载数据
            loadData()
        }
    }

    // 注册eventbus
    fun registerEventBus() {
        if (!eventBusRegistered) {
            try {
                EventBusUtils.eventbusRegister(this)
                // The flag flips only after a successful call. A failed register or unregister
                // leaves it unchanged, so a later call tries again.
                eventBusRegistered = true
            } catch (e: Exception) {
                LogUtils.wTag("BaseLazyLoadFragment", "Failed to register EventBus: ${e.message}")
            }
        }
    }

    // 取消注册eventbus
    fun unregisterEventBus() {
        if (eventBusRegistered) {
            try {
                EventBusUtils.eventbusUnregister(this)
                eventBusRegistered = false
            } catch (e: Exception) {
                LogUtils.wTag("BaseLazyLoadFragment", "Failed to unregister EventBus: ${e.message}")
            }
        }
    }

    // 子类实现具体数据加载逻辑
    abstract fun loadData()
    /**
     * Changes the flag without calling tryLoadData, so no load starts until something else calls
     * it.
     */
    fun setUserVisible(userVisible: Boolean) {
        this.userVisible =userVisible
    }
    // 通过缓存查找View，代替View.findViewById
    final override fun <T : View?> findViewByIdCached(owner: ViewOwner, id: Int): T? {
        return viewCache.findViewByIdCached(owner, id)
    }

}
