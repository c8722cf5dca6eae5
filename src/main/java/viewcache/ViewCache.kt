/*
 * Caches views by id, creating the map and the finder on first lookup. View destruction clears the
 * map, and component destruction drops the finder.
 */
package viewcache

import android.view.View

/**
 * 按id缓存View的辅助类
 */
internal class ViewCache : ViewOwner {
    private var views: HashMap<Int, View?>? = null
    private var viewFinder: ViewFinder? = null

    private fun ensureViews() {
        views ?: HashMap<Int, View?>().also { views = it }
    }

    /**
     * The finder is built for the first owner passed and is reused until onComponentDestroy clears
     * it.
     */
    private fun ensureViewFinder(owner: ViewOwner) {
        viewFinder ?:
        ViewFinderFactory.create(owner,
            ::onViewDestroy,
            ::onComponentDestroy).also { viewFinder = it }
    }

    private fun onComponentDestroy() {
        viewFinder = null
    }

    private fun onViewDestroy() {
        views?.clear()
    }

    override fun <T : View?> findViewByIdCached(owner: ViewOwner, id: Int): T? {
        ensureViewFinder(owner)
        ensureViews()
        // getOrPut treats a stored null as missing, so an id whose view is not found is looked up
        // again on every call.
        return views?.getOrPut(id) { viewFinder!!.findView(id) } as T?
    }
}
