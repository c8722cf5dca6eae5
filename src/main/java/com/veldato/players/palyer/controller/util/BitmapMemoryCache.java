/*
 * Process-wide LRU cache of bitmaps by string key, sized and weighed in kilobytes. Null keys and
 * bitmaps are ignored on put, and a null key reads as a miss.
 */
package com.veldato.players.palyer.controller.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded sprite frames kept in memory (an eighth of the heap), cleared when memory runs low.
 */
public class BitmapMemoryCache {
    private static volatile BitmapMemoryCache instance;
    private final LruCache<String, Bitmap> cache;

    private BitmapMemoryCache() {
        // Example: a 256 MB heap limit gives 262144 KB / 8 = 32768 KB of capacity.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same unit as the capacity; sizes round down to whole kilobytes.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapMemoryCache getInstance() {
        // Double-checked locking; volatile on instance makes the constructed object visible to
        // other threads.
        if (instance == null) {
            synchronized (BitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new BitmapMemoryCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void clearAll() {
        cache.evictAll();
    }
}
