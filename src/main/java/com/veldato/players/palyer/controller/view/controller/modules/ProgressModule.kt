/*
 * Drives the progress bar of a key-driven player controller: seek bar, time labels, title,
 * play-state icon, and either a text bubble or a sprite thumbnail preview while seeking.
 * Left/right keys move the seek bar, whose change callback updates labels and preview and
 * schedules a seek SEEK_DELAY ms later. Enter or center commits that seek at once. State 1 sets up
 * the bar for the current player and starts a one-second loop that copies playback position into
 * the bar. The flags confirmSeeking and hasPendingKeySeek, plus delaySeekJob, stop that loop from
 * overwriting a position the user is still choosing.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.SpriteImageProgressView
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.players.palyer.core.model.SdkInitModel
import com.veldato.players.palyer.core.model.SpriteRes
import com.veldato.ui.tvlayout.getDp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.ceil

class ProgressModule(
    override val controller: MddPlayerUIController,
    val title: TextView,
    val progressStateIcon: ImageView,
    val progressCurrentTime: TextView,
    val progressPop: TextView,
    val progressImgPop: SpriteImageProgressView,
    val progressSeekBar: AppCompatSeekBar,
    val progressTotalTime: TextView,
    val progressDown: ImageView
) : BaseDefaultModule(controller),
    SeekBar.OnSeekBarChangeListener {

    private var fullScreen = false
    /**
     * True from the start of an immediate commit until its 200 ms cooldown ends; while true,
     * further commits are ignored.
     */
    private var confirmSeeking = false
    private var delaySeekJob: Job? = null
    private var syncProgressJob: Job? = null
    private var hasPendingKeySeek = false   // 方向键快进后是否有待确认的 seek

    /**
     * Stored by setSpriteRes and used only when state 1 next configures the preview.
     */
    private var spriteRes: SpriteRes? = null

    init {
        progressSeekBar.setOnSeekBarChangeListener(this)
        progressImgPop.seekBar = WeakReference(progressSeekBar)
    }

    /** 将待确认的快进立刻执行 */
    private fun handleConfirmSeek() {
        // A second Enter within the cooldown returns here, so one press cannot seek twice.
        if (confirmSeeking) return
        confirmSeeking = true

        // Cancels any debounced seek from onProgressChanged so it cannot fire again after this
        // immediate seek.
        delaySeekJob?.cancel()
        progressPop.visibility = View.GONE
        progressImgPop.visibility = View.GONE

        controller.mPlayer?.let { player ->
            val duration = player.duration
            if (duration > 0) {
                // Clamps into [1, duration − 1]: with duration 60000, progress 60000 becomes 59999
                // and progress 0 becomes 1.
                val seekTime = progressSeekBar.progress
                    .toLong()
                    .coerceAtLeast(1)
                    .coerceAtMost(duration - 1L)
                controller.notifyUserSeek(seekTime)
                player.seekTo(seekTime)
            }
        }

        // delaySeekJob is reused as a 200 ms cooldown, so isSeeking stays true meanwhile; the
        // finally clears the flag even when release cancels the job.
        delaySeekJob = controller.scope.launch {
            try {
                delay(200)
            } finally {
                confirmSeeking = false
            }
        }

        hasPendingKeySeek = false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action

        // 向上键：直接消费
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) return true

        // 确认键：执行快进（如有进度变化）
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            // The seek bar always sees the key first. The event is consumed only while a seek is
            // pending, and the commit waits for key release.
            progressSeekBar.dispatchKeyEvent(event)
            if (hasPendingKeySeek) {
                if (action == KeyEvent.ACTION_UP) {
                    handleConfirmSeek()
                    hasPendingKeySeek = false
                }
                return true
            }
            return false
        }

        // 向下键 / 菜单键 / 返回键 / Esc 键：不消费，让外层处理
        if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            // Returning false leaves these keys to the outer controller.
            return false
        }

        // 左右方向键按下（非长按）：开始待确认的快进，有雪碧图时从当前选中帧的位置开始
        if (action == KeyEvent.ACTION_DOWN && !event.isLongPress && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Only the first press of a run snaps the bar to the selected sprite frame, e.g. frame
            // 12 with a 10000 ms step gives 120000. Setting progress here reaches
            // onProgressChanged with fromUser false.
            if (!hasPendingKeySeek) {
                hasPendingKeySeek = true
                if (progressImgPop.isAvailable()) {
                    progressSeekBar.progress = progressImgPop.selectedPosition * progressImgPop.getSeekStepMs()
                }
            }
        }

        // The seek bar moves by keyProgressIncrement and reports fromUser true, which starts a new
        // delaySeekJob.
        progressSeekBar.dispatchKeyEvent(event)
        // If the key did not move the bar (for example at either end), no job is active and the
        // pending flag is dropped.
        if (hasPendingKeySeek && delaySeekJob?.isActive != true) hasPendingKeySeek = false
        return true
    }

    override var isFullScreen: Boolean
        get() = fullScreen
        set(value) {
            fullScreen = value
        }

    /**
     * True during the commit cooldown or while a debounced seek is still waiting.
     */
    fun isSeeking(): Boolean {
        return confirmSeeking || delaySeekJob?.isActive == true
    }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        super.onNewVideoInit(sdkInitModel)

        // A blank or missing shortTitle falls back to episodeCn plus an episode label, using 1
        // when episodeNum is 0 or less.
        title.text = sdkInitModel.shortTitle?.takeIf { it.isNotBlank() }
            ?: if (sdkInitModel.episodeNum > 0) "${sdkInitModel.episodeCn} 第${sdkInitModel.episodeNum}集"
            else "${sdkInitModel.episodeCn} 第1集"
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // Changes not made by the user, such as those from the sync loop, only move the sprite
        // preview.
        if (fromUser) {
            progressCurrentTime.text = DateUtils.formatDuringToMinute(progress.toLong())

            if (progressImgPop.isAvailable()) {
                progressPop.visibility = View.GONE
                if (seekBar != null) {
                    progressImgPop.visibility = View.VISIBLE
                    progressImgPop.updateCurrentDuration(progress.toLong())
                }
            } else {
                // 没有雪碧图 隐藏 快进画面
                progressImgPop.visibility = View.GONE
                progressPop.text = DateUtils.formatDuringToMinute(progress.toLong())
                if (seekBar != null) {
                    // The bubble slides along the bar by progress / max of (width − 36dp); for
                    // example, 30000 of 120000 on a 1036dp bar gives 250dp.
                    val percent = progress * 1.0f / seekBar.max
                    progressPop.translationX = percent * (progressSeekBar.measuredWidth - 36.getDp())
                    progressPop.visibility = View.VISIBLE
                }
            }
            // 取消上次未完成的快进任务
            delaySeekJob?.cancel()

            // Each change restarts the 1500 ms timer, so only a position held that long is sought.
            delaySeekJob = controller.scope.launch {
                delay(SEEK_DELAY)
                progressPop.visibility = View.GONE
                // 延迟完成后执行快进
                controller.mPlayer?.run {
                    val duration = duration
                    if (duration > 0) {
                        val seekTime = progress.toLong().coerceAtLeast(1).coerceAtMost(duration - 1L)
                        controller.notifyUserSeek(seekTime)
                        seekTo(seekTime)
                    }
                }
                hasPendingKeySeek = false
            }
            // Set after launch so the sync loop leaves the bar alone until the job finishes and
            // clears it.
            hasPendingKeySeek = true
        } else if (progressImgPop.isAvailable()) {
            progressImgPop.updateCurrentDuration(progress.toLong())
        }
    }

    /**
     * Cancelling both jobs and resetting the flags keeps a stale seek or sync loop from acting on
     * the next video.
     */
    override fun release() {
        progressPop.visibility = View.GONE
        progressImgPop.release()
        delaySeekJob?.cancel()
        syncProgressJob?.cancel()
        confirmSeeking = false
        hasPendingKeySeek = false
    }


    /**
     * Focus is granted only in full screen; in every other case the bar becomes unfocusable.
     */
    fun setSeekBarFocus(gain: Boolean) {
        if (isFullScreen && gain) {
            progressSeekBar.isFocusable = true;
            progressSeekBar.requestFocus()
        } else {
            progressSeekBar.isFocusable = false
            progressSeekBar.clearFocus()
        }
    }

    /**
     * Null releases and hides the preview; a non-null value is only stored.
     */
    fun setSpriteRes(spriteRes: SpriteRes?) {
        this.spriteRes = spriteRes
        spriteRes?.run {
        } ?: run {
            progressImgPop.release()
            progressImgPop.visibility = View.GONE
        }
    }

    override fun setState(state: Int) {
        super.setState(state)
        when (state) {
            1 -> {
                controller.mPlayer?.run {
                    val duration = duration
                    progressCurrentTime.text = DateUtils.formatDuringToMinute(0)
                    progressTotalTime.text = DateUtils.formatDuringToMinute(duration.toLong())
                    progressSeekBar.max = duration
                    // Key step: the sprite step if a preview is available; otherwise 1% of
                    // duration, at least 1000 ms, from 20 minutes up (40 min = 2400000 ms gives
                    // 24000); otherwise 10000 ms.
                    val minutes = duration.toLong() / 1000 / 60
                    if (progressImgPop.isAvailable()) {
                        progressSeekBar.keyProgressIncrement = progressImgPop.getSeekStepMs()
                    } else if (minutes >= 20) {
                        progressSeekBar.keyProgressIncrement = (duration.toLong() / 100).toInt()
                            .coerceAtLeast(1000)
                    } else {
                        progressSeekBar.keyProgressIncrement = 10000
                    }

                    spriteRes?.let {
                        progressImgPop.setInfos(
                            it.spriteUrl,
                            ceil(duration / 1000f / it.spaceNum).toInt(),
                            duration,
                            it.spaceType,
                            it.spaceNum,
                            it.columns,
                            it.width,
                            it.height,
                        )
                        // Checked again because the preview can only become available after
                        // setInfos.
                        if (progressImgPop.isAvailable()) {
                            progressSeekBar.keyProgressIncrement = progressImgPop.getSeekStepMs()
                        }
                    }
                }
                // 启动定时同步进度
                syncProgressJob?.cancel()
                // Runs until the next state 1 or release cancels it. It skips ticks while a seek
                // is pending or in progress, so the chosen position is not overwritten.
                syncProgressJob = controller.scope.launch {
                    delay(1000)
                    while (true) {
                        if (!isSeeking() && !hasPendingKeySeek) {
                            controller.mPlayer?.let { player ->
                                val position = player.getCurrentPositionWhenPlaying()
                                progressCurrentTime.text = DateUtils.formatDuringToMinute(position.toLong())
                                progressSeekBar.progress = position
                            }
                        }
                        delay(1000)
                    }
                }
            }

            5 -> {
                progressStateIcon.isSelected = true
            }

            4 -> {
                progressStateIcon.isSelected = false
            }
        }
    }

    override fun show() {
        super.show()
        if (progressImgPop.isAvailable()) {
            progressImgPop.visibility = View.VISIBLE
            progressImgPop.updateCurrentDuration(progressSeekBar.progress.toLong())
        }
        // The pending flag is dropped on show, but an already scheduled delaySeekJob still runs.
        hasPendingKeySeek = false
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)
    }

    companion object {
        private const val SEEK_DELAY = 1500L
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
