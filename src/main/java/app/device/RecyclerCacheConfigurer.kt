/*
 * Sizes a RecyclerView's off-screen item cache by memory tier, installs an optional shared
 * recycled-view pool, and makes linear layouts recycle their children on detach. Pass a pool from
 * createSharedPool into configure for several lists so that they share views.
 */
package app.device

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils

object RecyclerCacheConfigurer {
    
    fun configure(recyclerView: RecyclerView, sharedPool: RecyclerView.RecycledViewPool? = null) {
        val isLowMemory = DeviceMemoryConfig.isLowMemory
        
        // The very-low check comes first, so a device flagged both very-low and low gets 3, not 5.
        val itemViewCacheSize = when {
            DeviceMemoryConfig.isVeryLowMemory -> 3
            isLowMemory -> 5
            else -> 10
        }
        
        recyclerView.setItemViewCacheSize(itemViewCacheSize)
        
        sharedPool?.let {
            recyclerView.setRecycledViewPool(it)
        }
        
        (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
            // Detached children go back to the pool, which lets other lists using a shared pool
            // reuse them. Layout managers that are not LinearLayoutManager are left unchanged.
            setRecycleChildrenOnDetach(true)
        }
        
        LogUtils.dTag("RecyclerViewCacheConfig", 
            "RecyclerView cache configured: itemCacheSize=$itemViewCacheSize, isLowMemory=$isLowMemory")
    }
    
    fun createSharedPool(): RecyclerView.RecycledViewPool {
        return RecyclerView.RecycledViewPool()
    }
}
