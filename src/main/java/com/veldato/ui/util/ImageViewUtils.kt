/*
 * Extension helpers that start Glide loads into ImageViews and into a Leanback BackgroundManager.
 * Each helper first skips the work in layout preview, or when the owning Activity is finishing or
 * destroyed. The ImageView overloads share defaults (full disk caching, RGB_565, no hardware
 * bitmaps) and then add an optional placeholder, error image, extra options, transition and ready
 * callback. The background overloads size a bitmap target and pass the decoded bitmap to
 * BackgroundManager.setBitmap.
 */
package com.veldato.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.leanback.app.BackgroundManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.Utils

import com.veldato.ui.R

/**
 * Returns the application Context held by Utils, used as the fallback when callers pass no
 * Context.
 */
fun applicationContext(): Context {
    return Utils.getApp()
}

/**
 * 设置大背景图，图片地址为空时加载 [resId]
 */
fun BackgroundManager.glideBigBackground(
    context: Context?,
    imgUrl: String?,
    widthPixels: Int = -1,
    heightPixels: Int = -1,
    resId: Int = R.drawable.bg_default
) {
    // A null context falls back to the application context, which is not an Activity and so always
    // passes the check below.
    val safeContext = context ?: applicationContext()
    // Loading is skipped for a finishing or destroyed Activity, since Glide rejects requests for a
    // destroyed Activity.
    if (safeContext is Activity && safeContext.isFinishedOrDestoryed()) return

    // Null or empty URLs go straight to the resource overload, so resId is shown without a network
    // request.
    if (imgUrl.isNullOrEmpty()) {
        glideBigBackground(safeContext, resId)
    } else {
        // Only the transformed resource is cached on disk, at low priority; RGB_565 uses half the
        // memory per pixel of ARGB_8888.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .priority(Priority.LOW)
            .format(DecodeFormat.PREFER_RGB_565)
            .disallowHardwareConfig()

        val metrics = displaymetrics(safeContext)
        // A size of 0 or less means the display size: with the default -1 on a 1920x1080 display,
        // the target requests 1920x1080 and centerCrop fills it.
        val finalWidth = if (widthPixels <= 0) metrics.widthPixels else widthPixels
        val finalHeight = if (heightPixels <= 0) metrics.heightPixels else heightPixels

        // error(resId) shows the same fallback resource when the URL load fails.
        Glide.with(safeContext)
            .asBitmap()
            .load(imgUrl)
            .apply(options)
            .error(resId)
            .centerCrop()
            .into(object : SimpleTarget<Bitmap>(finalWidth, finalHeight) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Exceptions from setBitmap are logged with the full stack trace instead of
                    // escaping the Glide callback.
                    try {
                        this@glideBigBackground.setBitmap(resource)
                    } catch (e: Exception) {
                        LogUtils.e("backgroundManager", ThrowableUtils.getFullStackTrace(e))
                    }
                }
            })
    }
}

/**
 * 加载图片
 */
fun ImageView.glideLoad(
    resId: Int,
    placeholder: Int = 0
) {
    // isInEditMode is true in the layout editor preview, where no Glide load is started.
    if (!isInEditMode) {
        val activity = getActivityFromContext()
        // A view with no resolvable Activity still loads; only a finishing or destroyed Activity
        // stops it.
        if (activity == null || !activity.isFinishedOrDestoryed()) {
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig()
                .priority(Priority.IMMEDIATE) //优先加载图片

            val requestBuilder: RequestBuilder<Drawable> = Glide.with(this.context).load(resId).apply(options)
            // A placeholder id of 0 or below means no placeholder.
            if (placeholder > 0) {
                requestBuilder.placeholder(placeholder)
            }
            requestBuilder.into(this)
        }
    }
}

fun Activity.isFinishedOrDestoryed(): Boolean {
    return this.isFinishing || this.isDestroyed
}

/**
 * Null and already recycled bitmaps are left untouched, so repeated calls do nothing.
 */
