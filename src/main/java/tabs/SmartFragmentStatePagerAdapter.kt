/*
 * Mirrors the FragmentStatePagerAdapter page lifecycle into a SparseArray keyed by position.
 * Subclasses can then look up the live fragment for a page: instantiateItem stores the fragment,
 * and destroyItem removes it before the parent detaches it.
 */
package tabs

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.blankj.utilcode.util.LogUtils

private const val TAG = "SmartFragmentStatePagerAdapter"

/**
 * 缓存已创建fragment的FragmentStatePagerAdapter
 *
 */
abstract class SmartFragmentStatePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    //用来保存缓存的fragment
    val fragmentArray = SparseArray<Fragment>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        LogUtils.w(TAG, "destroyItem: ", "fragmentArray.size ${fragmentArray.size()}", "position $position", "obj $obj")
        // Drops the cache entry first so the array never points at a destroyed page.
        fragmentArray.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The parent may return an existing fragment; put then just replaces the entry.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentArray.put(position, fragment)
        LogUtils.i(TAG, "instantiateItem：${fragmentArray.size()}", "position $position")
        return fragment
    }

    companion object {

    }
}
