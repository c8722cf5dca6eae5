/*
 * Adapts a cache-progress callback by capturing a manager, a timestamp, a cache manager and a URL
 * at construction. Each callback then forwards these values, along with its own file, URL and
 * percentage, to a static method on the manager class.
 */
package video.cache;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.cache.ICacheManager;

import java.io.File;

// 继承 ICacheAvailableListener 接口
 public final class CacheAvailableAdapter implements ICacheManager.ICacheAvailableListener {

    public final GSYVideoBaseManager mGSYVideoBaseManager;
    public final long timestamp;
    public final ICacheManager cacheManager;
    public final String url;

    public CacheAvailableAdapter(GSYVideoBaseManager videoBaseManager, long timestamp, ICacheManager cacheManager, String url) {
        this.mGSYVideoBaseManager = videoBaseManager;
        this.timestamp = timestamp;
        this.cacheManager = cacheManager;
        this.url = url;
    }

    @Override
    public final void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        // Both the captured URL and the callback's URL are passed, in that order, so the receiver
        // gets each one separately.
        GSYVideoBaseManager.a(mGSYVideoBaseManager, timestamp, cacheManager, this.url, cacheFile, url, percentsAvailable);
    }
}
