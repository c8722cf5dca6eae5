/*
 * A home-screen card for one scheduled episode, showing a release label, step-line segments,
 * cover, corner marker, score, episode number, title and a reservation button. bindData fills the
 * text and, unless only text is requested, loads the marker and cover. When the cover loads, its
 * dominant color is extracted off the main thread and then applied as the title and info-area
 * backgrounds on the main thread. While attached to a window the card listens on EventBus and
 * updates the button label when a ReservationEvent matches the item stored in its tag. onRecycled
 * clears images and backgrounds and cancels pending color work.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette

import app.device.coroutineScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import event.ReservationEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.R
import com.veldato.ralnono.data.param.OperationType
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.widget.MarqueeTextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The root itself is made non-focusable in init, so focus lands on child views of the inflated
 * layout, such as episodeInfo and scheduleBtn.
 */
class ScheduleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    private val onlineDate: TextView
    private val stepLineStart: View
    private val stepLineEnd: View
    private val ivScheduleCover: ShapeableImageView
    private val ivMarker: ImageView
    private val infoBg: View
    private val episodeScore: TextView
    private val episodeNum: TextView
    private val episodeTitle: MarqueeTextView
    private val scheduleBtn: TextView
    private val episodeInfo: TvConstraintLayout
    /**
     * Shared by episodeInfo and scheduleBtn. Both carry the same data tag, so a receiver tells
     * them apart by the view it is passed.
     */
    private var itemOnClickListener: OnClickListener? = null
    private var itemOnFocusChangeListener: OnFocusChangeListener? = null

    /**
     * Handle to the latest palette coroutine. It is cancelled when a newer cover arrives and in
     * onRecycled.
     */
    private var senPaletteColorJob: Job? = null
    /**
     * Keeps register and unregister to one call each across repeated attach and detach, since
     * EventBus rejects a second registration of the same subscriber.
     */
    private var isEventBusRegistered: Boolean = false

    private val argbEvaluator by lazy { ArgbEvaluator() }

    init {
        isFocusable = false
        isFocusableInTouchMode = false
        // attachToRoot is true, so the layout's children become direct children of this
        // ConstraintLayout; the findViewById calls below depend on this.
        LayoutInflater.from(context).inflate(R.layout.include_home_schedule_view, this, true)
        onlineDate = findViewById(R.id.onlineDate)
        stepLineStart = findViewById(R.id.stepLineStart)
        stepLineEnd = findViewById(R.id.stepLineEnd)
        ivScheduleCover = findViewById(R.id.ivScheduleCover)
        ivMarker = findViewById(R.id.ivMarker)
        infoBg = findViewById(R.id.infoBg)
        episodeScore = findViewById(R.id.episodeScore)
        episodeNum = findViewById(R.id.episodeNum)
        episodeTitle = findViewById(R.id.episodeTitle)
        scheduleBtn = findViewById(R.id.scheduleBtn)
        scheduleBtn.setFocusBorder(FocusBorderType.ButtonSmall)

        episodeInfo = findViewById(R.id.episodeInfo)

        // A fixed card size in dp-scaled pixels, set as a plain ViewGroup.LayoutParams that
        // carries only width and height.
        layoutParams =
            ViewGroup.LayoutParams(297.getDp(), 600.getDp())

        // Focus starts the title marquee and stops it on blur, then forwards to any external focus
        // listener.
        episodeInfo.setOnFocusChangeListener { v, hasFocus ->
            episodeTitle.setMarqueeStatus(hasFocus)
            itemOnFocusChangeListener?.onFocusChange(v, hasFocus)
        }
        episodeInfo.setOnClickListener {
            itemOnClickListener?.onClick(it)
        }
        // The button and the info area report to the same click listener.
        scheduleBtn.setOnClickListener {
            itemOnClickListener?.onClick(it)
        }
    }

    /**
     * isOnlyBindText refreshes text and layout without reloading images. isFirst and isLast decide
     * where the step line is cut off at the ends of the row.
     */
    fun bindData(
        recommend: ContentColumnsRsp.Recommend,
        isOnlyBindText: Boolean,
        isFirst: Boolean = false,
        isLast: Boolean = false
    ) {
        // The item is tagged on the root and on both clickable children. Click receivers read it
        // from the clicked view, and updateSubscribeStatus reads the root's tag.
        setTag(R.id.item_home_content_data_bean, recommend)
        episodeInfo.setTag(R.id.item_home_content_data_bean, recommend)
        scheduleBtn.setTag(R.id.item_home_content_data_bean, recommend)
        // 重置步骤线
        stepLineStart.layoutParams = if (stepLineStart.layoutParams is ConstraintLayout.LayoutParams) {
            (stepLineStart.layoutParams as ConstraintLayout.LayoutParams).apply {
                // ConstraintLayout treats 0 as PARENT_ID. A first card starts its line at
                // episodeInfo's start; every other card runs it from the parent edge to join the
                // previous card.
                startToStart = if (isFirst) R.id.episodeInfo else 0
            }
        } else {
            // Params of another type are replaced, keeping only width and height, with 0 where the
            // old params are null.
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    stepLineStart.layoutParams?.width ?: 0,
                    stepLineStart.layoutParams?.height ?: 0
                )
            ).apply {
                this.startToStart = if (isFirst) R.id.episodeInfo else 0
            }
        }

        stepLineEnd.layoutParams = if (stepLineEnd.layoutParams is ConstraintLayout.LayoutParams) {
            (stepLineEnd.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Mirrors the start line. A last card ends at episodeInfo's end; others run to the
                // parent's end (0 = PARENT_ID).
                endToEnd = if (isLast) R.id.episodeInfo else 0
            }
        } else {
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams(
                    stepLineEnd.layoutParams?.width ?: 0,
                    stepLineEnd.layoutParams?.height ?: 0
                )
            ).apply {
                this.endToEnd = if (isLast) R.id.episodeInfo else 0
            }
        }

        // A null or blank title falls back to the placeholder label.
        onlineDate.text =
            if (recommend.onlineTitle.isNullOrBlank()) "敬请期待" else recommend.onlineTitle
        val recommendMarkUrl = recommend.recommendMarkUrl
        // The marker shows only when showMark is exactly 1 and a non-blank URL exists.
        val showRecommendMark =
            recommend.showMark == 1 && !recommendMarkUrl.isNullOrBlank()
        ivMarker.visibility = if (showRecommendMark) VISIBLE else GONE
        episodeScore.visibility = if (recommend.isHideScore()) GONE else VISIBLE
        episodeScore.text = recommend.score
        episodeNum.text = recommend.showEpisodeNum
        episodeTitle.text = recommend.title
        // Status 1 shows the cancel label; any other value shows the reminder label.
        // updateSubscribeStatus uses the same mapping.
        scheduleBtn.text = if (recommend.reservationStatus == 1) "取消预约" else "预约提醒"

        // With isOnlyBindText true, whatever images were loaded before stay in place.
        if (!isOnlyBindText) {
            if (showRecommendMark) {
                Glide.with(context).load(recommend.recommendMarkUrl).into(ivMarker)
            }
            loadCoverImage(recommend.imgUrl())
        }

        //更新角标的边距
        recommend.cornerMargin?.let {
            // A null cornerMargin leaves the marker's margins as an earlier bind set them.
            ivMarker.layoutParams =
                if (ivMarker.layoutParams is ConstraintLayout.LayoutParams) {
                    (ivMarker.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = it.top
                        marginStart = it.left
                    }
                } else {
                    ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams(
                            ivMarker.layoutParams?.width ?: 0,
                            ivMarker.layoutParams?.height ?: 0
                        )
                    ).apply {
                        topMargin = it.top
                        marginStart = it.left
                    }
                }
        }
    }

    /**
     * Registration follows window attachment, so detached or off-screen cards receive no
     * reservation events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        safeEventBusRegister()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        safeEventBusUnregister()
    }

    /**
     * Glide.with(this) ties the request to this view. Loading into ivScheduleCover replaces any
     * earlier request on that target, so only the latest cover fires onResourceReady.
     */
    private fun loadCoverImage(coverUrl: String?) {
        Glide.with(this).asBitmap().load(coverUrl).listener(object :
            RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide handle the failure itself. No color work runs, so the
                // backgrounds keep their last values.
                return false
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // Drops the previous cover's color job so its result cannot follow this one.
                senPaletteColorJob?.cancel()
                // Palette reads a private copy taken here on the main thread, so Glide may
                // release or reuse its own bitmap while the colors are extracted.
                val paletteBitmap = if (resource != null && !resource.isRecycled) {
                    // An immutable ARGB_8888 copy. A recycled or null resource yields null and
                    // skips color extraction.
                    resource.copy(Bitmap.Config.ARGB_8888, false)
                } else {
                    null
                }
                // 从封面取色，再回到主线程设置标题和信息区背景
                senPaletteColorJob = this@ScheduleView.coroutineScope.launch(Dispatchers.IO) {
                    // Without a copy the backgrounds stay as they were.
                    if (paletteBitmap != null) {
                        // Transparent is the fallback that getDominantColor returns when Palette
                        // finds no dominant swatch.
                        var currentColor =
                            ContextCompat.getColor(
                                this@ScheduleView.context,
                                R.color.transparent
                            )
                        val dominantColor = Palette.from(paletteBitmap).generate().getDominantColor(currentColor)
                        // Only a real swatch is darkened, by a 10% blend toward black; each
                        // channel is scaled by 0.9, so a red of 200 becomes 180. A swatch equal to
                        // the fallback is treated as none.
                        val resultColor = if (dominantColor != currentColor) {
                            ColorUtils.blendARGB(dominantColor, Color.BLACK, 0.1f)
                        } else {
                            currentColor
                        }
                        // ArgbEvaluator interpolates alpha too. At 0.3 and 0.6 the color keeps
                        // about 70% and 40% of its opacity, giving the middle stops of the fade.
                        val gradient03Color =
                            argbEvaluator.evaluate(0.3f, resultColor, Color.TRANSPARENT) as Int
                        val gradient06Color = argbEvaluator.evaluate(0.6f, resultColor, Color.TRANSPARENT) as Int
                        // A child of the IO job, so cancelling senPaletteColorJob also cancels
                        // this UI update if it has not run yet.
                        launch(Dispatchers.Main) {
                            episodeTitle.setBackgroundColor(resultColor)
                            // Pairs a 10dp-rounded rectangle in the cover color with one in
                            // white_2 as a state-list drawable for the title.
                            val titleBg = ShapeTools.createFocusedStateListDrawable(
                                ShapeTools.createRectangle(context, resultColor, 0, 0, 10.getDp(), 10.getDp()),
                                ShapeTools.createRectangle(
                                    context,
                                    ContextCompat.getColor(context, R.color.white_2),
                                    0,
                                    0,
                                    10.getDp(),
                                    10.getDp()
                                )
                            )
                            ShapeTools.setBackgroundOfVersion(episodeTitle, titleBg)

                            // BOTTOM_TOP puts the first colors at the bottom. The cover color
                            // stays solid over the lower stops and fades to transparent at the
                            // top. The second gradient uses fixed white and black colors that do
                            // not depend on the cover.
                            val bg = ShapeTools.createFocusedStateListDrawable(
                                ShapeTools.createGradually(
                                    context, intArrayOf(
                                        resultColor,
                                        resultColor,
                                        gradient03Color,
                                        gradient06Color,
                                        Color.TRANSPARENT
                                    ), 0, GradientDrawable.Orientation.BOTTOM_TOP
                                ),
                                ShapeTools.createGradually(
                                    context, intArrayOf(
                                        ContextCompat.getColor(context, R.color.white_15),
                                        ContextCompat.getColor(context, R.color.white_15),
                                        ContextCompat.getColor(context, R.color.black_5),
                                        ContextCompat.getColor(context, R.color.black),
                                        Color.TRANSPARENT
                                    ), 0, GradientDrawable.Orientation.BOTTOM_TOP
                                )
                            )
                            ShapeTools.setBackgroundOfVersion(infoBg, bg)
                        }
                    }
                }
                // false lets Glide still set the bitmap into ivScheduleCover.
                return false
            }
        }).into(ivScheduleCover)
    }

    /**
     * Failures are swallowed and the flag stays false, so the next attach tries again.
     */
    private fun safeEventBusRegister() {
        if (!isEventBusRegistered) {
            try {
                EventBus.getDefault().register(this)
                isEventBusRegistered = true
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The flag is cleared only after a successful unregister, so a failed call is retried on the
     * next detach.
     */
    private fun safeEventBusUnregister() {
        if (isEventBusRegistered) {
            try {
                EventBus.getDefault().unregister(this)
                isEventBusRegistered = false
            } catch (_: Exception) {
            }
        }
    }

    fun getItemOnClickListener(): OnClickListener? {
        return itemOnClickListener
    }

    fun getItemOnFocusChangeListener(): OnFocusChangeListener? {
        return itemOnFocusChangeListener
    }

    /**
     * Resets the images and backgrounds to transparent drawables so a reused card does not show
     * the previous cover's colors while a new one loads. The EventBus registration is left to
     * detach.
     */
    fun onRecycled() {
        ivMarker.setImageDrawable(null)
        ivScheduleCover.setImageDrawable(null)
        infoBg.background = ContextCompat.getDrawable(context, R.drawable.bg_transparent)
        episodeTitle.background = ContextCompat.getDrawable(context, R.drawable.bg_transparent_20)
        episodeTitle.setMarqueeStatus(false)
        senPaletteColorJob?.cancel()
    }

    /**
     * The field is read at click time, so the listener may be set or replaced at any point after
     * construction.
     */
    fun setItemOnClickListener(itemOnClickListener: OnClickListener?) {
        this.itemOnClickListener = itemOnClickListener
    }

    fun setItemOnFocusChangeListener(itemOnFocusChangeListener: OnFocusChangeListener?) {
        this.itemOnFocusChangeListener = itemOnFocusChangeListener
    }

    /**
     * Delivered on the main thread because it writes to the button's text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSubscribeStatus(event: ReservationEvent) {
        // Before the first bind the tag is absent and the event is ignored.
        val recommend = getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend
        if (recommend != null) {
            if (recommend.columnContentId == event.data.columnContentId) {
                // Only successful reservations change state. A SCHEDULE operation sets status 1
                // and any other type sets 0. This mutates the bound Recommend itself, so a later
                // rebind from the same object shows the new status.
                if (event.data.reserveResult) {
                    recommend.reservationStatus =
                        if (event.data.type == OperationType.SCHEDULE.value) {
                            1
                        } else {
                            0
                        }
                    scheduleBtn.text = if (recommend.reservationStatus == 1) "取消预约" else "预约提醒"
                }
            }
        }
    }
}
