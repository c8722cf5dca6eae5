/*
 * Attaches focus-border and focus-scale settings to Android views through view tags, and builds
 * FocusDrawer instances for a ViewGroup. The border style is stored as a FocusBorderType tagValue
 * and read back with RoundRect as the fallback. The scale ratio defaults to 1.1. A drawer is kept
 * per view behind a WeakReference, so shake can redraw it during the animation through one shared
 * BoundaryShakeHelper.
 */
@file:JvmName("GlobalViewFocusBorderKt")

package com.veldato.ui.focus

import android.view.View
import android.view.ViewGroup
import com.veldato.ui.R
import java.lang.ref.WeakReference

/**
 * Created lazily on the first shake and shared by all views.
 */
private val boundaryShakeHelper by lazy {
    BoundaryShakeHelper()
}

fun View.setFocusBorder(focusBorderType: FocusBorderType? = FocusBorderType.RoundRect) {
    // A null type stores a null tag, which getFocusBorderType then reads as RoundRect.
    setTag(R.id.global_shadow_border_tag, focusBorderType?.tagValue)
}

fun View.getFocusBorderType(): FocusBorderType {
    return getTag(R.id.global_shadow_border_tag).let { FocusBorderType.tagOf(it) } ?: FocusBorderType.RoundRect
}

fun View.hasFocusBorder(focusBorderType: FocusBorderType): Boolean {
    // The disable check runs first, so a view tagged with the matching type still reports false
    // while its border is disabled.
    if (isDisableFocusBorder()) {
        return false
    }
    return getFocusBorderType() == focusBorderType
}

fun View.isDisableFocusBorder(): Boolean {
    // Compares with true, so a missing tag or a false tag counts as not disabled.
    val tagDisable = getTag(R.id.global_disable_shadow_border_tag) == true
    if (tagDisable) {
        return true
    }
    
    // A disabled ancestor disables the border for the whole subtree
    return (parent as? View)?.isDisableFocusBorder() == true
}

fun View.disableFocusBorder() {
    setTag(R.id.global_disable_shadow_border_tag, true)
}

fun View.enableFocusBorder() {
    setTag(R.id.global_disable_shadow_border_tag, false)
}

fun View.setFocusScaleRatio(ratio: Float = 1.1f) {
    setTag(R.id.global_focus_scale_tag, ratio)
}

fun View.getFocusScaleRatio(): Float {
    // A missing tag or a non-Float tag reads as 1.1.
    return getTag(R.id.global_focus_scale_tag) as? Float ?: 1.1f
}

fun View.canFocusScale() : Boolean {
    // A ratio of 1 or less means no scaling; for example, setFocusScaleRatio(1f) makes this false
    // even when scaling is enabled.
    return getFocusScaleRatio() > 1 && !isDisableFocusScale()
}

private fun View.isDisableFocusScale(): Boolean {
    val tagDisable = getTag(R.id.global_disable_focus_scale_tag) == true
    if (tagDisable) {
        return true
    }

    // A disabled ancestor disables scaling for the whole subtree
    return (parent as? View)?.isDisableFocusScale() == true
}

fun View.disableFocusScale() {
    setTag(R.id.global_disable_focus_scale_tag, true)
}

fun View.enableFocusScale() {
    setTag(R.id.global_disable_focus_scale_tag, false)
}

fun ViewGroup.getFocusDrawer(
    focusBorderType: FocusBorderType,
    alphaAnimEnable: Boolean = false,
    enableFilter: Boolean = true
): FocusDrawer {
    // Maps each border type to its drawable and passes this ViewGroup to FocusDrawer.
    return FocusDrawer(when(focusBorderType){
        FocusBorderType.RoundRect -> R.drawable.bg_shadow_round_rectangle_10_12
        FocusBorderType.BlueRoundRect -> R.drawable.bg_shadow_round_rectangle_blue_10
        FocusBorderType.ButtonBig -> R.drawable.bg_shadow_round_button_116
        FocusBorderType.ButtonMiddle -> R.drawable.bg_shadow_round_button_72
        FocusBorderType.ButtonSmall -> R.drawable.bg_shadow_round_button_60
        FocusBorderType.WhiteBorder0 -> R.drawable.border_radius_0
        FocusBorderType.WhiteBorder10 -> R.drawable.border_radius_10
        FocusBorderType.WhiteBorder30 -> R.drawable.border_radius_30
        FocusBorderType.WhiteBorder36 -> R.drawable.border_radius_36
        FocusBorderType.WhiteBorder58 -> R.drawable.border_radius_58
    },this).apply {
        setAlphaAnimEnable(alphaAnimEnable)
        // With the filter on, the predicate is true only for views whose border type equals
        // focusBorderType and whose border is not disabled.
        if (enableFilter) {
            setViewFilter {
                it.hasFocusBorder(focusBorderType)
            }
        }
    }
}

/**
 * Stores nothing when focusDrawer is null. Otherwise the drawer is held weakly, so the tag does
 * not keep it alive.
 */
fun View.setDrawerWeakReference(focusDrawer: FocusDrawer?) = focusDrawer?.let {
    setTag(R.id.global_focus_drawer_weak_reference_tag, WeakReference(it))
}

fun View.clearDrawerWeakReference() {
    getTag(R.id.global_focus_drawer_weak_reference_tag).let {
        it as? WeakReference<*>
    }?.also {
        // Clears the reference before dropping the tag, so a copy of this WeakReference already
        // read elsewhere also yields null.
        it.clear()
    }
    setTag(R.id.global_focus_drawer_weak_reference_tag, null)
}

fun View.shake(horizontal: Boolean = true) {
    // Resolves to null if no drawer was stored or it has been collected. The shake still runs,
    // just without redraws.
    val focusDrawer = getTag(R.id.global_focus_drawer_weak_reference_tag).let {
        it as? WeakReference<*>
    }?.get() as? FocusDrawer
    // Set on every call because one helper is shared by all views.
    boundaryShakeHelper.setShakeAnimUpdateListener {
        focusDrawer?.invalidateDrawable()
    }
    boundaryShakeHelper.shakeView(this, horizontal)
}
