/*
 * Wraps Glide image loading behind a nullable RequestManager holder and a set of static helpers
 * for options, caches and loader creation. init stores the application context and builds one
 * shared loader, which with() hands out afterwards; the with(...) overloads instead make a fresh
 * GlideLoader bound to the given page's lifecycle. Every GlideLoader installs DF_OPTIONS as its
 * manager's default, so requests inherit that disk caching, priority and those placeholder ids
 * unless a call applies other options. The option helpers copy DF_OPTIONS first so the shared
 * defaults stay unchanged. Cache and memory calls go through safeGetGlide, which logs a failure
 * and returns null instead of throwing.
 */
package com.veldato.common.utilcode.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * glide 加载图片，使用 @{GlideUtils.with()} 延迟获取RequestManager，
 * 使用 GlideUtils.with(context) 获取指定生命周期的RequestManager；
 * <p>
 * GlideLoader 对 RequestManager 包装，方便控制 其 Destroy，Pause，Resume 等操作；
 * 注意：一般在页面生成时初始化 GlideLoader，并在 onDestroy 中调用 GlideLoader#destroy 方法，
 * 不要在 onDestroy 中调用 GlideUtils.with(context).destroy()，因为这样会不停生成
 * GlideLoader，无法正确的清理资源。
 */
public final class GlideUtils {
  /**
   * Set once by init to the application context, so the shared loader and cache calls do not keep
   * an Activity alive.
   */
  private static Context sContext;
  /**
   * Built lazily by with(); stays null until a creation attempt succeeds.
   */
  private static GlideLoader sGlideLoader;
  private static final String TAG = GlideUtils.class.getSimpleName();
  private GlideUtils(){}

  /**
   * Built during class initialisation, when the three resource-id fields below still read 0, so
   * the placeholder, error and fallback ids here are 0.
   */
  private static RequestOptions DF_OPTIONS = defaultOptions();

  private static int sImageLoadingRes = 0;
  private static int sImageUriErrorRes = 0;
  private static int sImageFailRes = 0;

  /**
   * Each method is a no-op when the wrapped manager is null, so a failed creation never causes a
   * NullPointerException at the call site.
   */
  public static final class GlideLoader {
    private RequestManager mRequestManager;
    public GlideLoader(RequestManager requestManager) {
      mRequestManager = requestManager;
      // Applied to the manager, so every later load through it starts from these defaults before
      // any per-call options.
      if (mRequestManager != null) mRequestManager.setDefaultRequestOptions(DF_OPTIONS);
    }

    /**
     * Keep the same instance from page creation to onDestroy; a new loader from with(context) here
     * would not own the requests already started.
     */
    public void destroy() {
      if (mRequestManager != null) mRequestManager.onDestroy();
    }
    public void pause() { if (mRequestManager != null) mRequestManager.pauseRequests(); }
    public void resume() { if (mRequestManager != null) mRequestManager.resumeRequests(); }
    public void start() { if (mRequestManager != null) mRequestManager.onStart(); }
    public void stop() { if (mRequestManager != null) mRequestManager.onStop(); }

