/*
 * Loads images and SVGA animations into Android views and handles local image files, with one
 * shared instance handed out by self(). Most image loads go through Glide with preset
 * RequestOptions and return early when the context is null or a destroyed Activity. SVGA loads use
 * the library's shared SVGAParser with an SVGAFileDownloader whose cache directory is files/svga,
 * where each URL maps to a file named by its MD5; downSVGA, loadLiveAnimImage and the cache query
 * and delete methods use the same naming. Decoded SVGA entities can also sit in a static
 * soft-reference LRU map of ten entries, and loadHttpSVGA tags the view with its URL before
 * decoding so a late result for a reused view is dropped. The remaining helpers read image
 * headers, downscale and re-encode files as JPEG, decode sampled bitmaps, and save or render
 * bitmaps.
 */
package com.veldato.common.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAInSimpleSizeUtil;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.veldato.common.R;
import com.veldato.common.callbacks.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;


/**
 * Non-static members keep their state in the instance, and self() hands out one shared instance,
 * so the option fields, fileDownloader and the SVGA hide flag are shared by all of its callers.
 */
public class AppImageUtil {
    private static final String TAG = "AppImageUtil";
    /**
     * Preset option sets used by the load methods below. Each is built once and reused on every
     * call, so changing one of these objects changes every later load that applies it.
     */
    private RequestOptions logoOptions = new RequestOptions().centerCrop().dontAnimate().dontAnimate();
    private RequestOptions logoDefOptions = new RequestOptions().centerCrop().dontAnimate().dontAnimate();
    private RequestOptions defaultOptions = new RequestOptions().centerCrop().dontAnimate();
    private RequestOptions liveOptions = new RequestOptions().centerInside().dontAnimate();
    private RequestOptions fitCenterOptions = new RequestOptions().fitCenter().dontAnimate();
    /**
     * Created lazily by resetCacheDownloader and reused afterwards. Its cache path is set again
     * before every SVGA parse.
     */
    private SVGAFileDownloader fileDownloader;
    private RequestOptions noHoderOpt = new RequestOptions().centerCrop().dontAnimate().dontAnimate();
    private RequestOptions blackOptions = new RequestOptions().centerCrop().dontAnimate();
    /**
     * When true, every method that starts an SVGA parse returns at once. Plain Glide image loads,
     * downSVGA and the non-svga branch of loadCacheHttpSVGAOrImg are unaffected.
     */
    private boolean isHideSVGA = false;
    /**
     * Built on the first loadVideoCornerImage call and reused for every later one.
     */
    private RequestOptions videoCornerOptions = null;

    /**
     * Result of getImageType, mapped from the decoder's MIME type. OTHER covers files that cannot
     * be decoded and any type not listed here.
     */
    public enum ImageType {
        PNG("png"), JPEG("jpeg"), GIF("gif"), OTHER("other"), WEBP("webp");

        private String type = "";

        ImageType(String type) {
            this.type = type;
        }

        public String getValue() {
            return this.type;
        }
    }

    /**
     * Returns true unless the svg_stop_paly tag holds Boolean TRUE, which happens only after
     * makeSvgViewState was called with isShow false. A view that was never marked counts as shown.
     */
    public boolean isSvgViewShowState(SVGAImageView svgAview) {
        return svgAview.getTag(R.id.svg_stop_paly) == null || !svgAview.getTag(R.id.svg_stop_paly).equals(Boolean.TRUE);
    }

    /**
     * Stores the inverse of isShow as the view's svg_stop_paly tag, which isSvgViewShowState reads
     * when an asset decode finishes. For example, loadAssetSVGA calls this with true and so stores
     * false; its completion then goes ahead unless another call stores TRUE before the decode
     * ends.
     */
    public void makeSvgViewState(SVGAImageView svgaImageView, boolean isShow) {
        svgaImageView.setTag(R.id.svg_stop_paly, !isShow);
        if (isShow) {
            svgaImageView.stopAnimation();
        }
    }


    /**
     * The flag is read at the start of each SVGA call, so it only affects calls made after it is
     * set.
     */
    public void setHideSVGA(boolean hideSVGA) {
        isHideSVGA = hideSVGA;
    }

    /**
     * 加载logo
     */
    public void loadLogo(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(logoOptions).into(imageView);
    }

    /**
     * 加载logo
     */
    public void loadLogo(Context context, ImageView imageView, String imgUrl, int defId) {
        if (isActivityDestroy(context)) {
            return;
        }
        // The return value of these setters is dropped, so the call relies on them changing
        // logoDefOptions in place. That object is shared by every call to this overload, so each
        // call overwrites the defId left by the previous one.
        logoDefOptions.error(defId).placeholder(defId).fallback(defId);
        Glide.with(context).load(imgUrl).apply(logoDefOptions).into(imageView);
    }

