package viewcache

import android.view.View

/**
 * A component (Activity, Fragment) whose views are looked up by id once and then kept, see [ViewCache].
 */
interface ViewOwner {
    fun <T : View?> findViewByIdCached(owner: ViewOwner, id: Int): T?
}