    // display
    public void displayImage(String uri, ImageView imageView) { displayImage(uri, imageView, null); }
    /**
     * A null view skips the load; options, when given, are applied on top of the manager defaults.
     */
    public void displayImage(String uri, ImageView imageView, RequestOptions options) {
      if (mRequestManager != null && imageView != null) {
        if (options != null) {
          mRequestManager.load(uri).apply(options).into(imageView);
        } else {
          mRequestManager.load(uri).into(imageView);
        }
      }
    }
    public void displayImageToGif(String uri, ImageView imageView) { displayImageToGif(uri, imageView, null); }
    /**
     * Decodes the source as an animated GIF into the view.
     */
    public void displayImageToGif(String uri, ImageView imageView, RequestOptions options) {
      if (mRequestManager != null && imageView != null) {
        if (options != null) {
          mRequestManager.asGif().load(uri).apply(options).into(imageView);
        } else {
          mRequestManager.asGif().load(uri).into(imageView);
        }
      }
    }
    // load
    //to bitmap
    public void loadImageBitmap(String uri, Target<Bitmap> target) { loadImageBitmap(uri, target, null); }
    /**
     * The target is not null-checked here, unlike the view in displayImage.
     */
    public void loadImageBitmap(String uri, Target<Bitmap> target, RequestOptions options) {
      if (mRequestManager != null) {
        if (options != null) {
          mRequestManager.asBitmap().load(uri).apply(options).into(target);
        } else {
          mRequestManager.asBitmap().load(uri).into(target);
        }
      }
    }
    //to drawable
    public void loadImageDrawable(String uri, Target<Drawable> target) { loadImageDrawable(uri, target, null); }
    public void loadImageDrawable(String uri, Target<Drawable> target, RequestOptions options) {
      if (mRequestManager != null) {
        if (options != null) {
          mRequestManager.asDrawable().load(uri).apply(options).into(target);
        } else {
          mRequestManager.asDrawable().load(uri).into(target);
        }
      }
    }
    //to file
    public void loadImageFile(String uri, Target<File> target) { loadImageFile(uri, target, null); }
    public void loadImageFile(String uri, Target<File> target, RequestOptions options) {
      if (mRequestManager != null) {
        if (options != null) {
          mRequestManager.asFile().load(uri).apply(options).into(target);
        } else {
          mRequestManager.asFile().load(uri).into(target);
        }
      }
    }
    //to gif/webp
    public void loadImageGif(String uri, Target<GifDrawable> target) { loadImageGif(uri, target, null); }
    public void loadImageGif(String uri, Target<GifDrawable> target, RequestOptions options) {
      if (mRequestManager != null) {
        if (options != null) {
          mRequestManager.asGif().load(uri).apply(options).into(target);
        } else {
          mRequestManager.asGif().load(uri).into(target);
        }
      }
    }
    // preload
    public void preload(String uri) { preload(uri, null); }
    /**
     * Decodes as a bitmap into Glide's caches with no target, so a later load of the same uri with
     * matching options can be served from cache.
     */
    public void preload(String uri, RequestOptions options) {
      if (mRequestManager != null) {
        if (options != null) {
          mRequestManager.asBitmap().load(uri).apply(options).preload();
        } else {
          mRequestManager.asBitmap()
                  .load(uri)
                  .preload();
        }
      }
    }
    // 取消任务
    public void cancelDisplayTask(View view) { if (mRequestManager != null && view != null) { mRequestManager.clear(view); } }
    /**
     * Clears the request attached to this target and frees what it holds.
     */
    public void cancelDisplayTask(Target target) { if (mRequestManager != null && target != null) { mRequestManager.clear(target);} }
  }

  // --------------------------static init-------------------------------------------------
  public static void init(Context context) {
    // Only the first call with a non-null context counts; later calls keep the original context
    // and loader.
    if (sContext == null) {
      if (context != null) {
        sContext = context.getApplicationContext();
        // Creates the shared loader right away so that with() later just returns it.
        with();
      }
    }
  }

  public static void onLowMemory() {
    try {
      Glide glide = safeGetGlide("onLowMemory");
      if (glide != null) {
        glide.onLowMemory();
      }
    } catch (Exception e) {
      LogUtils.eTag(TAG, e, "onLowMemory");
    }
  }

  /**
   * Helpers that take no options start from this copy, so changing the result never alters
   * DF_OPTIONS.
   */
  public static RequestOptions cloneImageOptions(RequestOptions options) {
    return options != null ? options.clone() : null;
  }

