/*
 * Keeps page fragments alive in fragmentArray and passes destruction to the parent only once the
 * cache holds more than limitPageCount entries. instantiateItem returns a cached fragment before
 * creating one, and getItemPosition forces every page to be re-evaluated on notifyDataSetChanged.
 * clearFragments tears down the whole cache.
 */
package tabs

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.lazyload.BaseLazyLoadFragment
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils

private const val TAG = "NoRecycleFragmentStatePagerAdapter"

/**
 * ViewPager适配器，缓存的fragment个数超过limitPageCount时才回收fragment
 */
abstract class NoRecycleFragmentStatePagerAdapter(
    private var fragmentManager: FragmentManager
) : SmartFragmentStatePagerAdapter(fragmentManager) {

    var container: ViewGroup? = null
    /**
     * Defaults to 4; HomeTabPagerAdapter replaces it from the memory level.
     */
    var limitPageCount: Int = 4 // 常驻fragment个数

    /**
     * Does nothing, not even clearing the cache, until instantiateItem has stored a container.
     */
    fun clearFragments() {
        synchronized(fragmentArray) {
            container?.apply {

                val size = fragmentArray.size()
                if (size > 0) {
                    // Walks backwards because destroyItem may remove entries from fragmentArray
                    // during the loop.
                    for (i in size - 1 downTo 0) {
                        val position = fragmentArray.keyAt(i)
                        val fragment = fragmentArray.valueAt(i)
                        if (fragment != null) {
                            LogUtils.w(TAG, "移除fragment", fragment)
                            // Lazy-load fragments are hidden, unregistered and removed in their
                            // own transaction before the destroy attempt.
                            if (fragment is BaseLazyLoadFragment) {
                                fragment.setUserVisible(false)
                                EventBusUtils.eventbusUnregister(fragment)
                                removeFragment(fragment)
                            }
                            // Still subject to the limit check in destroyItem, so the final clear
                            // drops whatever stays.
                            destroyItem(this, position, fragment)
                        }
                    }
                }
                fragmentArray.clear()
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        val oldSize = fragmentArray.size()
        // With limitPageCount 2, three cached fragments allow deletion; with two, the fragment
        // stays cached and is reused later.
        val canDelete = oldSize > limitPageCount
        if (canDelete) {
            super.destroyItem(container, position, obj)
            if (obj is BaseLazyLoadFragment) {
                obj.setUserVisible(false)
                EventBusUtils.eventbusUnregister(obj)
            }

            // 主动回收（不一定有效）
            System.gc()
            System.runFinalization() // 强制调用已失去引用对象的finalize方法
        }

        LogUtils.w(
            TAG,
            "是否回收fragment：$canDelete", "obj $obj",
            "position $position",
            "limitPageCount $limitPageCount",
            "old FragmentArray.size $oldSize",
            "fragmentArray.size ${fragmentArray.size()}"
        )
    }

    fun removeFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(fragment)
        // Commits even after state has been saved, so the removal can be lost if the state is
        // restored.
        transaction.commitAllowingStateLoss()
    }

    companion object {
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Kept for clearFragments.
        this.container = container
        // A cached fragment is returned without calling super.
        var fragment = fragmentArray[position]

        LogUtils.i(TAG, "instantiateItem：${fragmentArray.size()}", "position $position", "fragment $fragment")
        if (fragment == null) {
            // The parent also puts this fragment, so this second put only overwrites the same
            // entry.
            fragment = super.instantiateItem(container, position) as Fragment
            fragmentArray.put(position, fragment)
            LogUtils.d(TAG, "createFragment", "position $position", "fragment $fragment")
        }

        return fragment
    }

    override fun getItemPosition(obj: Any): Int {
        // Reports every page as changed, so notifyDataSetChanged rebuilds all pages.
        return POSITION_NONE
        // 调用notifyDataSetChanged()或者重写getItemPosition返回PagerAdapter.POSITION_NONE，才能清掉所有缓存页面。
    }
}
