/*
 * Extension helpers for views: ImageView corner badges, a per-view coroutine scope, an
 * activity-finished check and debounced clicks. applyCornerMark and applyCornerUrl choose a
 * CornerMarkInfo, from CornerMarkStore or the ApkConfig fallback, and pass it to
 * applyCornerMarkInfo. applyCornerMarkInfo loads the image and pins the view to a start or end
 * edge. The coroutine scope is kept in a view tag until the view detaches.
 */
package app.device

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import androidx.core.view.ViewCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Values in CornerMarkStore win over ApkConfig. Only isVip == 1 selects the VIP mark, and any
 * other value selects the normal one.
 */
fun ImageView.applyCornerMark(isVip: Int, backupCornerUrl: String? = null) {
    val normalCornerMark = CornerMarkStore.normalCornerMark ?: ApkConfig.getFreeCornerMark()
    val vipCornerMark = CornerMarkStore.vipCornerMark ?: ApkConfig.getPayCornerMark()
    val cornerMark = if (isVip == 1) vipCornerMark else normalCornerMark

    applyCornerMarkInfo(cornerMark, backupCornerUrl)
}

/**
 * Hides the view when neither URL has text. Missing margins count as 0.
 */
fun ImageView.applyCornerMarkInfo(cornerMark: CornerMarkInfo?, backupCornerUrl: String? = null) {
    val cornerUrl = cornerMark?.cornerImgUrl
    if (cornerUrl.isNullOrBlank() && backupCornerUrl.isNullOrBlank()) {
        visibility = View.GONE
        return
    }
    val cornerMargin = cornerMark?.cornerMargin
    visibility = View.VISIBLE
    glideLoad(cornerUrl ?: backupCornerUrl)
    val left = cornerMargin?.left ?: 0
    val top = cornerMargin?.top ?: 0
    val right = cornerMargin?.right ?: 0
    val bottom = cornerMargin?.bottom ?: 0
    //left = 0的话,脚标定位在右侧
    var anchorEnd = false
    var anchorStart = false
    // Because && binds before ||, a side counts as unset when it is 0 or less and differs from its
    // opposite side. Example: left 0, right 8, top 4, bottom 4 sets only anchorEnd, so the end
    // branch applies an end margin of 8.
    if (left <= 0 && left != right || top <= 0 && top != bottom) {
        anchorEnd = true
    }
    if (right <= 0 && left != right || top <= 0 && top != bottom) {
        anchorStart = true
    }

    // All-zero margins take this start branch with zero margins. When both flags are set (for
    // example top 0, bottom 5), neither branch runs and the layout stays as it was.
    if (!anchorEnd) {
        // Params of any other type are replaced through reflection, keeping the width and height,
        // or 0 when there were no params.
        val layoutParams = layoutParams as? ConstraintLayout.LayoutParams ?: run {
            val width = this.layoutParams?.width ?: 0
            val height = this.layoutParams?.height ?: 0
            val constructor = ConstraintLayout.LayoutParams::class.java.getDeclaredConstructor(ViewGroup.LayoutParams::class.java)
            constructor.isAccessible = true
            constructor.newInstance(ViewGroup.LayoutParams(width, height))
        }
        // The start edge follows whatever topToTop anchors to, and -1 (UNSET) clears any earlier
        // end anchor.
        layoutParams.startToStart = layoutParams.topToTop
        layoutParams.endToEnd = -1
        layoutParams.setMarginStart(left)
        layoutParams.topMargin = top
        setLayoutParams(layoutParams)
    } else if (!anchorStart) {
        val layoutParams = layoutParams as? ConstraintLayout.LayoutParams ?: run {
            val width = this.layoutParams?.width ?: 0
            val height = this.layoutParams?.height ?: 0
            val constructor = ConstraintLayout.LayoutParams::class.java.getDeclaredConstructor(ViewGroup.LayoutParams::class.java)
            constructor.isAccessible = true
            constructor.newInstance(ViewGroup.LayoutParams(width, height))
        }
        layoutParams.startToStart = -1
        layoutParams.endToEnd = layoutParams.topToTop
        layoutParams.setMarginEnd(right)
        layoutParams.topMargin = top
        setLayoutParams(layoutParams)
    }
}

/**
 * Blank URLs are ignored. Otherwise the VIP mark's margins are reused with this image, or the
 * margins are 0 when there is no VIP mark.
 */
fun ImageView.applyCornerUrl(cornerUrl: String?) {
    if (!cornerUrl.isNullOrBlank()) {
        val cornerMark = CornerMarkStore.vipCornerMark ?: ApkConfig.getPayCornerMark()
        applyCornerMarkInfo(cornerMark?.copy(cornerImgUrl = cornerUrl), cornerUrl)
    }
}

inline val View.coroutineScope: CoroutineScope
    get() {
        var scope = getTag(R.id.coroutine_scope_view_tag) as? CoroutineScope
        if (!ViewCompat.isAttachedToWindow(this)) {
            LogUtils.w("Creating a CoroutineScope before ${this::class.java.name} attaches to a window. Coroutine jobs " +
                    "won't be canceled if the view has never been attached to a window.")
        }
        if (scope == null) {
            // SupervisorJob stops one failed child from cancelling the others. The work runs on
            // Dispatchers.IO.
            scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))
            setTag(R.id.coroutine_scope_view_tag, scope)
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                // Detaching cancels the scope, clears the tag and removes this listener,
                // so a later access builds a new scope.
                override fun onViewDetachedFromWindow(v: View) {
                    scope?.cancel()
                    setTag(R.id.coroutine_scope_view_tag,null)
                    removeOnAttachStateChangeListener(this)
                }
            })
        }
        return scope
    }

// 检查View是不是所在界面已经销毁
fun View.isActivityFinished() = if (this.context is AppCompatActivity) {
    (this.context as? AppCompatActivity)?.isFinishedOrDestoryed() == true
} else {
    // Contexts that are not an AppCompatActivity, including wrapped ones, always give false.
    false
}

fun View.setDebouncingClickListener(duration: Long, listener: View.OnClickListener) {
    ClickUtils.applyGlobalDebouncing(this, duration, listener)
}