    /**
     * Null counts as destroyed so callers return early. A non-Activity context, such as the
     * application context, never counts as destroyed. Glide.with rejects a destroyed Activity,
     * which is why the loaders check this first.
     */
    private boolean isActivityDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed();
        }
        return false;
    }

    /**
     * Delegates to the view's context. A null view gives false, so the caller carries on.
     */
    private boolean isDestroy(View view) {
        if (view == null) {
            return false;
        }
        return isActivityDestroy(view.getContext());
    }


    /**
     * 加载网络图片
     */
    public void loadDefault(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(defaultOptions).into(imageView);
    }

    public void loadDefault(Context context, ImageView imageView, int defId, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        // Fresh options are built on every call, so this placeholder and error resource never
        // reach the shared option fields.
        RequestOptions options = new RequestOptions().centerCrop().dontAnimate().placeholder(defId).error(defId);
        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * The caller's options are applied as given, so crop mode, animation and placeholders come
     * only from them.
     */
    public void loadDefault(Context context, ImageView imageView, String imgUrl, RequestOptions options) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    public void loadDefault(Context context, ImageView imageView, Uri uri) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(uri).apply(defaultOptions).into(imageView);
    }


    public void loadDefault(Context context, ImageView imageView, File file) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(file).apply(defaultOptions).into(imageView);
    }

    public void loadCustomOption(Context context, RequestOptions viewModelLib, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(viewModelLib).into(imageView);
    }

    public void loadVideoCornerImage(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        // Created once and then reused, so every video-corner load shares the same option object.
        if (videoCornerOptions == null) {
            videoCornerOptions = new RequestOptions().dontAnimate();
        }
        Glide.with(context).load(imgUrl).apply(videoCornerOptions).into(imageView);
    }

    /**
     * 直播中显示的动态图
     */
    public void loadLiveAnimImage(Context context, ImageView imageView, String imgUrl) {
        loadLiveAnimImage(context, imageView, imgUrl, -1);
    }

    /**
     * 直播中显示的动态图，优先使用本地缓存文件
     */
    public void loadLiveAnimImage(Context context, ImageView imageView, String imgUrl, int defId) {
        if (isActivityDestroy(context)) {
            return;
        }
        // Looks in the SVGA cache directory for a file named by the MD5 of the URL, the same name
        // downSVGA writes. An image fetched earlier by downSVGA is therefore loaded from disk, and
        // a missing or zero-length file falls back to the network URL.
        File mFileDir = createSVGACachePath(context);
        String fileName = MD5.MD5Encode(imgUrl);
        File cacheFile = new File(mFileDir, fileName);
        if (cacheFile.exists() && cacheFile.length() != 0) {
            Glide.with(context).load(cacheFile).apply(liveOptions).into(imageView);
        } else {
            Glide.with(context).load(imgUrl).apply(liveOptions).into(imageView);
        }
    }

    //加载资源ID图片
    public void loadRes(Context context, ImageView imageView, int defId) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(defId).apply(defaultOptions).into(imageView);
    }

    //不带默认图的加载
    public void loadWithoutDefaultImage(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        // An empty RequestOptions means no crop mode, placeholder or animation setting beyond
        // Glide's defaults.
        Glide.with(context).load(imgUrl).apply(new RequestOptions()).into(imageView);
    }

    //加载缩略图
    public void loadImageThumbnailRequest(Context ctx, ImageView imageView, String fullUrl, String thumbnailUrl) {
        // The thumbnail request is passed to the full request's thumbnail(), so Glide shows the
        // thumbnail until the full image is ready.
        RequestBuilder<Drawable> fullTokenStore = Glide.with(ctx).load(thumbnailUrl);
        Glide.with(ctx).load(fullUrl).thumbnail(fullTokenStore).into(imageView);
    }

    public void loadFitCenter(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(fitCenterOptions).into(imageView);
    }

    public void loadFitCenter(Context context, ImageView imageView, File url) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(url).apply(fitCenterOptions).into(imageView);
    }

    /**
     * 加载黑色占位图
     */
    public void loadBlack(Context context, ImageView imageView, String imgUrl) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(imgUrl).apply(blackOptions).into(imageView);
    }

    /**
     * Passes defaultImg on as minWidth and defaultWidth as maxWidth, with nativeShow false.
     */
    public void loadAutoWidth(final Context context, final String image, final ImageView imgview, int defaultImg, int defaultWidth) {
        loadImageAutoWidth(context, image, imgview, defaultImg, defaultWidth, false);
    }

    public void loadAutoWidth(final Context context, final String image, final ImageView imgview, int defaultWidth) {
        // The minimum width is 100dp converted to pixels.
        loadAutoWidth(context, image, imgview, dip2px(context, 100), defaultWidth);
    }


    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 7dp at density 1.5
     * gives 10.5 + 0.5 = 11, and 100dp at density 2.75 gives 275.5, which truncates to 275.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 加载图片并根据图片的宽高比例适配
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param minWidth
     * @param maxWidth
     */
    public void loadImageAutoWidth(Context context, final String imageUrl,
                                   final ImageView imageView, final int minWidth, final int maxWidth, boolean nativeShow) {
        // Loads into a SimpleTarget rather than the view, so the view's width can be set from the
        // image's intrinsic size before anything is shown.
        Glide.with(context).load(imageUrl).apply(defaultOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition optionsAnim) {
                // The result arrives later, so nothing is touched if the view's Activity was
                // destroyed in the meantime.
                if (isDestroy(imageView)){
                    return;
                }
                imageView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                int vh = imageView.getHeight();
                float scale = (float) vw / (float) drawable.getIntrinsicWidth();
                int vh2 = Math.round(drawable.getIntrinsicHeight() * scale);
                int height = drawable.getIntrinsicHeight();
                int width = drawable.getIntrinsicWidth();
                // Width follows the image's aspect ratio at the view's current layout height. For
                // example, with lp.height 300, a 300x900 image is more than twice as tall as it is
                // wide and gets minWidth; a 400x600 image gives 400*300/600 = 200; an 800x400
                // image gives 600, which is then capped at maxWidth.
                if (height > width) {
                    //图片高度是宽度的2倍，底部切除，图片显示长度改为最小宽度
                    if (height > width * 2) {
                        lp.width = minWidth;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        lp.width = width * lp.height / height;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else {
                    lp.width = width * lp.height / height;
                    if (lp.width > maxWidth) {
                        lp.width = maxWidth;
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                // This floor applies after every branch, so a narrow portrait result such as 200
                // is raised to minWidth as well.
                if (lp.width < minWidth) {
                    lp.width = minWidth;
                }
                imageView.setLayoutParams(lp);
                LogUtils.v(TAG,"图片适应:"+imageUrl+" "+height+" "+width+" / "+lp.height+"   "+lp.width);
                // The tag records which URL sized the view, and onLoadFailed clears it.
                imageView.setTag(R.id.tag_img_cache, imageUrl);
                try {
                    // With nativeShow the drawable already loaded is shown directly. Otherwise the
                    // URL is loaded again straight into the view with defaultOptions. Any
                    // exception from either path is swallowed.
                    if (nativeShow) {
                        imageView.setImageDrawable(drawable);
                    } else {
                        Glide.with(imageView.getContext()).load(imageUrl).apply(defaultOptions).into(imageView);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoadFailed(Drawable title) {
                super.onLoadFailed(title);
                // On failure the width becomes 1.5 times the layout height, so a height of 200
                // gives 300. The view then shows the failure drawable passed in by Glide.
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = (int) (lp.height * 1.5d);
                imageView.setTag(R.id.tag_img_cache, null);
                imageView.setLayoutParams(lp);
                imageView.setImageDrawable(title);
            }
        });
    }

    public void loadObject(Context context, ImageView imgview, Object object) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(object).apply(defaultOptions).into(imgview);
    }

    /**
     * 裸显示
     *
     * @param context
     * @param loadUrl
     * @param loadImgListener
     */
    public void loadWithCallBack(Context context, String loadUrl, final LoadImgListener loadImgListener) {
        if (isActivityDestroy(context)) {
            return;
        }
        // The listener receives the drawable instead of a view. Both callbacks check for a null
        // listener and a destroyed Activity again, because they run after the load has finished.
        Glide.with(context).load(loadUrl).apply(defaultOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition myOptionsAnim) {
                if (loadImgListener == null || isActivityDestroy(context)) {
                    return;
                }
                loadImgListener.onResourceReady(resource, myOptionsAnim);
            }

            @Override
            public void onLoadFailed(Drawable title) {
                super.onLoadFailed(title);
                if (loadImgListener == null || isActivityDestroy(context)) {
                    return;
                }
                loadImgListener.onLoadFailed(title);
            }
        });
    }

    public void loadNoHoderImage(Context context, ImageView imageView, String loadUrl, RequestListener imageRequestListener) {
        if (isActivityDestroy(context)) {
            return;
        }
        // The request listener sees success or failure before the image is set. Its boolean return
        // decides, under Glide's listener contract, whether Glide's own handling still runs.
        Glide.with(context).load(loadUrl).apply(noHoderOpt).listener(imageRequestListener).into(imageView);
    }

    public void loadNoHoderImage(Context context, ImageView imageView, Uri loadUri, RequestListener imageRequestListener) {
        if (isActivityDestroy(context)) {
            return;
        }
        Glide.with(context).load(loadUri).listener(imageRequestListener).apply(noHoderOpt).into(imageView);
    }


    /*-------------------------svga------------------------*/

    /**
     * 加载本地资源 svga
     *
     * @param context
     * @param svgImage
     * @param image
     */
    public void loadAssetSVGA(final Context context, final SVGAImageView svgImage, final String image) {
        if (isHideSVGA) {
            return;
        }
        if (svgImage == null) {
            return;
        }
        // Marks the view as shown before decoding, so the completion only displays the animation
        // if nothing marked the view hidden in the meantime.
        makeSvgViewState(svgImage, true);
        // The parser is shared, so each call initializes it with this context and points its
        // downloader at the SVGA cache directory before decoding.
        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        resetCacheDownloader(svgaParser, createSVGACachePath(context));
        try {
            svgaParser.decodeFromAssets(image, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Completion is asynchronous, so a destroyed Activity or a view marked hidden
                    // since the call stops the display.
                    if (isActivityDestroy(context)) {
                        return;
                    }
                    if (!isSvgViewShowState(svgImage)) {
                        return;
                    }
                    SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                    svgImage.setImageDrawable(svgaDrawable);
                    svgImage.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }


    public void loadAssetSVGA(final Context context, final SVGAImageView svgImage, final String image,
                              SVGADrawable drawable, Callback<SVGADrawable> callback) {
        if (isHideSVGA) {
            return;
        }

        // A drawable built by an earlier call is reused directly, which skips the parse and does
        // not invoke the callback.
        if (drawable != null) {
            svgImage.setImageDrawable(drawable);
            svgImage.startAnimation();
            return;
        }
        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        resetCacheDownloader(svgaParser, createSVGACachePath(context));
        try {
            svgaParser.decodeFromAssets(image, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity SVGAVideoEntity) {
                    if (isActivityDestroy(context)) {
                        return;
                    }
                    SVGADrawable svgaDrawable = new SVGADrawable(SVGAVideoEntity);
                    // The callback receives the new drawable, and the caller can pass it back as
                    // drawable next time to skip decoding. Unlike the first overload, this one
                    // does not check the svg_stop_paly state.
                    if (callback != null) {
                        callback.onCallBack(svgaDrawable);
                    }
                    svgImage.setVisibility(View.VISIBLE);
                    svgImage.setImageDrawable(svgaDrawable);
                    svgImage.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }

    public void loadAssetSVGA(final Context context, final SVGAImageView svgImage, final String image,
                              final SVGACallback svgaCallback) {
        if (isHideSVGA) {
            return;
        }
        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        resetCacheDownloader(svgaParser, createSVGACachePath(context));
        try {
            svgaParser.decodeFromAssets(image, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (isActivityDestroy(context)) {
                        return;
                    }
                    SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                    svgImage.setVisibility(View.VISIBLE);
                    svgImage.setImageDrawable(svgaDrawable);
                    svgImage.startAnimation();
                    // The SVGACallback is attached after startAnimation has been called.
                    svgImage.setCallback(svgaCallback);
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            System.out.print(true);
        }
    }

    public void loadCacheHttpSVGAOrImg(Context context, SVGAImageView svgImage, final String svgUrl) {
        // Null or empty URLs do nothing. URLs ending in svga take the SVGA path with disk caching
        // and store time 1; any other URL is loaded by Glide as a plain image into the same view.
        if (TextUtils.isEmpty(svgUrl)) {
            return;
        }
        if (svgUrl.endsWith("svga")) {
            loadHttpSVGA(context, svgImage, svgUrl, -1, false, 1, false);
        } else {
            loadDefault(context, svgImage, svgUrl);
        }
    }

    /**
     * 缓存svga
     *
     * @param context
     * @param svgImage
     * @param svgUrl
     */
    public void loadCacheHttpSVGA(Context context, final SVGAImageView svgImage, final String svgUrl) {
        // These overloads differ only in defRes, where -1 means no fallback image, and in store
        // time. None of them uses the memory cache or compression.
        loadHttpSVGA(context, svgImage, svgUrl, -1, false, 1, false);
    }

    public void loadCacheHttpSVGA(Context context, final SVGAImageView svgImage, final String svgUrl, final int defRes) {
        loadHttpSVGA(context, svgImage, svgUrl, defRes, false, 1, false);
    }

    public void loadCacheHttpSVGA(Context context, final SVGAImageView svgImage, final String svgUrl, final int defRes, final int storeCacheTime) {
        loadHttpSVGA(context, svgImage, svgUrl, defRes, false, storeCacheTime, false);
    }

    /**
     * 快速缓存，使用内存缓存
     */
    public void loadFastCacheHttpSVGA(Context context, final SVGAImageView svgImage, final String svgUrl, final int defRes) {
        // The fast variants turn on the in-memory entity cache and pass store time 2.
        loadHttpSVGA(context, svgImage, svgUrl, defRes, true, 2, false);
    }

    /**
     * 快速缓存，使用内存缓存
     */
    public void loadFastCacheHttpSVGA(Context context, final SVGAImageView svgImage, final String svgUrl) {
        loadHttpSVGA(context, svgImage, svgUrl, -1, true, 2, false);
    }


    /**
     * @param context
     * @param svgImage
     * @param svgUrl     图片URl
     * @param defRes     默认图片
     * @param isUseMem   是否使用内存
     * @param storeTime
     * @param minCompile 是否压缩
     */
    private void loadHttpSVGA(Context context, SVGAImageView svgImage, final String svgUrl, final int defRes, final boolean isUseMem, int storeTime, boolean minCompile) {
        if (isHideSVGA) {
            return;
        }
        // Registers the store time and compress flag with SVGAInSimpleSizeUtil, under a key built
        // from the URL, before parsing starts.
        String cacheKey = SVGAInSimpleSizeUtil.Companion.get().buildCacheKey(svgUrl);
        SVGAInSimpleSizeUtil.Companion.get().putValue(cacheKey, storeTime);
        SVGAInSimpleSizeUtil.Companion.get().putCompress(cacheKey, minCompile);

        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        // The shared parser is initialized here with the application context, while the asset
        // methods pass the caller's context.
        svgaParser.init(context.getApplicationContext());
        //直接在这里保存tag
        svgImage.setTag(R.id.tag_img_cache, svgUrl);

        // The URL tag set just above is what onCompleteShowSVGA compares against svgUrl. If the
        // view is reused for another URL before this decode ends, the late result is dropped.
        resetCacheDownloader(svgaParser, createSVGACachePath(context));
        // With isUseMem, a live entity in the soft-reference map is shown at once, skipping both
        // parser and network. A reference the collector has cleared counts as a miss.
        if (isUseMem) {
            SVGAVideoEntity memCacheEntity = getSVGACache(svgUrl);
            if (memCacheEntity != null) {
                onCompleteShowSVGA(context, svgImage, svgUrl, memCacheEntity, true);
                LogUtils.v(TAG, "直接内存加载svga : " + svgUrl);
                return;
            }
        }
        try {
            // new URL throws for a malformed string, which leads to the catch below with the same
            // fallback as onError.
            svgaParser.decodeFromURL(new URL(svgUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The entity is cached in memory before the tag check in onCompleteShowSVGA
                    // runs, so it is kept even when this view has moved on to another URL.
                    if (isUseMem) {
                        //加入内存
                        putSVGACache(svgUrl, videoItem);
                    }
                    onCompleteShowSVGA(context, svgImage, svgUrl, videoItem);

                }

                @Override
                public void onError() {
                    // Clearing the tag makes display skip for this view. The fallback resource is
                    // shown only when defRes is not -1, and the disk cache file named for this URL
                    // is deleted.
                    svgImage.setTag(R.id.tag_img_cache, null);
                    LogUtils.v(TAG, "显示svga失败:" + svgUrl);
                    if (defRes != -1) {
                        svgImage.setImageResource(defRes);
                    }
                    removeSVGACache(context, svgUrl);
                }
            });
        } catch (Exception e) {
            // Unlike onError, this path also makes the view visible before applying the fallback.
            svgImage.setVisibility(View.VISIBLE);
            svgImage.setTag(R.id.tag_img_cache, null);
            if (defRes != -1) {
                svgImage.setImageResource(defRes);
            }
            removeSVGACache(context, svgUrl);
        }
    }

    public void loadCacheHttpSVGA(Context context, final String svgUrl, final LoadSVGAListener loadSVGAListener) {
        loadCacheHttpSVGA(context, svgUrl, loadSVGAListener, 1, false);
    }

    /**
     * Decodes without a view. The listener receives the entity, or just the URL on failure, and
     * that includes a malformed URL caught below. storeTime and minCompile are registered for the
     * URL the same way loadHttpSVGA does it.
     */
    public void loadCacheHttpSVGA(Context context, final String svgUrl, final LoadSVGAListener loadSVGAListener, int storeTime, boolean minCompile) {
        if (isHideSVGA) {
            return;
        }

        String cacheKey = SVGAInSimpleSizeUtil.Companion.get().buildCacheKey(svgUrl);
        SVGAInSimpleSizeUtil.Companion.get().putValue(cacheKey, storeTime);
        SVGAInSimpleSizeUtil.Companion.get().putCompress(cacheKey, minCompile);


        SVGAParser svgaParser = SVGAParser.Companion.shareParser();
        svgaParser.init(context);
        resetCacheDownloader(svgaParser, createSVGACachePath(context));
        try {
            svgaParser.decodeFromURL(new URL(svgUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    if (loadSVGAListener != null) {
                        loadSVGAListener.onComplete(svgUrl, videoItem);
                    }
                }

                @Override
                public void onError() {
                    LogUtils.v(TAG, "显示svga失败:" + svgUrl);
                    if (loadSVGAListener != null) {
                        loadSVGAListener.onError(svgUrl);
                    }
                }
            });
        } catch (Exception e) {
            if (loadSVGAListener != null) {
                loadSVGAListener.onError(svgUrl);
            }
        }
    }

    private void onCompleteShowSVGA(final Context context, final SVGAImageView svgImage, final String svgUrl, SVGAVideoEntity videoItem) {
        onCompleteShowSVGA(context, svgImage, svgUrl, videoItem, false);
    }

    private void onCompleteShowSVGA(final Context context, final SVGAImageView svgImage, final String svgUrl, SVGAVideoEntity videoItem, boolean isMem) {
        LogUtils.v(TAG, "成功加载svga onCompleteShowSVGA :" + svgUrl);
        // Display happens only while the Activity is alive and the view's tag still equals svgUrl.
        // A null tag means onError cleared it, or that loadHttpSVGA never set it on this view.
        if (isActivityDestroy(context)) {
            LogUtils.v(TAG, "页面销毁，停止加载 : " + svgUrl);
            return;
        }
        if (svgImage.getTag(R.id.tag_img_cache) == null) {
            LogUtils.v(TAG, "开始显示svga onCompleteShowSVGA : tagCacheUrl is null");
            return;
        }

        String tagCacheUrl = (String) svgImage.getTag(R.id.tag_img_cache);
        if (!TextUtils.equals(tagCacheUrl, svgUrl)) {
            LogUtils.v(TAG, "开始显示svga onCompleteShowSVGA : tagCacheUrl is other");
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem);
        svgImage.setVisibility(View.VISIBLE);
        svgImage.setImageDrawable(drawable);
        svgImage.startAnimation();
    }

    /**
     * The single downloader is created with the first path it receives, and its path is then set
     * again on every call because the path comes from each caller's context. It is attached to the
     * shared parser every time.
     */
    private void resetCacheDownloader(SVGAParser svgaParser, File diskCachePath) {
        if (fileDownloader == null) {
            fileDownloader = new SVGAFileDownloader(diskCachePath.toString());
        }
        fileDownloader.setCachePath(diskCachePath.toString());
        svgaParser.setFileDownloader(fileDownloader);
    }

    /**
     * 删除svga内存缓存
     */
    public static void clearSVGAMemoryCache() {
        // Static, so it empties the map shared by every instance. Each live entity has clearCache
        // called before its reference is cleared and the map is emptied.
        if (svgaCache.isEmpty()) {
            return;
        }
        // 遍历values，避免在访问顺序的LinkedHashMap上get导致并发修改异常
        for (SoftReference<SVGAVideoEntity> valueReference : svgaCache.values()) {
            if (valueReference.get() != null) {
                valueReference.get().clearCache();
            }
            valueReference.clear();
        }
        svgaCache.clear();
    }

    /**
     * 清除SVGA
     *
     * @param context
     * @param svgUrl
     */
    public boolean removeSVGACache(Context context, String svgUrl) {
        // Returns true only when a non-empty file named by the URL's MD5 existed and delete was
        // called. A missing or empty file gives false and is left in place.
        File mFileDir = createSVGACachePath(context);
        if (mFileDir == null) {
            return false;
        }
        File cacheFile = new File(mFileDir, getCacheFileKey(svgUrl));
        if (cacheFile.exists() && cacheFile.length() != 0) {
            cacheFile.delete();
            return true;
        }
        return false;
    }

    /**
     * 获取SVGA缓存大小
     *
     * @param context
     * @param svgUrl
     * @return
     */
    public long getSVGACacheSize(Context context, String svgUrl) {
        // Returns the length in bytes, or -1 when the directory is unavailable or the file is
        // missing or empty.
        File mFileDir = createSVGACachePath(context);
        if (mFileDir == null) {
            return -1;
        }
        File cacheFile = new File(mFileDir, getCacheFileKey(svgUrl));
        if (cacheFile.exists() && cacheFile.length() != 0) {
            return cacheFile.length();
        } else {
            return -1;
        }
    }

    /**
     * 判断SVGA本地缓存是否存在
     *
     * @param context
     * @param svgUrl
     * @return true让缓存存在
     */
    public boolean hasSVGACache(Context context, String svgUrl) {
        // A zero-length file counts as absent, which matches the checks in loadLiveAnimImage and
        // removeSVGACache.
        File mFileDir = createSVGACachePath(context);
        if (mFileDir == null) {
            return false;
        }
        File cacheFile = new File(mFileDir, getCacheFileKey(svgUrl));
        if (cacheFile.exists() && cacheFile.length() != 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * SVGA内存缓存，软引用
     */
    private static final int MAX_SVGA_CACHE_SIZE = 10;
    /**
     * The third constructor argument, true, makes this map access-ordered, so get moves an entry
     * to the end and the eldest entry is the least recently used. For example, when an 11th URL is
     * put, size becomes 11, which is more than 10, so the least recently used entity has
     * clearCache called and its entry is removed.
     */
    private static final Map<String, SoftReference<SVGAVideoEntity>>
            svgaCache = new LinkedHashMap<String, SoftReference<SVGAVideoEntity>>(MAX_SVGA_CACHE_SIZE, 0.75f, true) {
        @Override
        public boolean removeEldestEntry(Map.Entry<String, SoftReference<SVGAVideoEntity>> eldest) {
            if (size() > MAX_SVGA_CACHE_SIZE) {
                if (eldest.getValue() != null && eldest.getValue().get() != null) {
                    eldest.getValue().get().clearCache();
                }
                return true;
            }
            return false;
        }
    };

    public void putSVGACache(String key, SVGAVideoEntity value) {
        // The value is wrapped in a SoftReference, so the garbage collector may drop the entity
        // under memory pressure even though the key stays in the map.
        svgaCache.put(key, new SoftReference<>(value));
    }

    public SVGAVideoEntity getSVGACache(String key) {
        // Because the map is access-ordered, this get also marks the entry as recently used.
        SoftReference<SVGAVideoEntity> valueReference = svgaCache.get(key);
        // A cleared soft reference returns null just like a missing key, and the cleared entry
        // stays in the map.
        if (valueReference == null || valueReference.get() == null) {
            return null;
        }
        return valueReference.get();
    }

    public String getCacheFileKey(String svgUrl) {
        // Uses the same MD5 naming as loadLiveAnimImage and downSVGA, so all of them address one
        // file per URL.
        return MD5.MD5Encode(svgUrl);
    }

    /*-------------------------svga------------------------*/

    public static RequestOptions createRecommendOp(int placehold) {
        RequestOptions recommendOptions = new RequestOptions();
        // Placeholder, error and fallback all use the same resource, so loading, failure and a
        // null model all show it.
        recommendOptions = recommendOptions.centerCrop().placeholder(placehold).error(placehold).dontAnimate().fallback(placehold).dontAnimate();
        return recommendOptions;
    }


    /**
     * 加载文章图片
     *
     * @param context
     * @param imgView
     * @param loadUrl
     * @param exTopLeft
     * @param exTopRight
     * @param exBottomLeft
     * @param exBottomRight
     */
    public void loadArticleImag(Context context, ImageView imgView, String loadUrl, boolean exTopLeft, boolean exTopRight, boolean exBottomLeft, boolean exBottomRight) {
        if (isActivityDestroy(context)) {
            return;
        }
        // The radius is 6dp in pixels. The options keep a reference to this same transform object,
        // so the except-corner flags set on the next lines are seen when the load runs.
        CornerTransform transform = new CornerTransform(context, dip2px(context, 6));
        RequestOptions articleOptions = new RequestOptions().centerCrop().dontAnimate().transform(transform);
        transform.setExceptCorner(exTopLeft, exTopRight, exBottomLeft, exBottomRight);
        Glide.with(context).asBitmap().load(loadUrl).apply(articleOptions).into(imgView);
    }

    /**
     * Receives the outcome of loadWithCallBack, and only while the Activity is alive.
     */
    public interface LoadImgListener {
        void onResourceReady(Drawable resource, Transition myOptionsAnim);

        void onLoadFailed(Drawable title);
    }

    /**
     * 缩放图片，并且超出的部分剪切掉
     *
     * @param view
     * @param parent
     * @param imgFile
     */
    public void setSize(View view, ImageView parent, File imgFile, int min, int max) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixels are allocated. A file that cannot be decoded yields
        // -1 for both sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        setSize(view, parent, options.outWidth, options.outHeight, min, max);
    }

    /**
     * Uses the same sizing as loadImageAutoWidth on the given dimensions. Width follows the aspect
     * ratio at the view's layout height; a portrait image more than twice as tall as wide gets
     * min; landscape is capped at max; and every result is floored at min. A null view means
     * parent itself is resized, and parent always gets CENTER_CROP.
     */
    public void setSize(View view, ImageView parent, int imgW, int imgH, int min, int max) {
        if (view == null) {
            view = parent;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = imgH;
        int width = imgW;
        if (height > width) {
            //图片高度是宽度的2倍，底部切除，图片显示长度改为最小宽度
            if (height > width * 2) {
                lp.width = min;
                parent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                lp.width = width * lp.height / height;
                parent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            lp.width = width * lp.height / height;
            if (lp.width > max) {
                lp.width = max;
            }
            parent.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        if (lp.width < min) {
            lp.width = min;
        }

        view.setLayoutParams(lp);
    }


    public static Drawable getNinePatchDrawable(Bitmap bitmap, Context context) {
        //检测 bitmap 否是 NinePatch 的 Chunk 块
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
        Drawable drawable;
        //实例化 NinePatchDrawable/BitmapDrawable
        if (isNinePatch) {
            // A chunk from a compiled nine-patch resource gives a stretchable drawable. Any other
            // bitmap becomes a plain BitmapDrawable.
            drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, null,
                    null);
        } else {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }


    public static AppImageUtil self() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (self == null) {
            synchronized (AppImageUtil.class) {
                if (self == null) {
                    self = new AppImageUtil();
                }
            }
        }
        return self;
    }


    private static volatile AppImageUtil self;

    public static void saveImage(Bitmap bitmap, File fFile, int quality) {
        saveImage(bitmap, fFile, quality, true);
    }

    /**
     * Always writes JPEG, whatever the file's extension, at a quality from 0 to 100 passed to
     * Bitmap.compress. Missing parent directories are created, an existing file is replaced, and
     * on any failure the target is deleted. With recycl true the bitmap is recycled even when
     * saving failed, so the caller must not use it afterwards.
     */
    public static void saveImage(Bitmap bitmap, File fFile, int quality, boolean recycl) {
        try {
            File newFile = new File(fFile.getParent());
            if (!newFile.exists()) newFile.mkdirs();

            if (fFile.exists()) {
                fFile.delete();
                fFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(fFile);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    // A false result from compress is turned into an exception so that the catch
                    // deletes the file.
                    throw new IOException("compress returned false");
                }
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fFile.delete();
        }

        if (recycl)
            bitmap.recycle();
    }


    public Bitmap viewSaveToImage(View view) {
        // The view must already have a nonzero width and height, because createBitmap rejects
        // zero. The canvas is filled red first, so any area the view leaves transparent comes out
        // red. layout(0, 0, w, h) places the view at the bitmap's origin before it draws.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        int w = view.getWidth();
        int h = view.getHeight();
        int mW = w;
        int mH = h;
        Bitmap bmp = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.RED);
        view.layout(0, 0, w, h);
        view.draw(canvas);
        view.destroyDrawingCache();
        return bmp;

    }


    /**
     * 快速压缩
     * 简单、快速
     *
     * @param originalPath   原图的路径
     * @param compressedPath 压缩图的路径
     * @return
     */
    public File quickCompress(String originalPath, String compressedPath, boolean isSkip) {

        File file = new File(originalPath);
        // With isSkip set, a file of at most 200 KiB is returned unchanged.
        if (isSkip && file.length() <= 200 * 1024) {
            return file;
        }

        int[] wh = getImageSize(originalPath);
        int originWidth = wh[0];
        int originHeight = wh[1];

        final int MIN_SIZE = 1080;

        // Targets start at the original size, so an image with a short side of 1080 or less is
        // re-encoded at its own dimensions.
        int targetWidth = originWidth;
        int targetHeight = originHeight;
        // Only when the short side is above 1080 is the target scaled to a 1080 short side with
        // the aspect ratio kept. For example, 4000x3000 gives 4000*1080/3000 = 1440 by 1080. A
        // file that cannot be decoded reports -1x-1 and skips this step.
        if (Math.min(originWidth, originHeight) > MIN_SIZE) {


            if (originWidth >= originHeight) {
                //横图
                int radio = originWidth * 1080 / originHeight;
                targetWidth = radio;
                targetHeight = MIN_SIZE;
            } else {
                int radio = originHeight * 1080 / originWidth;
                targetHeight = radio;
                targetWidth = MIN_SIZE;
            }
        }

        // Only JPEG, PNG and WEBP sources are re-encoded; GIF and OTHER return the original file.
        ImageType imageType = getImageType(originalPath);
        //格式判读
        if (imageType == ImageType.JPEG || imageType == ImageType.PNG || imageType == ImageType.WEBP) {

            File compressedFileImage = new File(compressedPath);
            Bitmap img = BitmapFactory.decodeFile(originalPath);
            // extractThumbnail scales and center-crops the image to the target size. saveImage
            // writes the result as JPEG at quality 100 and recycles it. If saving failed, the
            // compressed file is missing and the original file is returned.
            saveImage(ThumbnailUtils.extractThumbnail(
                    img,
                    targetWidth,
                    targetHeight), compressedFileImage, 100);
            img.recycle();
            return compressedFileImage.exists() ? compressedFileImage : file;
        }
        return file;
    }

    /**
     * 获取图片的类型
     */
    public static ImageType getImageType(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // outMimeType comes from the header alone and is null when the file cannot be decoded,
        // which gives OTHER.
        String mimeType = options.outMimeType;

        if (TextUtils.isEmpty(mimeType)) {
            return ImageType.OTHER;
        } else {
            LogUtils.v(TAG, "getImageType:" + mimeType);
            if ("image/jpeg".equals(mimeType)) {
                return ImageType.JPEG;
            } else if ("image/png".equals(mimeType)) {
                return ImageType.PNG;
            } else if ("image/gif".equals(mimeType)) {
                return ImageType.GIF;
            } else if ("image/webp".equals(mimeType)) {
                return ImageType.WEBP;
            } else {
                return ImageType.OTHER;
            }
        }

    }

    /**
     * 快速压缩
     * 简单、快速
     *
     * @param originalPath   原图的路径
     * @param compressedPath 压缩图的路径
     * @return
     */
    public File quickSmallCompress(String originalPath, String compressedPath, boolean isSkip) {

        File file = new File(originalPath);
        // Follows the same flow as quickCompress, but with a 100 KiB skip threshold, a 540 short
        // side (twice MIN_SIZE) and JPEG quality 50.
        if (isSkip && file.length() <= 100 * 1024) {
            return file;
        }

        int[] wh = getImageSize(originalPath);
        int originWidth = wh[0];
        int originHeight = wh[1];

        final int MIN_SIZE = 270;

        int targetWidth = originWidth;
        int targetHeight = originHeight;
        // The test compares against 270, but the target short side is 540. For example, 4000x3000
        // gives 4000*540/3000 = 720 by 540, while a 400x300 image passes the test too and is
        // enlarged to 720 by 540.
        if (Math.min(originWidth, originHeight) > MIN_SIZE) {


            if (originWidth >= originHeight) {
                //横图
                int radio = originWidth * MIN_SIZE * 2 / originHeight;
                targetWidth = radio;
                targetHeight = MIN_SIZE * 2;
            } else {
                int radio = originHeight * MIN_SIZE * 2 / originWidth;
                targetHeight = radio;
                targetWidth = MIN_SIZE * 2;
            }
        }

        ImageType imageType = getImageType(originalPath);
        //格式判读
        if (imageType == ImageType.JPEG || imageType == ImageType.PNG || imageType == ImageType.WEBP) {

            File compressedFileImage = new File(compressedPath);
            Bitmap img = BitmapFactory.decodeFile(originalPath);
            saveImage(ThumbnailUtils.extractThumbnail(
                    img,
                    targetWidth,
                    targetHeight), compressedFileImage, 50);
            img.recycle();
            return compressedFileImage.exists() ? compressedFileImage : file;
        }
        return file;
    }

    /**
     * 获取本地图片大小
     *
     * @param path
     * @return
     */
    public static int[] getImageSize(String path) {
        // Decodes the header only. Width and height are -1 when the file cannot be decoded.
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }


    /**
     * 创建下载路径
     *
     * @return
     */
    public File createCachePath(Context context, String separator) {
        // Creates a single level under the app cache directory, since mkdir does not create
        // missing parents. Returns null when getCacheDir returns null.
        File cahcePath = context.getCacheDir();
        if (cahcePath != null) {
            LogUtils.i("缓存-下载目录:", cahcePath.getAbsolutePath() + "/");
            String filePath = cahcePath.getAbsolutePath() + "/" + separator;//suffix path
            File filesPath = new File(filePath);
            //创建路径
            if (!filesPath.exists()) {
                filesPath.mkdir();
            }
            return filesPath;
        }
        return null;
    }


    public File createSVGACachePath(Context context) {
        // Uses the files directory rather than the cache directory. Every SVGA cache lookup,
        // delete and download goes through this path.
        File cahcePath = context.getFilesDir();
        if (cahcePath != null) {
            String filePath = cahcePath.getAbsolutePath() + "/" + "svga";//suffix path
            File filesPath = new File(filePath);
            //创建路径
            if (!filesPath.exists()) {
                filesPath.mkdir();
            }
            return filesPath;
        }
        return null;
    }


    /**
     * Doubles the sample size while both half-dimensions, divided by it, still exceed the request,
     * so the decoded image stays at least as large as requested. For example, 4000x3000 for a
     * 1000x750 request gives halves of 2000x1500; 2000 > 1000 and 1500 > 750 give 2, then 2000/2 =
     * 1000 is not above 1000, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight,
                                            int inSampleSize) {
        if (src == null) return null;
        // Scales to exactly the requested size, so the aspect ratio changes whenever it differs
        // from the request. The source is recycled only when a new bitmap was created.
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    /**
     * 缩放图片 节省内存消耗
     *
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes in two passes: first the header only, to read the size, then a real decode at
        // the computed sample size. inJustDecodeBounds must be reset before the second pass, or
        // that decode would return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        //得到压缩的图片。
        Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, options);
        return createScaleBitmap(tempBitmap, reqWidth, reqHeight, options.inSampleSize);

    }


    public OkHttpClient getOkHttpClient() {
        // Creates the client on first use under the class lock, and later calls return the same
        // client.
        synchronized (AppImageUtil.class) {
            if (okHttpClient == null) {
                initDownOkhttp();
            }
        }
        return okHttpClient;
    }

    /**
     * 下载svga使用的OkHttpClient
     */
    private OkHttpClient okHttpClient;

    /**
     * 初始化okhttp
     */
    public void initDownOkhttp() {
        // Creates a client only when none exists yet. downSVGA calls this on its worker before
        // each download.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
    }

    public interface LoadSVGAListener {
        void onComplete(String url, SVGAVideoEntity svgaVideoEntity);

        void onError(String url);
    }

    /**
     * downSVGA calls this from its background task, with the URL that succeeded or failed.
     */
    public interface DownSVGAListener {
        void downError(String url);

        void downSuccess(String url);
    }


    /**
     * 下载svga
     *
     * @param context
     * @param url
     */
    public void downSVGA(final Context context, final String url, final DownSVGAListener listener) {

        //创建下载路径
        final File cachePath = createSVGACachePath(context);

        // The cache directory is resolved on the calling thread, and the download runs on the
        // executor from MddThreadExecutor.getInstance().
        MddThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initDownOkhttp();
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len = 0;
                try {
                    String cacheFileKey = MD5.MD5Encode(url);
                    // The file is named by the URL's MD5, the same name getCacheFileKey and
                    // loadLiveAnimImage use, so a finished download is what they will find.
                    File newfile = new File(cachePath, cacheFileKey);

                    Request request = new Request.Builder().url(url).get().build();

                    Response response = okHttpClient.newCall(request).execute();
                    // A non-2xx status is turned into an exception so that it takes the same error
                    // path as a network failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    fos = new FileOutputStream(newfile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is only logged, as a percentage of contentLength; for example,
                        // 1,024 of 4,096 bytes logs 25. The listener hears nothing until the end.
                        int progress = (int) (sum * 1.0f / total * 100);
                        LogUtils.v(TAG, "下载进度:" + progress);
                    }
                    fos.flush();
                    LogUtils.i("下载svga:" + cacheFileKey + " " + url);
                    // 下载完成
                    if (listener != null) {
                        listener.downSuccess(url);
                    }
                } catch (Exception e) {
                    // Once the output stream has been opened, a failure deletes the partial file,
                    // so the zero-length and existence checks elsewhere do not count it as cached.
                    // Both streams are closed in finally on every path.
                    if (fos != null) {
                        new File(cachePath, MD5.MD5Encode(url)).delete();
                    }
                    if (listener != null) {
                        listener.downError(url);
                    }
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    private static final int MIN_FILE_SIZE = 200 * 1024;
    private static final int MIN_SIZE = 1080;


    public interface DownImageCallBack {
        void loadSuccess(File file);

        void loadFailed();
    }

    public void downImg(Context context, String url, DownImageCallBack callBack) {
        // downloadOnly fetches the source into Glide's disk cache and yields the cached File, and
        // submit starts the request without a view. Both listener methods return false, so Glide's
        // normal handling continues after the callback.
        RequestBuilder<File> builder = Glide.with(context)
                .downloadOnly();
        builder.load(url);
        builder.listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.loadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.loadSuccess(resource);
                }
                return false;
            }
        });
        builder.submit();
    }

}