private fun rceycleBitmap(bitmap: Bitmap?) {
    if (bitmap != null && !bitmap.isRecycled) {
        bitmap.recycle()
    }
}

private fun recycleImageViewBitMap(imageView: ImageView) {
    // The view must hold a non-null BitmapDrawable; any other drawable makes this cast throw.
    val bitmapDrawable = imageView.drawable as BitmapDrawable
    val bitmap = bitmapDrawable.bitmap
    rceycleBitmap(bitmap)
}

/**
 * 加载图片
 */
fun ImageView.glideLoad(
        drawable: Drawable?,
        placeholder: Drawable? = null
) {
    if (!isInEditMode) {
        val activity = getActivityFromContext()
        if (activity == null || !activity.isFinishedOrDestoryed()) {
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .priority(Priority.IMMEDIATE) //优先加载图片
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(this.context).load(drawable).apply(options)
            // A null placeholder leaves none set.
            if (placeholder != null) {
                requestBuilder.placeholder(placeholder)
            }

            requestBuilder.into(this)
        }
    }
}

/**
 * 设置大背景图（本地资源）
 */
fun BackgroundManager.glideBigBackground(
    context: Context?,
    resId: Int,
    widthPixels: Int = -1,
    heightPixels: Int = -1
) {
    val context = context ?: applicationContext()
    if (context is Activity && context.isFinishedOrDestoryed()) return

    // The sizing rule matches the URL overload: a value of 0 or less takes the display dimension.
    val metrics = displaymetrics(context)
    val width = if (widthPixels <= 0) metrics.widthPixels else widthPixels
    val height = if (heightPixels <= 0) metrics.heightPixels else heightPixels
    val options = RequestOptions().diskCacheStrategy(
        DiskCacheStrategy.RESOURCE
    )

    Glide.with(context).asBitmap()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .apply(options).load(resId).centerCrop().into(object :
            SimpleTarget<Bitmap>(width, height) {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Errors from setBitmap are logged rather than thrown.
                try {
                    this@glideBigBackground.setBitmap(resource)
                } catch (e: Exception) {
                    LogUtils.e("backgroundManager", ThrowableUtils.getFullStackTrace(e))
                }
            }
        })
}

/**
 * 加载网络图片
 */
@JvmOverloads
fun ImageView.glideLoad(
        imgUrl: String?,
        placeholder: Int = 0,
        error: Int = 0,
        requestOptions: BaseRequestOptions<*>? = null,
        transitionOptions: TransitionOptions<*, in Drawable>? = null,
        priority: Priority? = Priority.LOW,
        placeholderDrawable: Drawable? = null,
        onReady: (() -> Unit)? = null
) {
    if (!isInEditMode) {
        val activity = getActivityFromContext()
        if (activity == null || !activity.isFinishedOrDestoryed()) {
            // A null URL becomes an empty string, so Glide always receives a non-null model.
            val usedUrl = imgUrl ?: ""
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(this.context).load(usedUrl)

            // The defaults use the given priority, or LOW when it is null.
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(priority ?: Priority.LOW)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
            // Caller options are applied after the defaults, so any setting they include overrides
            // the default value.
            if (null == requestOptions) {
                requestBuilder.apply(options)
            } else {
                requestBuilder.apply(options).apply(requestOptions)
            }
            if (null != transitionOptions) {
                requestBuilder.transition(transitionOptions)
            }
            if (null != onReady) {
                // onReady runs only on a successful load; failures never call it.
                requestBuilder.addListener(ReadyRequestListener(onReady))
            }
            if (null != placeholderDrawable) {
                requestBuilder.placeholder(placeholderDrawable)
            }
            // A positive placeholder id is applied after placeholderDrawable; 0 means no
            // placeholder.
            if (placeholder > 0) {
                requestBuilder.placeholder(placeholder)
            }
            // A positive error id is shown when the load fails.
            if (error > 0) {
                requestBuilder.error(error)
            }

            requestBuilder.into(this)
        }
    }
}