  public static RequestOptions skipCacheOptions() { return skipCacheOptions(cloneImageOptions(DF_OPTIONS)); }
  public static RequestOptions skipCacheOptions(RequestOptions options) {
    // Turns off both disk and memory caching for one load; a null input comes back null.
    return options != null ? options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true) : options;
  }

  public static RequestOptions getLoadResOptions(@DrawableRes int resId) { return getLoadResOptions(cloneImageOptions(DF_OPTIONS), resId); }
  public static RequestOptions getLoadResOptions(RequestOptions options, @DrawableRes int resId) {
    // A resId of 0 leaves the options unchanged; otherwise the same drawable is used while
    // loading, on error and for a null model.
    if (options != null && resId != 0) {
      // The chained calls change the passed instance, and that same instance is returned below.
      options.placeholder(resId).error(resId).fallback(resId);
    }
    return options;
  }

  /**
   * Carries none of the defaults, unlike the helpers built from DF_OPTIONS.
   */
  public static RequestOptions emptyOptions() { return new RequestOptions(); }
  public static RequestOptions defaultOptions() {
    return (RequestOptions) new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(sImageLoadingRes)
            .error(sImageUriErrorRes)
            .fallback(sImageFailRes)
            .priority(Priority.HIGH)
            ;
  }

  public static RequestOptions transformationOptions(Transformation<Bitmap> transformation) { return transformationOptions(cloneImageOptions(DF_OPTIONS), transformation); }
  public static RequestOptions transformationOptions(RequestOptions options, Transformation<Bitmap> transformation) {
    if (options != null) {
      try {
        // A transform that throws is logged, and the options come back without it rather than
        // failing the caller.
        options.transform(transformation);
      } catch (Exception e) {
        LogUtils.eTag(TAG, e, "transformationOptions");
      }
    }
    return options;
  }

  public static void clearDiskCache() {
    // 在后台线程清理磁盘缓存，Glide 暂不可用时稍后重试一次
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Glide glide = safeGetGlide("clearDiskCache");
          if (glide == null) {
            // One retry after 120 ms covers Glide being briefly unavailable, such as during
            // component registration.
            Thread.sleep(120);
            glide = safeGetGlide("clearDiskCache(retry)");
          }
          if (glide != null) {
            glide.clearDiskCache();
          }
        } catch (InterruptedException e) {
          // Restores the interrupt flag the sleep cleared, so code further up the thread can still
          // see it.
          Thread.currentThread().interrupt();
          LogUtils.eTag(TAG, e, "clearDiskCache");
        } catch (Exception e) {
          LogUtils.eTag(TAG, e, "clearDiskCache");
        }
      }
    }).start();
  }

  /**
   * Returns null with a warning when init has not run, or when Glide.get fails; the action name
   * only labels the log.
   */
  private static Glide safeGetGlide(String action) {
    if (sContext == null) {
      LogUtils.wTag(TAG, action + " skipped: context is null");
      return null;
    }
    try {
      return Glide.get(sContext);
    } catch (IllegalStateException e) {
      // This particular failure is expected while Glide is setting up, so it is logged as a
      // warning, not an error.
      if (isRegisterComponentsGlideGetError(e)) {
        LogUtils.wTag(TAG, action + " skipped: Glide is registering components");
      } else {
        LogUtils.eTag(TAG, e, action);
      }
    } catch (Exception e) {
      LogUtils.eTag(TAG, e, action);
    }
    return null;
  }

  private static boolean isRegisterComponentsGlideGetError(IllegalStateException e) {
    String message = e.getMessage();
    // Matches on Glide's exception text, so a change to that wording would send this case to the
    // error log.
    return message != null && message.contains("You cannot call Glide.get() in registerComponents()");
  }

  /**
   * Glide clears memory only on the main thread; a call from elsewhere throws, and the catch below
   * logs it.
   */
  public static void clearMemoryCache() {
    try {
      Glide glide = safeGetGlide("clearMemoryCache");
      if (glide != null) {
        glide.clearMemory();
      }
    } catch (Exception e) {
      LogUtils.eTag(TAG, e, "clearMemoryCache");
    }
  }

  @Nullable
  public static File getDiskCache() {
    try {
      // Any exception here, including one from no context being set yet, is logged and gives null.
      return Glide.getPhotoCacheDir(sContext);
    } catch (Exception e) {
      LogUtils.eTag(TAG, e, "getDiskCache");
      return null;
    }
  }

  //---------------------------------with-------------------------------------------------
  public static GlideLoader with() {
    if (sGlideLoader == null) {
      try {
        // If this throws, the field stays null, the next call tries again, and this call returns
        // null.
        sGlideLoader = new GlideLoader(Glide.with(sContext));
      } catch (Exception e) {
        LogUtils.eTag(TAG, e, "with");
      }
    }
    return sGlideLoader;
  }
  /**
   * Each overload makes a new loader tied to that owner's lifecycle, so callers must keep the
   * instance to destroy or pause it later.
   */
  @NonNull public static GlideLoader with(Context context) { return new GlideLoader(Glide.with(context)); }
  @NonNull
  public static GlideLoader with(@NonNull Fragment fragment) { return new GlideLoader(Glide.with(fragment)); }
  @NonNull
  public static GlideLoader with(@NonNull androidx.fragment.app.Fragment fragment) { return new GlideLoader(Glide.with(fragment)); }
  @NonNull public static GlideLoader with(@NonNull View view) { return new GlideLoader(Glide.with(view)); }
  @NonNull public static GlideLoader with(@NonNull Activity activity) { return new GlideLoader(Glide.with(activity)); }
  @NonNull public static GlideLoader with(@NonNull FragmentActivity activity) { return new GlideLoader(Glide.with(activity)); }
}
