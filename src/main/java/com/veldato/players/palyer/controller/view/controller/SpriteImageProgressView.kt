/*
 * Shows a strip of thumbnail frames cut from one sprite sheet, scrolled to match a playback
 * position. setInfos stores the sheet layout and, for a new valid URL, clears the old sprite and
 * asks Glide for the file. prepareImageDecoder then builds a region decoder and fills the adapter
 * with frame indices. Each bind either reuses a cached frame or queues a decode, and one coroutine
 * drains that queue newest-first. loadGeneration is bumped on every reload or clear, so any
 * callback, queued request or decode carrying an older value is dropped.
 */
package com.veldato.players.palyer.controller.view.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.veldato.common.utils.SpUtils
import com.veldato.players.R
import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.ui.tvlayout.getDp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import kotlin.math.abs

/**
 * 进度条时间上方的预览图展示控件
 */
class SpriteImageProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalGridView(context, attrs) {

    /**
     * enable is shared by every instance. Once the low-memory path sets it to false, later
     * setInfos calls release and return, because nothing in this class sets it back to true.
     */
    companion object {
        var enable: Boolean = true
        private const val TAG = "SpriteImageProgressView"
        private const val PREFETCH_RADIUS = 2
        /**
         * This is a soft bound: trimming only drops unbound prefetches far from the selection, so
         * bound requests can keep the queue above it.
         */
        private const val MAX_PENDING_REQUESTS = 8
        private const val DURATION_UPDATE_THROTTLE_MS = 60L
        /**
         * These sizes are in KB to match sizeOf. A 192x108 RGB_565 frame at sample 1 is 41472
         * bytes, which counts as 40, so about 25 frames fit in 1024. At sample 2 it is 96x54,
         * which counts as 10, so about 51 fit in 512.
         */
        private const val LOW_MEMORY_CACHE_KB = 512
        private const val NORMAL_CACHE_KB = 1024

        private const val KEY_LOWMEM_OPT_ENABLE = "player_lowmem_opt_enable"
        private const val KEY_LOWMEM_SPRITE_DISABLE_ENABLE = "player_lowmem_sprite_disable_enable"

        /**
         * Only a true result is latched, so a device reported above 1G is checked again on every
         * call.
         */
        @Volatile
        private var lowMemoryDetected: Boolean = false

        fun isLowMemoryDevice(context: Context): Boolean {
            if (lowMemoryDetected) return true
            if (DevicesInfoUtils.isMemoryBelow1G(context.applicationContext)) {
                lowMemoryDetected = true
            }
            return lowMemoryDetected
        }

        /**
         * 统一判断：是否应自动关闭缩略图精灵图（依赖总开关）。
         * 返回 true 表示应该自动关闭（依旧用 release 关闭）。
         */
        private fun isLowMemSpriteAutoDisabled(context: Context): Boolean {
            if (!isLowMemoryDevice(context)) return false
            // Both keys default to true when unset, so a low-memory device turns sprites off
            // unless either switch has been stored as false.
            val spOpt = SpUtils.getBooleanCompat(KEY_LOWMEM_OPT_ENABLE, true)
            if (!spOpt) return false
            return SpUtils.getBooleanCompat(KEY_LOWMEM_SPRITE_DISABLE_ENABLE, true)
        }
    }

