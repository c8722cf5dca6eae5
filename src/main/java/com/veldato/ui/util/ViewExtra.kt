package com.veldato.ui.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.ui.R
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Walks the wrapped contexts of this view and returns the hosting activity, or null.
 */
fun View.getActivityFromContext(): AppCompatActivity? {
    var ctx = context
    // A context that is not a wrapper ends the walk with null.
    while (ctx is ContextWrapper) {
        // The walk stops at the first Activity; a plain Activity (e.g. AdJumpActivity) gives null.
        if (ctx is Activity) return ctx as? AppCompatActivity
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Walks the wrapped contexts of this view and returns the support FragmentManager
 * of the first AppCompatActivity found, or null.
 */
fun View.getFragmentManager(): FragmentManager? {
    var ctx = context
    while (ctx is ContextWrapper) {
        // A plain Activity does not end the walk: the loop moves on to its base context, which
        // normally ends in null.
        if (ctx is AppCompatActivity) return ctx.supportFragmentManager
        ctx = ctx.baseContext
    }
    return null
}

/** Text size of this TextView in pixels. */
var TextView.pxTextSize: Int
    get() = textSize.toInt()
    set(value) = setTextSize(TypedValue.COMPLEX_UNIT_PX, value.toFloat())

/** Removes any gradient shader and applies a single text color. */
fun TextView.resetTextColor(color: Int) {
    // The paint shader takes precedence over the text color, so it must be cleared first or a
    // previous gradient stays visible.
    paint.shader = null
    setTextColor(color)
}

/** Two-color gradient spanning the text width and text size. */
fun TextView.setGradientTextColor(startColor: Int, endColor: Int) {
    // The gradient is fixed to the width of the text at call time, so it has to be applied again
    // after the text or size changes. For example, text measuring 200px at a size of 40px gets a
    // diagonal gradient from (0,0) to (200,40), and CLAMP keeps the end colors beyond that.
    val width = paint.measureText(text.toString())
    paint.shader = LinearGradient(0f, 0f, width, textSize, startColor, endColor, Shader.TileMode.CLAMP)
}

/** Three-color gradient with gold default colors. */
fun TextView.setGradientTextColorDef(
    startColor: Int = Color.parseColor("#F7E2BC"),
    centerColor: Int = Color.parseColor("#D8B173"),
    endColor: Int = Color.parseColor("#D8B173"),
    centerPosition: Float = 0.5f,
) {
    val width = paint.measureText(text.toString())
    paint.shader = LinearGradient(
        0f, 0f, width, textSize,
        intArrayOf(startColor, centerColor, endColor),
        floatArrayOf(0f, centerPosition, 1f),
        Shader.TileMode.CLAMP
    )
}

/** True if this view is the given parent or lies below it in the view tree. */
fun View?.isDescendantOf(parent: ViewGroup): Boolean {
    var current = this
    while (current != null) {
        if (current == parent) return true
        val potentialParent = current.parent
        // The top of a view tree has a parent that is not a View, so the walk ends there and
        // returns false.
        current = if (potentialParent is View) potentialParent else null
    }
    return false
}

/** Recursively checks whether the given view is part of this hierarchy. */
fun ViewGroup.isViewInHierarchy(view: View): Boolean {
    if (this === view) return true
    // This is a depth-first search, so the recursion goes as deep as the tree does.
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        when {
            child === view -> return true
            child is ViewGroup && child.isViewInHierarchy(view) -> return true
        }
    }
    return false
}

/** Loads a font file directly from the assets folder. */
private fun TextView.loadFontFromAssets(context: Context, assetPath: String) {
    try {
        // The typeface is assigned only if the asset loads; on failure the error is logged and the
        // current font is kept.
        typeface = Typeface.createFromAsset(context.assets, assetPath)
        Log.d("TextViewExt", "Font loaded from assets: $assetPath")
    } catch (e: Exception) {
        Log.e("TextViewExt", "Error loading font from assets: $assetPath", e)
        LogUtils.d("TextViewExt", "Error loading font from assets: $assetPath", e)
    }
}

/** Applies the number font from assets. */
fun TextView.loadNumFontFromAssets(context: Context) {
    try {
        typeface = Typeface.createFromAsset(context.assets, "fonts/ystnumber.ttf")
        Log.d("TextViewExt", "Num font loaded from assets")
        LogUtils.d("TextViewExt", "Num font loaded from assets")
    } catch (e: Exception) {
        Log.e("TextViewExt", "Error loading Num font from assets", e)
        LogUtils.d("TextViewExt", "Error loading Num font from assets", e)
    }
}

/** Applies the SYST font from assets. */
fun TextView.loadSYSTFontFromAssets(context: Context) {
    try {
        typeface = Typeface.createFromAsset(context.assets, "fonts/syzt.ttf")
        Log.d("TextViewExt", "SYST font loaded from assets")
        LogUtils.d("TextViewExt", "SYST font loaded from assets")
    } catch (e: Exception) {
        Log.e("TextViewExt", "Error loading SYST font from assets", e)
        LogUtils.d("TextViewExt", "Error loading SYST font from assets", e)
    }
}

/** Applies a font file from the given assets path. */
fun TextView.setFont(context: Context, fontAssetPath: String) {
    // Unlike the other loaders, a missing or unreadable asset throws to the caller here.
    typeface = Typeface.createFromAsset(context.assets, fontAssetPath)
}

/** Applies the number font resource, falling back to the assets copy. */
fun TextView.setNumFont(context: Context) {
    try {
        val customFontLoader = ResourcesCompat.getFont(context, R.font.ystnumber)
        if (customFontLoader != null) {
            typeface = customFontLoader
        } else {
            Log.e("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.ystnumber)} could not be retrieved.")
            loadFontFromAssets(context, "fonts/ystnumber.ttf")
        }
    } catch (e: Resources.NotFoundException) {
        Log.e("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.ystnumber)} not found.", e)
        LogUtils.d("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.ystnumber)} not found.", e)
        loadFontFromAssets(context, "fonts/ystnumber.ttf")
    } catch (e: Exception) {
        Log.e("TextViewExt", "Unexpected error while setting font.", e)
        loadFontFromAssets(context, "fonts/ystnumber.ttf")
    }
}

/**
 * Applies the number font resource; if loading it throws, tries the assets copy
 * and keeps the current font when that fails too.
 */
fun TextView.setNumFontSafe() {
    // Only a thrown failure reaches the assets fallback; a null result leaves the current typeface
    // unchanged and logs nothing.
    runCatching { ResourcesCompat.getFont(context, R.font.ystnumber) }
        .onSuccess { loaded ->
            if (loaded != null) {
                typeface = loaded
            }
        }
        .onFailure {
            runCatching {
                typeface = Typeface.createFromAsset(context.assets, "fonts/ystnumber.ttf")
            }.onFailure { e ->
                Log.e("TextViewExt", "load num font failed \u2192 default system font", e)
            }
        }
}

/** Applies the SYST font resource, falling back to the assets copy. */
fun TextView.setSYSTFont(context: Context) {
    try {
        val customFontLoader = ResourcesCompat.getFont(context, R.font.syzt)
        if (customFontLoader != null) {
            typeface = customFontLoader
        } else {
            Log.e("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.syzt)} could not be retrieved.")
            LogUtils.d("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.syzt)} could not be retrieved.")
            loadFontFromAssets(context, "fonts/syzt.ttf")
        }
    } catch (e: Resources.NotFoundException) {
        Log.e("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.syzt)} not found.", e)
        LogUtils.d("TextViewExt", "Font resource ID #${Integer.toHexString(R.font.syzt)} not found.", e)
        loadFontFromAssets(context, "fonts/syzt.ttf")
    } catch (e: Exception) {
        Log.e("TextViewExt", "Unexpected error while setting font.", e)
        loadFontFromAssets(context, "fonts/syzt.ttf")
    }
}

/** Applies a text color from a color resource id. */
fun TextView.setTextColorById(colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))

/** Three-color gradient spanning the text width and text size. */
fun TextView.setGradientTextColor(
    startColor: Int,
    centerColor: Int,
    endColor: Int,
    centerPosition: Float = 0.5f
) {
    // Gradient positions must ascend, so centerPosition belongs in 0..1.
    val width = paint.measureText(text.toString())
    paint.shader = LinearGradient(
        0f, 0f, width, textSize,
        intArrayOf(startColor, centerColor, endColor),
        floatArrayOf(0f, centerPosition, 1f),
        Shader.TileMode.CLAMP
    )
}
