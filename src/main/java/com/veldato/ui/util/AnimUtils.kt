/*
 * Extension functions that animate views: one fades a view in or out and then applies the
 * requested visibility, and the rest scale a view up when focused and back when not. The scale
 * functions cache their ObjectAnimators in animMap, keyed by the view's hashCode and then by
 * R.id.anim_scale_focused or R.id.anim_scale_normal, and also store each one as a view tag under
 * the same id. The ...ByHasFocus variants choose the target scale from the focus flag, and the
 * ...ByViewHasFocus variants read the flag from the view itself.
 */
package com.veldato.ui.util

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.veldato.ui.R
import com.veldato.ui.focus.FocusDrawer
import java.util.WeakHashMap

fun View.animFadeVisibility(
    visibility: Int,
    duration: Long = 150,
    animationListener: Animation.AnimationListener? = null
) {
    // Any value other than View.VISIBLE counts as hiding, so both INVISIBLE and GONE fade from 1
    // to 0.
    val alpha = if (visibility == View.VISIBLE) {
        0f to 1f
    } else {
        1f to 0f
    }
    // The view is made visible first so a fade-out is seen; for example, with GONE it stays shown
    // while alpha drops to 0 and becomes GONE only at the end.
    this.visibility = View.VISIBLE
    AlphaAnimation(alpha.first, alpha.second).apply {
        this.duration = duration
        // Keeps the final alpha after the run so the view does not flash back before the listener
        // runs.
        fillAfter = true
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(anim: Animation) {
                animationListener?.onAnimationRepeat(anim)
            }

            override fun onAnimationEnd(anim: Animation) {
                // Clears the finished animation before applying the target visibility, so
                // fillAfter's alpha does not stay on the view.
                clearAnimation()
                this@animFadeVisibility.visibility = visibility
                animationListener?.onAnimationEnd(anim)
            }

            override fun onAnimationStart(anim: Animation) {
                animationListener?.onAnimationStart(anim)

            }

        })
    }.also {
        setAnimation(it)
        it.start()
    }
}

/**
 * Outer key is the view's hashCode; the inner map holds up to one animator per focus state id.
 */
private val animMap: WeakHashMap<Int, WeakHashMap<Int, ObjectAnimator>> by lazy {
    WeakHashMap()
}

fun View?.animScale(
    hasFocus: Boolean,
    toScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.let { view ->
        val anims = animMap[view.hashCode()] ?: WeakHashMap(2)
        val anim = (if (hasFocus) {
            // Reuses the cached animator for this state if there is one; otherwise one is built
            // with toScale.
            anims[R.id.anim_scale_focused] ?: VAnimFactory.createFocusedScaleAnim(view, toScale)
        } else {
            anims[R.id.anim_scale_normal] ?: VAnimFactory.createFocusedScaleAnim(view, toScale)
        }) as ObjectAnimator
        // Stops any view Animation, such as a running fade, before the property animator starts.
        view.clearAnimation()
        anim.duration = duration
        // The border is bound before start so it can follow the animator from its first frame.
        focusBorder?.bindAnim(anim)
        view.setTag(if (hasFocus) R.id.anim_scale_focused else R.id.anim_scale_normal, anim)
        anim.start()
        anims[if (hasFocus) R.id.anim_scale_focused else R.id.anim_scale_normal] = anim
        animMap[view.hashCode()] = anims
    }
}

fun View?.animScaleByHasFocus(
    hasFocus: Boolean,
    toScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.animScale(
        hasFocus,
        if (hasFocus) {
            // Focused views grow to toScale; unfocused ones return to 1.0, for example 1.1 when
            // focused and 1.0 when not.
            toScale
        } else {
            1.0f
        },
        duration,
        focusBorder
    )
}

fun View?.animScaleByViewHasFocus(
    toScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    // Takes the focus flag from the view's current state at the time of the call.
    this?.animScaleByHasFocus(
        this.hasFocus(),
        toScale,
        duration,
        focusBorder
    )
}

fun View?.animScale(
    hasFocus: Boolean,
    xScale: Float = 1.1f,
    yScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.let { view ->
        val anims = animMap[view.hashCode()] ?: WeakHashMap(2)
        val key = if (hasFocus) {
            R.id.anim_scale_focused
        } else {
            R.id.anim_scale_normal
        }
        // A new animator is always created here; cached ones are not reused.
        val anim = VAnimFactory.createFocusedScaleAnim(view, xScale, yScale) as ObjectAnimator
        view.clearAnimation()
        anim.duration = duration
        focusBorder?.bindAnim(anim)
        view.setTag(key, anim)
        anim.start()

        anims[key] = anim
        animMap[view.hashCode()] = anims
    }
}

fun View?.animScaleByHasFocus(
    hasFocus: Boolean,
    toXScale: Float = 1.1f,
    toYScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.animScale(
        hasFocus,
        if (hasFocus) {
            toXScale
        } else {
            1.0f
        },
        if (hasFocus) {
            toYScale
        } else {
            1.0f
        },
        duration,
        focusBorder
    )
}

fun View?.animScaleByViewHasFocus(
    xScale: Float = 1.1f,
    yScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.animScaleByHasFocus(
        this.hasFocus(),
        xScale,
        yScale,
        duration,
        focusBorder
    )
}

/**
 * Scales the view according to the given focus state instead of the view's own focus.
 */
fun View?.animScaleByViewHasFocus(
    hasFocus: Boolean,
    xScale: Float = 1.1f,
    yScale: Float = 1.1f,
    duration: Long = 200L,
    focusBorder: FocusDrawer? = null
) {
    this?.animScaleByHasFocus(
        hasFocus,
        xScale,
        yScale,
        duration,
        focusBorder
    )
}