    private var imageUrl: String? = null
    private var totalDuration: Int = 0
    /**
     * Held weakly. Its key increment is set to getSeekStepMs, and its progress is read as a
     * position in ms when the decoder becomes ready.
     */
    var seekBar: WeakReference<SeekBar>? = null
    /**
     * 0 means each frame spans spanNum seconds; any other value means each frame spans spanNum
     * percent of totalDuration.
     */
    private var spanType: Int = 0
    // 单帧尺寸，用于切片
    private var spriteWidth: Int = 192
    private var spriteHeight: Int = 108
    private var spanNum: Int = 10
    /**
     * Number of frame columns per row of the sheet, used to locate a frame's rectangle.
     */
    private var spanCount: Int = 10
    private var totalCount: Int = 10
    // 边框
    private val borderRect: Rect = Rect()
    private val borderPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = getDp(2).toFloat()
        }
    }

    /**
     * Swapped, recycled and decoded only under decoderLock, so a recycle cannot run while
     * decodeRegion is using it on the IO thread.
     */
    private var regionDecoder: BitmapRegionDecoder? = null
    private val decoderLock = Any()

    private var coroutineScope: CoroutineScope? = null
    /**
     * The single consumer of pendingDecodeRequests; a new one starts only when this one is
     * finished or gone.
     */
    private var decodeJob: Job? = null
    @Volatile
    private var isDecoderReady = false

    /** 切换图源时递增，用于丢弃旧解码结果，避免串图 */
    @Volatile
    internal var loadGeneration: Int = 0

    /**
     * Guarded by synchronizing on itself. Requests are added and taken at the tail, so the newest
     * request is served first.
     */
    private val pendingDecodeRequests = ArrayDeque<DecodeRequest>()

    private var requestManager: RequestManager? = null
    private var imageRequest: FutureTarget<*>? = null

    private val presenter by lazy { SpriteImagePresenter() }
    /**
     * Items are Int frame indices in the range 0 until totalCount.
     */
    private val imageAdapter by lazy { ArrayObjectAdapter(presenter) }
    private val bridgeAdapter by lazy { ItemBridgeAdapter(imageAdapter) }

    // 低内存设备使用更小的帧缓存，按 KB 计算占用
    private val frameCache by lazy(LazyThreadSafetyMode.NONE) {
        val maxSizeKb = if (isLowMemoryDevice(context)) LOW_MEMORY_CACHE_KB else NORMAL_CACHE_KB
        object : LruCache<Int, Bitmap>(maxSizeKb) {
            /**
             * Integer division makes any frame under 1024 bytes count as 0 toward the limit.
             */
            override fun sizeOf(key: Int, value: Bitmap): Int = value.byteCount / 1024
        }
    }

    /**
     * -1 means no position is waiting for updateDurationRunnable.
     */
    private var pendingDuration: Long = -1L
    private var lastDurationUpdateTime: Long = 0L

    private val updateDurationRunnable: Runnable = Runnable {
        val d = pendingDuration
        // Resetting pendingDuration here lets a later updateCurrentDuration post a fresh value.
        if (d < 0L) return@Runnable
        pendingDuration = -1L
        lastDurationUpdateTime = SystemClock.uptimeMillis()
        applyDurationUpdate(d)
    }

    init {
        // The strip never takes focus. WINDOW_ALIGN_NO_EDGE keeps the selected item at the
        // alignment point even for the first and last frames, under the centred border.
        isFocusable = false
        isFocusableInTouchMode = false
        adapter = bridgeAdapter
        windowAlignment = WINDOW_ALIGN_NO_EDGE
        clipToPadding = false
        setPadding(getDp(63), 0, getDp(63), 0)
        setItemSpacing(getDp(20))
        pendingDuration = -1L
    }

    /**
     * A data class, so tag comparisons use value equality: rebinding the same index in the same
     * generation gives an equal token.
     */
    internal data class ImageBindToken(
        val generation: Int,
        val index: Int
    )

    /**
     * A null bindToken marks a prefetch, which only fills the cache and never sets an image.
     */
    internal data class DecodeRequest(
        val generation: Int,
        val index: Int,
        val bindToken: ImageBindToken?,
        val imageViewRef: WeakReference<ImageView>?
    )

    /**
     * With spanType 0 and spanNum 10, a space is 10000 ms, so duration 25000 gives index 2. The
     * index is clamped to the last frame, and nothing happens if the frame is already selected.
     */
    private fun applyDurationUpdate(duration: Long) {
        val spriteTimeSpace = getSpriteTimeSpace()
        if (spriteTimeSpace <= 0) return
        val index = (duration / spriteTimeSpace).toInt().coerceAtMost(totalCount - 1)
        if (selectedPosition == index) return
        selectedPosition = index
        prefetchAroundPosition(index)
    }

    /**
     * 仅用于释放资源，不负责开关判定。
     */
    private fun clearCurrentSprite(clearUrl: Boolean) {
        // Bumped first so coroutines and Glide callbacks still in flight see a mismatch and
        // discard their results.
        loadGeneration++
        requestManager?.clear(imageRequest)
        imageRequest = null

        // 取消任务（协程）
        decodeJob?.cancel()
        decodeJob = null

        synchronized(pendingDecodeRequests) {
            pendingDecodeRequests.clear()
        }

        // Clearing tags makes processDecodeRequest skip old views even if a decode for them
        // finishes later.
        clearVisibleImageTargets()
        imageAdapter.setItems(emptyList<Int>(), null)
        // The cache is keyed only by index, so frames from the old sheet would otherwise show for
        // the new one.
        frameCache.evictAll()

        // Under the lock so recycling waits for any decodeRegion in progress.
        synchronized(decoderLock) {
            isDecoderReady = false
            regionDecoder?.let { if (!it.isRecycled) it.recycle() }
            regionDecoder = null
        }

        // setInfos passes false because it has already stored the new URL.
        if (clearUrl) {
            imageUrl = null
        }
    }

    private fun clearVisibleImageTargets() {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            child.tag = null
            child.findViewById<ImageView>(R.id.spriteImage)?.let { target ->
                target.tag = null
                target.setImageDrawable(null)
            }
        }
    }

    /**
     * 创建用于区域解码的 Options。
     * - 统一使用 RGB_565，降低每帧内存开销
     * - 低内存设备或帧尺寸不小于 320x180 时按 1/2 采样
     */
    private fun createDecodeOptions(): BitmapFactory.Options {
        // Sample 1 needs a normal device and both dimensions under their limits. 192x108 decodes
        // at 1, but 320x100 decodes at 2 because the width alone reaches 320.
        val sampleSize = if (!isLowMemoryDevice(context) && spriteWidth < 320 && spriteHeight < 180) 1 else 2
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inDither = true
        options.inSampleSize = sampleSize
        return options
    }

    private fun drainDecodeQueue() {
        // With no scope (detached or released), requests stay queued until a later enqueue finds a
        // scope.
        val scope = coroutineScope ?: return
        val currentJob = decodeJob
        if (currentJob?.isActive == true) return

        // Runs on the main thread and only suspends to IO for the decode, so the queue is
        // processed one request at a time.
        decodeJob = scope.launch {
            while (isActive) {
                val request = synchronized(pendingDecodeRequests) {
                    // removeLast takes the newest request, so the frame just bound or scrolled to
                    // is decoded before older ones. An empty queue ends the job.
                    if (pendingDecodeRequests.isEmpty()) null else pendingDecodeRequests.removeLast()
                } ?: break
                processDecodeRequest(request)
            }
        }
    }

    private fun enqueueDecodeRequest(index: Int, bindToken: ImageBindToken? = null, imageView: ImageView? = null) {
        // Out-of-range or already cached frames are never queued.
        if (index !in 0 until totalCount) return
        if (getCachedBitmap(index) != null) return

        val request = DecodeRequest(
            generation = loadGeneration,
            index = index,
            bindToken = bindToken,
            imageViewRef = imageView?.let(::WeakReference)
        )
        synchronized(pendingDecodeRequests) {
            // Trimming happens before adding, so the new request is never removed by its own trim.
            trimPendingRequestsLocked(request, imageView)
            pendingDecodeRequests.addLast(request)
        }
        drainDecodeQueue()
    }

    private fun getCachedBitmap(index: Int): Bitmap? {
        val positionBitmap = frameCache[index]
        // A recycled bitmap in the cache is dropped and treated as a miss.
        if (positionBitmap != null && positionBitmap.isRecycled) {
            frameCache.remove(index)
            return null
        }
        return positionBitmap
    }

    internal fun getPosBitmap(position: Int): Bitmap? {
        // Called on the IO dispatcher. It returns null when no live decoder exists or decodeRegion
        // throws, and the lock serialises all decodes.
        val rect = getRectByPosition(position, spanCount)
        return synchronized(decoderLock) {
            val localDecoder = regionDecoder
            if (localDecoder == null || localDecoder.isRecycled) {
                return@synchronized null
            }
            try {
                val options = createDecodeOptions()
                localDecoder.decodeRegion(rect, options)
            } catch (e: Exception) {
                LogUtils.eTag(TAG, "解析第$position 张图片失败", e)
                null
            }
        }
    }

    private fun getRectByPosition(position: Int, spanCount: Int): Rect {
        // With spanCount 10 and 192x108 frames, position 23 is column 3, row 2: Rect(576, 216,
        // 768, 324).
        val x = position % spanCount
        return Rect(
            x * spriteWidth,
            (position / spanCount) * spriteHeight,
            (x + 1) * spriteWidth,
            (position / spanCount + 1) * spriteHeight
        )
    }

    private fun getSpriteTimeSpace() =
        if (spanType == 0) {
            spanNum * 1000
        } else {
            (totalDuration * spanNum / 100f).toInt()
        }

    /**
     * 步进（用于按键拖动进度条的累加）
     */
    fun getSeekStepMs(): Int {
        // At least 1 so the seek bar's key step is never zero.
        return getSpriteTimeSpace().coerceAtLeast(1)
    }

    private fun getTimeText(position: Int): String {
        // Multiplied as Long so late frames of long media do not overflow Int.
        val timeMs = position.toLong() * getSpriteTimeSpace()
        return DateUtils.formatDuring(timeMs)
    }

    /**
     * 针对当前播放位置的预加载。
     */
    private fun prefetchAroundPosition(centerIndex: Int) {
        if (!isAvailable()) return
        // Offsets 1..PREFETCH_RADIUS on both sides; centre 5 queues 6, 4, 7, 3. The centre itself
        // is queued by its own bind.
        for (offset in 1 until PREFETCH_RADIUS + 1) {
            val forward = centerIndex + offset
            val backward = centerIndex - offset
            if (forward in 0 until totalCount) enqueueDecodeRequest(forward)
            if (backward in 0 until totalCount) enqueueDecodeRequest(backward)
        }
    }

    private suspend fun processDecodeRequest(request: DecodeRequest) {
        // A request from before the last reload or clear is dropped without decoding.
        if (request.generation != loadGeneration) return

        val imageView = request.imageViewRef?.get()
        // A bound request whose view is gone or now shows another token is skipped, so no decode
        // is spent on it.
        if (request.bindToken != null && (imageView == null || imageView.tag != request.bindToken)) {
            return
        }

        val cachedBitmap = getCachedBitmap(request.index)
        if (cachedBitmap != null) {
            if (imageView != null && imageView.tag == request.bindToken) {
                imageView.setImageBitmap(cachedBitmap)
            }
            return
        }

        // A failed decode yields null, and the request ends with nothing cached.
        val bitmap = withContext(Dispatchers.IO) {
            getPosBitmap(request.index)
        } ?: return
        // Checked again after suspending because the sheet may have changed during the decode, and
        // the new generation's cache must not receive old frames.
        if (request.generation != loadGeneration) return

        frameCache.put(request.index, bitmap)
        // The weak reference is read again because the view may have been rebound while decoding.
        val currentImageView = request.imageViewRef?.get()
        if (request.bindToken != null && currentImageView != null && currentImageView.tag == request.bindToken) {
            currentImageView.setImageBitmap(bitmap)
        }
    }

    private fun requestImageFile(imageUrl: String?) {
        // When detached nothing is loaded, although setInfos has already cleared the previous
        // sprite.
        if (!isAttachedToWindow) return
        if (requestManager == null) {
            requestManager = Glide.with(this)
        }
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Job() + Dispatchers.Main.immediate)
        }

        // 标记当前加载世代（递增即可）
        loadGeneration++
        val gen = loadGeneration

        // 终止旧的加载与回调
        requestManager?.clear(imageRequest)

        // The generation was already bumped and the old request cleared, so an invalid URL still
        // cancels earlier loads.
        if (imageUrl.isNullOrBlank() || !imageUrl.startsWith("http", true)) return

        // asFile hands the listener the downloaded File. gen is captured so prepareImageDecoder
        // can reject a result once a newer load has started.
        imageRequest = requestManager
            ?.asFile()
            ?.load(imageUrl)
            ?.listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide; the strip just stays
                    // without items.
                    return false
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    prepareImageDecoder(resource, gen)
                    return false
                }
            })
            ?.submit()
    }

    /**
     * Read without decoderLock; every layout value must be positive for the strip to decode or
     * draw its border.
     */
    fun isAvailable(): Boolean {
        return (isDecoderReady && regionDecoder?.isRecycled == false)
                && totalCount > 0 && spanCount > 0 && spriteWidth > 0 && spriteHeight > 0 && totalDuration > 0
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (coroutineScope == null) {
            coroutineScope = CoroutineScope(Job() + Dispatchers.Main.immediate)
        }
    }

    /**
     * Cancels work and pending requests but keeps the decoder, cache and adapter items.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(updateDurationRunnable)
        pendingDuration = -1L
        coroutineScope?.cancel()
        coroutineScope = null
        // Cleared because its scope was cancelled; a new scope will start a fresh job.
        decodeJob = null
        synchronized(pendingDecodeRequests) {
            pendingDecodeRequests.clear()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The border is 320 dp wide, centred horizontally and full height; it is recomputed
            // only when the bounds change.
            val centerX = (right - left) / 2f
            borderRect.set(
                (centerX - getDp(320) / 2f).toInt(),
                0,
                (centerX + getDp(320) / 2f).toInt(),
                bottom - top
            )
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Drawn after the children so the border sits over the thumbnails.
        super.dispatchDraw(canvas)
        if (!isAvailable()) return
        canvas?.drawRect(borderRect, borderPaint)
    }

    fun setInfos(
        imageUrl: String?,
        totalCount: Int,
        totalDuration: Int,
        spanType: Int = 0,
        spanNum: Int = 10,
        spanCount: Int = 10,
        spriteWidth: Int = 192,
        spriteHeight: Int = 108
    ) {
        // Low-memory auto-disable is checked before enable, so it also turns enable off for later
        // calls.
        if (isLowMemSpriteAutoDisabled(context)) {
            enable = false
            // 自动关闭路径也需要释放资源
            release()
            return
        }
        LogUtils.dTag(
            TAG,
            "setInfos: enable:$enable, imageUrl:$imageUrl, totalCount:$totalCount, totalDuration:$totalDuration, spanCount:$spanCount, spriteWidth:$spriteWidth, spriteHeight:$spriteHeight"
        )
        if (!enable) {
            release()
            return
        }

        val invalidUrl = imageUrl.isNullOrBlank() || !imageUrl.startsWith("http", true)
        // An invalid URL never counts as a change, so it falls through to release.
        val imageChanged = !ObjectUtils.equals(imageUrl, this.imageUrl) && !invalidUrl

        // Stored before reloading because the decode rectangles, time texts and adapter size all
        // read these fields.
        this.imageUrl = imageUrl
        this.totalDuration = totalDuration
        this.totalCount = totalCount
        this.spanType = spanType
        this.spanNum = spanNum
        this.spanCount = spanCount
        this.spriteWidth = spriteWidth
        this.spriteHeight = spriteHeight

        if (imageChanged) {
            clearCurrentSprite(clearUrl = false)
            requestImageFile(imageUrl)
        } else if (invalidUrl) {
            release()
        } else if (isAvailable()) {
            seekBar?.get()?.setKeyProgressIncrement(getSeekStepMs())
        }
    }

    fun prepareImageDecoder(file: File?, requestGeneration: Int = loadGeneration) {
        try {
            if (file == null || !file.exists() || !file.isFile || file.length() <= 0L) {
                LogUtils.eTag(TAG, "prepareImageDecoder fail: $file")
                return
            }

            val newDecoder = FileInputStream(file).use { fis ->
                BitmapRegionDecoder.newInstance(fis, false)
            }

            // A stale generation means another load started meanwhile, so the new decoder is
            // recycled instead of installed.
            if (requestGeneration != loadGeneration || newDecoder == null) {
                newDecoder?.recycle()
                return
            }

            val width = newDecoder.width
            val height = newDecoder.height
            val isDecoderReadyResult = width > 0 && height > 0

            synchronized(decoderLock) {
                regionDecoder?.let { if (!it.isRecycled) it.recycle() }
                regionDecoder = newDecoder
                isDecoderReady = isDecoderReadyResult
            }

            // Posted so the adapter and seek bar are touched on the main thread. The generation is
            // checked again because a newer load may begin before this runs.
            post {
            if (requestGeneration != loadGeneration) return@post
            imageAdapter.setItems((0 until totalCount).toList(), null)
            // 解码器就绪后同步进度条步长与当前位置
            seekBar?.get()?.let { sb ->
                sb.setKeyProgressIncrement(getSeekStepMs())
                val initial = sb.progress.toLong()
                // The seek bar's progress is treated as a position in ms; 0 leaves the first frame
                // selected.
                if (initial > 0) {
                    updateCurrentDuration(initial)
                }
            }
            prefetchAroundPosition(selectedPosition.coerceAtLeast(0))
            }

            LogUtils.dTag(TAG, "prepareImageDecoder success, width:$width, height:$height")
        } catch (e: Exception) {
            LogUtils.e("解析图片失败", e)
        }
    }

    /**
     * Hides the view, cancels the pending position update, clears the sprite and URL, then cancels
     * the scope.
     */
    fun release() {
        visibility = GONE
        removeCallbacks(updateDurationRunnable)
        pendingDuration = -1L
        clearCurrentSprite(clearUrl = true)
        coroutineScope?.cancel()
        coroutineScope = null
        // With the scope gone, drainDecodeQueue does nothing until the view is attached again or a
        // new image is requested.
        decodeJob = null
        // Dropped here; requestImageFile creates a new one on the next load.
        requestManager = null
    }

    fun updateCurrentDuration(duration: Long) {
        // 使用 60ms 节流，减少主线程压力与无效解码
        pendingDuration = duration
        val now = SystemClock.uptimeMillis()
        // If the last update was at 1000 and this call comes at 1030, the runnable is delayed 30
        // ms. Calls in between replace pendingDuration and repost, so only the latest value is
        // applied.
        val elapsed = now - lastDurationUpdateTime
        removeCallbacks(updateDurationRunnable)
        if (elapsed >= DURATION_UPDATE_THROTTLE_MS) {
            post(updateDurationRunnable)
        } else {
            postDelayed(updateDurationRunnable, DURATION_UPDATE_THROTTLE_MS - elapsed)
        }
    }

    private inner class SpriteImagePresenter : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            return Presenter.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_sprite_image, parent, false)
            )
        }

        override fun onBindViewHolder(
            viewHolder: Presenter.ViewHolder?,
            item: Any?
        ) {
            val position = item as? Int ?: return
            val itemView = viewHolder?.view ?: return
            val spriteImage = itemView.findViewById<ImageView>(R.id.spriteImage)
            val spriteTime = itemView.findViewById<TextView>(R.id.spriteTime)
            spriteTime.text = getTimeText(position)

            // The token carries the current generation and index; clearVisibleImageTargets and
            // onUnbindViewHolder null the tags to invalidate it.
            val bindToken = ImageBindToken(generation = loadGeneration, index = position)
            spriteImage.tag = bindToken
            itemView.tag = bindToken

            val cachedBitmap = getCachedBitmap(position)
            if (cachedBitmap != null) {
                spriteImage.setImageBitmap(cachedBitmap)
                return
            }

            // Queued as a bound request, so the image is set only if this view still holds the
            // same token.
            enqueueDecodeRequest(position, bindToken, spriteImage)
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
            val itemView = viewHolder?.view ?: return
            val spriteImage = itemView.findViewById<ImageView>(R.id.spriteImage)
            // Clearing the tag makes any queued or running decode for this view skip setting its
            // image.
            spriteImage.setImageDrawable(null)
            itemView.tag = null
            spriteImage.tag = null
        }
    }

    /**
     * Runs under the pendingDecodeRequests lock. It drops requests from other generations, earlier
     * requests for the same index (a bound one is kept when a prefetch arrives), and earlier
     * requests for the same ImageView, since that view
     * now shows another index. Once more than 8 are queued, it also drops unbound prefetches more
     * than 2 frames from the selection.
     */
    private fun trimPendingRequestsLocked(request: DecodeRequest, imageView: ImageView?) {
        val iterator = pendingDecodeRequests.iterator()
        while (iterator.hasNext()) {
            val pending = iterator.next()
            if (pending.generation != request.generation) {
                iterator.remove()
                continue
            }
            // A bound request replaces any earlier one for its index. A prefetch for an index
            // already queued as bound leaves the bound one in place.
            if (pending.index == request.index && (request.bindToken != null || pending.bindToken == null)) {
                iterator.remove()
                continue
            }
            // Compared by identity, since one recycled ImageView should only wait for its newest
            // index.
            if (imageView != null && pending.imageViewRef?.get() === imageView) {
                iterator.remove()
                continue
            }
            // The size is read after each removal. With 9 queued and selection 10, an unbound
            // request for 14 is dropped and trimming of distant prefetches stops at 8.
            if (pendingDecodeRequests.size > MAX_PENDING_REQUESTS &&
                pending.bindToken == null &&
                abs(pending.index - selectedPosition) > PREFETCH_RADIUS
            ) {
                iterator.remove()
            }
        }
    }
}
