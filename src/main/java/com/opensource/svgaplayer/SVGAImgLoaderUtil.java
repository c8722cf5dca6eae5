/*
 * Loads SVGA animations from the app's assets through the shared SVGAParser and keeps decoded
 * entities in a small process-wide cache keyed by asset name. The static loader shows the result
 * in an SVGAImageView and starts it, while the instance loader hands it to a LoadSVGAListener.
 * Both store the sample size and decoder flag before decoding. When caching is requested, both
 * reuse a cached entity or store the new one. The clear methods release an entity's own cache
 * before dropping it from the map.
 */
package com.opensource.svgaplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class SVGAImgLoaderUtil {

   public static boolean DEBUG = true;
   private static final String TAG = "SVGAImgLoaderUtil";

   public interface LoadSVGAListener {
      void result(SVGAVideoEntity entity);
   }

   private static final int MAX_SVGA_CACHE_SIZE = 10;
   /**
    * The third constructor argument is true, so the map is access-ordered: every get or put moves
    * the key to the tail, and the eldest entry is the least recently used one. Values are
    * SoftReferences, so the garbage collector may empty an entry while its key stays in the map.
    */
   private static final Map<String, SoftReference<SVGAVideoEntity>> svgaCache =
           new LinkedHashMap<String, SoftReference<SVGAVideoEntity>>(MAX_SVGA_CACHE_SIZE, 0.75f, true) {
              @Override
              public boolean removeEldestEntry(Map.Entry<String, SoftReference<SVGAVideoEntity>> eldest) {
                 // Runs after each put: when an eleventh distinct key makes the size 11, the least
                 // recently used entry has its entity's cache cleared, if the entity is still
                 // reachable, and is then evicted, bringing the size back to 10.
                 if (size() > MAX_SVGA_CACHE_SIZE) {
                    if (eldest.getValue() != null && eldest.getValue().get() != null) {
                       eldest.getValue().get().clearCache();
                    }
                    return true;
                 }
                 return false;
              }
           };

   /**
    * While true, the view and listener loaders return at once without decoding anything.
    */
   private static boolean isHideSVGA = false;

   public static void putSVGACache(String assetName, SVGAVideoEntity entity) {
      svgaCache.put(assetName, new SoftReference<>(entity));
   }

   /**
    * Returns null both for an unknown key and for a key whose soft reference has been cleared; a
    * hit also moves the key to the most recently used position.
    */
   public static SVGAVideoEntity getSVGACache(String assetName) {
      SoftReference<SVGAVideoEntity> ref = svgaCache.get(assetName);
      if (ref != null && ref.get() != null) {
         return ref.get();
      }
      return null;
   }

   private boolean isActivityDestroy(Context activity) {
      if (activity == null) return true;
      if (activity instanceof Activity) {
         return ((Activity) activity).isDestroyed();
      }
      return false;
   }

   public static void loadAssetSVGA(Context mContext, final SVGAImageView view, final String assetName) {
      loadAssetSVGA(mContext, view, assetName, 1, false, false);
   }

   public static void loadAssetSVGA(Context mContext, final SVGAImageView view, final String assetName, boolean isCache) {
      loadAssetSVGA(mContext, view, assetName, 1, false, isCache);
   }

   public static void loadAssetSVGA(Context mContext, final SVGAImageView view, final String assetName, int simpleSize, boolean usePixelsDecoder, boolean isCache) {
      if (isHideSVGA) {
         return;
      }
      if (view == null) {
         return;
      }
      // A cache hit skips decoding and starts the animation synchronously; a miss falls through to
      // the parser even when isCache is true.
      if (isCache) {
         SVGAVideoEntity videoItem = getSVGACache(assetName);
         if (videoItem != null) {
            SVGADrawable drawable = new SVGADrawable(videoItem);
            view.setVisibility(View.VISIBLE);
            view.setImageDrawable(drawable);
            view.startAnimation();
            return;
         }
      }
      // The sample size and decoder choice are stored under a key built from the asset name before
      // decodeFromAssets is called.
      String cacheKey = SVGAInSimpleSizeUtil.Companion.get().buildCacheAssesKey(assetName);
      SVGAInSimpleSizeUtil.Companion.get().putValue(cacheKey, simpleSize);
      SVGAInSimpleSizeUtil.Companion.get().putCompress(cacheKey, usePixelsDecoder);
      SVGAParser svgaParser = SVGAParser.Companion.shareParser();
      svgaParser.init(mContext);
      try {
         svgaParser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
               // Another load of the same asset may have finished and cached first. In that case
               // the new entity has its cache cleared and the cached one is shown instead, so the
               // map keeps one entity per asset name.
               if (isCache) {
                  SVGAVideoEntity cache = getSVGACache(assetName);
                  if (cache != null) {
                     videoItem.clearCache();
                     videoItem = cache;
                  } else {
                     putSVGACache(assetName, videoItem);
                  }
               }
               SVGADrawable drawable = new SVGADrawable(videoItem);
               view.setVisibility(View.VISIBLE);
               view.setImageDrawable(drawable);
               view.startAnimation();
            }

            @Override
            public void onError() {
            }
         });
      } catch (Exception e) {
         System.out.print(true);
      }
   }

   /**
    * Clears the entity's own cache before removing the key. An unknown key does nothing, and a key
    * whose referent was collected is still removed.
    */
   public static void clearSVGAMemoryCache(String mSvgaUrl) {
      SoftReference<SVGAVideoEntity> softReference = svgaCache.get(mSvgaUrl);
      if (softReference == null) return;
      if (softReference.get() != null) {
         softReference.get().clearCache();
      }
      svgaCache.remove(mSvgaUrl);
   }

   public static void clearSVGAMemoryCache(SVGAVideoEntity mSvgaEntity) {
      // Iterate entries: get() on an access-ordered map modifies it during iteration
      for (Map.Entry<String, SoftReference<SVGAVideoEntity>> cacheEntry : svgaCache.entrySet()) {
         SoftReference<SVGAVideoEntity> entity = cacheEntry.getValue();
         if (entity == null) continue;
         if (entity.get() == null) continue;
         // Matches by identity, not equals, and stops at the first match, so only one key is
         // dropped even if the same entity is stored under several keys.
         if (entity.get() == mSvgaEntity) {
            entity.get().clearCache();
            svgaCache.remove(cacheEntry.getKey());
            break;
         }

      }
   }

   public static void clearSVGAMemoryCache() {
      if (svgaCache.isEmpty()) {
         return;
      }
      for (SoftReference<SVGAVideoEntity> entity : svgaCache.values()) {
         if (entity.get() != null) {
            entity.get().clearCache();
         }
         entity.clear();
      }
      svgaCache.clear();
   }

   /**
    * Unlike the static variant, this one stores the sample-size settings and initialises the
    * parser before the cache lookup. It reports the entity through listener.result instead of
    * updating a view, and a cache hit calls the listener synchronously.
    */
   public void loadAssetSVGA(Context mContext, LoadSVGAListener listener, final String assetName, int simpleSize, boolean usePixelsDecoder, boolean isCache) {
      if (isHideSVGA) {
         return;
      }
      if (listener == null) {
         return;
      }
      String cacheKey = SVGAInSimpleSizeUtil.Companion.get().buildCacheAssesKey(assetName);
      SVGAInSimpleSizeUtil.Companion.get().putValue(cacheKey, simpleSize);
      SVGAInSimpleSizeUtil.Companion.get().putCompress(cacheKey, usePixelsDecoder);
      SVGAParser svgaParser = SVGAParser.Companion.shareParser();
      svgaParser.init(mContext);
      if (isCache) {
         SVGAVideoEntity videoItem = getSVGACache(assetName);
         if (videoItem != null) {
            listener.result(videoItem);
            return;
         }
      }
      try {
         svgaParser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
               if (isCache) {
                  SVGAVideoEntity cache = getSVGACache(assetName);
                  if (cache != null) {
                     videoItem.clearCache();
                     videoItem = cache;
                  } else {
                     putSVGACache(assetName, videoItem);
                  }
               }
               if (listener != null) {
                  listener.result(videoItem);
               }
            }

            @Override
            public void onError() {
            }
         });
      } catch (Exception e) {
         System.out.print(true);
      }
   }

}
