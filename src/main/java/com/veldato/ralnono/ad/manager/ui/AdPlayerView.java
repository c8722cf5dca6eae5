/*
 * Plays a batch of ads inside a FrameLayout: video ads through a MediaPlayer drawn on a
 * SurfaceView, image ads in one of two ImageViews, and a countdown tip at the top and a skip tip
 * at the bottom. startPlay checks the batch and moves the call to the main thread. It may park an
 * interrupted popup batch, then hands over to preStart, which resets state and calls realStart for
 * the first ad. Each ad finishes through onCompletion, onError, CheckBeginTask or ShowImageAdTask,
 * all of which call endPlay. endPlay either advances the index and calls realStart again, or tears
 * everything down and resumes any parked batch. All timers run on one main-looper handler, and
 * updateViews sets each tip view's visibility tag according to the current PlayerSize.
 */
package com.veldato.ralnono.ad.manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.ralnono.ad.R;
import com.veldato.ralnono.ad.manager.contract.data.Ad;

import java.util.Objects;

import adlog.Logger;
import ad.AdManager;
import app.ad.provider.AdContext;
import app.ad.listener.PlayerEventListener;
import app.ad.batch.AdBatch;
import playback.AdPosition;
import playback.ContentType;
import playback.PlayerSize;
import drawable.IconDrawable;
import app.device.DisplayUtilsKt;

/**
 * 广告视频播放视图：播放视频或图片
 */
public class AdPlayerView extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    /**
     * View-tag key holding a Boolean. setTopText, setBottomText and updateViews show a tip view
     * only when this tag is true and its text is non-empty.
     */
    public static final int tipTextVisibleKey = R.id.ad_tip_text_visible;

    /**
     * Both tasks re-post themselves on the shared handler. endPlay removes every pending post at
     * the end of a batch.
     */
    public final AdCountDownTask countDownTask = new AdCountDownTask();
    public final ShowImageAdTask imageTask = new ShowImageAdTask();
    public Context context;
    /**
     * Last non-null size state given to onSizeChange, and null before that. updateViews switches
     * on it, and a switch on a null enum throws NullPointerException, so a state must already have
     * arrived before an ad starts.
     */
    public PlayerSize screenState = null;
    public ImageView fullImageView;
    public ImageView popupImageView;
    public TextView topTextView;
    public TextView bottomTextView;
    public SurfaceView surfaceView;
    /**
     * A new player is created for each video ad by initVideoView, and releaseVideoView sets this
     * back to null. Calls on it are therefore wrapped in try/catch.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Batch now playing. startPlay assigns it, and endPlay sets it to null when the whole batch
     * ends.
     */
    public AdBatch currentAds;

    /**
     * A type-0 popup batch cut off by a mid-insert or pause batch, together with its listener and
     * the image tick count it had reached. endPlay restarts it after the interrupting batch ends,
     * and release clears all three.
     */
    public AdBatch pendingAds = null;
    public PlayerEventListener pendingListener = null;
    public int interruptedSeconds = 0;

    public PlayerEventListener listener;

    public CheckBeginTask checkBeginTask;
    /**
     * Set by release and not cleared anywhere shown. While true, endPlay skips the final
     * onAdCompleted callback.
     */
    public boolean released = false;
    public IconDrawable iconDrawable;
    public AdContext adCallback;

    /**
     * Index into currentAds.ads of the ad now playing. The non-final branch of endPlay adds one
     * per finished ad.
     */
    public int currentPlayAdIndex;
    public Ad currentPlayAd;

    /**
     * Reused builders. buildOkText and buildSkipText clear and refill them on each tick, so the
     * same objects are handed to the text views every second.
     */
    public SpannableStringBuilder topText;
    public SpannableStringBuilder bottomText;
    public ForegroundColorSpan normalSpan;
    public ForegroundColorSpan highlightSpan;

    /**
     * Bound to the main looper in initViews. Countdown, image and start-check ticks all go through
     * it, and so does the re-post in startPlay.
     */
    public Handler handler;
    /**
     * Pixel values computed from dp in initDimens before any view is built.
     */
    public int smallVerticalPadding;

    public int verticalPadding;
    public int edgeMargin;
    public int horizontalPadding;
    public int smallTextSize;
    public int largeTextSize;

    public int cornerRadius;
    public int smallBarSize;
    public int fullHorizontalPadding;
    public int fullMargin;
    public int bottomMargin;
    public int pausePaddingTop;
    public int pausePaddingLeft;

    public AdPlayerView(Context context) {
        this(context, null);
    }

    public AdPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Tears down any previous player and surface first, so at most one of each exists. The new
     * player reports all its events to this view.
     */
    public final void initVideoView() {
        releaseVideoView();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Layers the video surface as a media overlay, above plain SurfaceViews in the same
        // window.
        surfaceView.setZOrderMediaOverlay(true);
        // Index 0 puts the surface under the image and tip views added in initViews, so the tips
        // draw over the video.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying2() {
        // With no ad it returns false. A video ad reports the player state, or false if that call
        // throws. Any other type reports whether the image task is showing.
        if (currentPlayAd == null) {
            return false;
        }
        if (currentPlayAd.adType == ContentType.Video) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {
                Logger.error("mediaPlayer error when isPlaying");
            }
            return false;
        } else {
            return imageTask.showing;
        }
    }

    /**
     * 是否正在计时广告
     */
    public boolean isCountDownActive() {
        // countDownTask.active stays true across pause, because only reset clears it. A non-empty
        // current batch is therefore also required.
        return currentAds != null && currentAds.ads != null && !currentAds.ads.isEmpty() && countDownTask.active;
    }

    public void onSizeChange(int width, int height, PlayerSize newState) {
        Logger.debug("AdPlayerView onSizeChange: width-" + width + ", height-" + height + ", newState-" + newState);
        // A zero size or a null state is ignored. Views are rebuilt only when the state changes,
        // for example Small to Full, and not on a repeated Full.
        if (width == 0 || height == 0) {
            return;
        }
        if (newState == null) {
            return;
        }
        if (screenState == null || newState != screenState) {
            screenState = newState;
            updateViews();
        }
    }

    /**
     * 当前正在播放的广告暂停
     */
    public void pause() {
        Logger.debug("AdPlayerView pause");
        // Stops the countdown and then the video or image timer. The image task keeps its
        // tickCount, so resume can continue from it.
        if (currentPlayAd == null) {
            return;
        }

        countDownTask.pause();
        ContentType adType = currentPlayAd.adType;
        if (adType == ContentType.Video) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                Logger.error("mediaPlayer error when pause");
            }
        } else if (adType == ContentType.Image) {
            imageTask.pause();
        }
    }

    public final void preStart() {
        Logger.debug("AdPlayerView preStart");
        // Discards the previous ad's player, timers and tips, so a batch that replaces a running
        // one starts clean.
        releaseVideoView();
        imageTask.reset();
        countDownTask.reset();
        setVisibility(VISIBLE);

        // Only pause-position batches get the large inset padding. Every other position fills the
        // view.
        if (currentAds.position == AdPosition.Pause) {
            setPadding(pausePaddingLeft, pausePaddingTop, pausePaddingLeft, pausePaddingTop);
        } else {
            setPadding(0, 0, 0, 0);
        }
        // Each batch always starts at its first ad.
        currentPlayAdIndex = 0;

        realStart();
    }

    public final void realStart() {
        Logger.debug("AdPlayerView realStart");
        // Ads of type H5, TEXT or null are skipped through endPlay(false, 0). That moves to the
        // next ad, or ends the batch if this was the last one. Several such ads in a row recurse
        // through endPlay and realStart.
        currentPlayAd = currentAds.ads.get(currentPlayAdIndex);
        if (currentPlayAd.adType == null || currentPlayAd.adType == ContentType.H5 || currentPlayAd.adType == ContentType.TEXT) {
            endPlay(false, 0);
            return;
        }

        if (listener != null) {
            // The third argument is true only for the first ad of the batch.
            listener.onAdPrepare(currentAds, currentPlayAdIndex, currentPlayAdIndex == 0, adCallback);
        }
        Logger.debug("real start play ad, current index: " + currentPlayAdIndex + ", ad content: " + currentPlayAd);

        // Clears the previous ad's tips before updateViews recomputes visibility, so stale
        // countdown text is not shown under the new layout.
        setTopText(null);
        setBottomText(null);
        updateViews();
        ContentType adType = currentPlayAd.adType;
        if (adType == ContentType.Video) {
            // Video loads asynchronously, and onPrepared starts it. If the data source cannot be
            // set, the listener gets onAdLoadFail and the view moves to the next ad.
            initVideoView();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getContext(), Uri.parse(currentPlayAd.contentUrl));
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.error("mediaPlayer error when realStart");
                if (listener != null) {
                    listener.onAdLoadFail(currentAds, currentPlayAdIndex, e.getMessage(), adCallback);
                }
                endPlay(false, 0);
            }
        } else if (adType == ContentType.Image) {
            // Countdown and image timer start together. Both only post their first tick, so the
            // tick count set below is in place before that tick runs.
            countDownTask.start();
            imageTask.start();

            // A popup image resuming after an interruption continues from its saved count instead
            // of zero, and the value is used only once. Example: interrupted at 7, the first tick
            // makes it 8.
            if (interruptedSeconds > 0 && currentPlayAd.adScenes == AdPosition.Popup) {
                imageTask.tickCount = interruptedSeconds;
                interruptedSeconds = 0;
            }
            // 广告素材占位情况不同于播放广告的占位，此处采用广告播放的占位
            if (currentAds.position == AdPosition.Popup) {
                AdManager.loadImage(popupImageView, currentPlayAd.contentUrl);
            } else {
                AdManager.loadImage(fullImageView, currentPlayAd.contentUrl);
            }

            // Image ads report onAdPrepared right away. For video, CheckBeginTask reports it once
            // playback has actually moved.
            if (listener != null) {
                listener.onAdPrepared(currentAds, currentPlayAdIndex, currentPlayAdIndex == 0, adCallback);
            }
        }
    }

    /**
     * 相当于销毁，广告不再播放
     */
    public void release() {
        Logger.debug("AdPlayerView release");
        // The flag makes endPlay skip the final onAdCompleted. Dropping the pending batch stops
        // endPlay from resuming an interrupted popup.
        released = true;

        pendingAds = null;
        pendingListener = null;
        interruptedSeconds = 0;

        // Passes the seconds already shown of the current ad as the cancel time.
        endPlay(true, getCurrentPlayedSeconds());
    }

    public final void releaseVideoView() {
        Logger.debug("AdPlayerView releaseVideoView");
        if (surfaceView != null) {
            // The callback is removed before the view, so this view gets no callbacks for the
            // surface being discarded.
            surfaceView.getHolder().removeCallback(this);
            removeView(surfaceView);
            surfaceView = null;
        }

        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                // A stop that throws IllegalStateException is logged, and the player is still
                // released.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.error("mediaPlayer error when releaseVideoView");
            }
            // Runs even if pause or stop threw, so the native player is always freed once it
            // exists.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 当前广告继续播放
     */
    public void resume() {
        Logger.debug("AdPlayerView resume");
        if (currentPlayAd == null) {
            return;
        }

        // Posts an immediate countdown tick, which also redraws the tips.
        countDownTask.start();
        ContentType adType = currentPlayAd.adType;
        if (adType == ContentType.Video) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                Logger.error("mediaPlayer error when resume");
            }
        } else if (adType == ContentType.Image) {
            // start() resets tickCount and shows the image again, so the elapsed count is saved
            // before and restored after. Example: paused at 3, the next tick makes 4.
            int elapsedTicks = imageTask.tickCount;
            imageTask.start();
            imageTask.tickCount = elapsedTicks;
        }
    }

    /**
     * 开始播放广告
     */
    public void startPlay(AdBatch ads, PlayerEventListener listener) {
        Logger.debug("startPlay: " + ads);
        // An invalid batch is reported as a load failure followed by a final completion, with
        // index -1 and 0 seconds. Playback state is left untouched.
        if (ads == null || ads.position == null || ads.ads == null || ads.ads.isEmpty()) {
            if (listener != null) {
                listener.onAdLoadFail(ads, -1,
                        "ads is null or ads's ad list is empty",
                        adCallback);
                listener.onAdCompleted(ads, -1, 0, true, adCallback);
            }
            return;
        }

        // A call from another thread is re-posted whole to the main-looper handler, so the rest of
        // this method runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> startPlay(ads, listener));
            return;
        }

        // A mid-insert or pause batch arriving while a type-0 popup batch plays parks that popup
        // batch so endPlay can resume it. Its image tick count is kept for realStart.
        if (ads.position == AdPosition.MiddleInsert || ads.position == AdPosition.Pause) {
            if (currentAds != null && currentAds.position == AdPosition.Popup && currentAds.type == 0) {
                Logger.debug("startPlay interruptPopAd: " + currentAds);
                pendingAds = currentAds;
                pendingListener = this.listener;
                interruptedSeconds = imageTask.tickCount;
            }
        }

        // 当前正在播放的广告将被顶掉
        currentAds = ads;
        this.listener = listener;

        // preStart touches views, so it runs on the main thread. The fields above are assigned on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            preStart();
        } else {
            handler.post(this::preStart);
        }
    }

    /**
     * The text is set even when the view stays hidden, so a later updateViews can show it once the
     * tag allows.
     */
    public void setBottomText(CharSequence bottomText) {
        boolean suggestVisible = Objects.equals(bottomTextView.getTag(tipTextVisibleKey), true);
        bottomTextView.setVisibility((suggestVisible && !TextUtils.isEmpty(bottomText)) ? VISIBLE : GONE);
        bottomTextView.setText(bottomText);
    }

    public void setTopText(CharSequence topText) {
        boolean suggestVisible = Objects.equals(topTextView.getTag(tipTextVisibleKey), true);
        topTextView.setVisibility((suggestVisible && !TextUtils.isEmpty(topText)) ? VISIBLE : GONE);
        topTextView.setText(topText);
    }

    /**
     * Float hides tips and images, and Small shows only the top tip at the smaller sizes. Full
     * allows the bottom tip when the ad can jump or the batch is skippable, then shows the popup
     * image for popup batches or the full image for image ads.
     */
    public final void updateViews() {
        boolean isPause = (currentAds != null && currentAds.position == AdPosition.Pause);
        boolean isPopup = (currentAds != null && currentAds.position == AdPosition.Popup);
        ContentType adType = currentPlayAd != null ? currentPlayAd.adType : null;
        LayoutParams layoutParams = (LayoutParams) topTextView.getLayoutParams();
        // screenState must be non-null here, because a switch on a null enum throws
        // NullPointerException.
        switch (screenState) {
            case Float:
                topTextView.setTag(tipTextVisibleKey, false);
                bottomTextView.setTag(tipTextVisibleKey, false);
                popupImageView.setVisibility(GONE);
                fullImageView.setVisibility(GONE);
                break;
            case Small:
                topTextView.setTag(tipTextVisibleKey, true);
                bottomTextView.setTag(tipTextVisibleKey, false);
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                topTextView.setPadding(horizontalPadding, smallVerticalPadding, horizontalPadding, smallVerticalPadding);
                iconDrawable.setSize(largeTextSize);
                layoutParams.topMargin = layoutParams.rightMargin = edgeMargin;
                topTextView.setLayoutParams(layoutParams);
                popupImageView.setVisibility(GONE);
                fullImageView.setVisibility(GONE);
                break;
            case Full:
                topTextView.setTag(tipTextVisibleKey, true);
                if ((currentPlayAd != null && currentPlayAd.canJump)
                        || (currentAds != null && currentAds.isSkippable())) {
                    bottomTextView.setTag(tipTextVisibleKey, true);
                }
                topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
                topTextView.setPadding(fullHorizontalPadding, verticalPadding, fullHorizontalPadding, verticalPadding);
                iconDrawable.setSize(smallBarSize);
                layoutParams.topMargin = layoutParams.rightMargin = fullMargin;
                topTextView.setLayoutParams(layoutParams);
                if (isPopup) {
                    popupImageView.setVisibility(VISIBLE);
                    fullImageView.setVisibility(GONE);
                } else if (adType == ContentType.Image) {
                    popupImageView.setVisibility(GONE);
                    fullImageView.setVisibility(VISIBLE);
                } else {
                    popupImageView.setVisibility(GONE);
                    fullImageView.setVisibility(GONE);
                }
                break;
        }

        // Pause and popup batches never show tips, whatever tag the size case set.
        if (isPause || isPopup) {
            topTextView.setTag(tipTextVisibleKey, false);
            bottomTextView.setTag(tipTextVisibleKey, false);
        }

        // Final visibility needs both the tag and non-empty text, the same rule used by setTopText
        // and setBottomText.
        boolean suggestTopVisible = Objects.equals(topTextView.getTag(tipTextVisibleKey), true);
        boolean hasTopText = !TextUtils.isEmpty(topTextView.getText());
        topTextView.setVisibility(suggestTopVisible && hasTopText ? VISIBLE : GONE);

        boolean suggestBottomVisible = Objects.equals(bottomTextView.getTag(tipTextVisibleKey), true);
        boolean hasBottomText = !TextUtils.isEmpty(bottomTextView.getText());
        bottomTextView.setVisibility(suggestBottomVisible && hasBottomText ? VISIBLE : GONE);
    }

    /**
     * Sums the declared durations of the ads before the current index, not the measured time.
     * Example: durations 15, 10 and 5 at index 2 give 25.
     */
    public int getAlreadyPlayedSeconds() {
        int already = 0;
        if (currentAds != null && currentAds.ads != null && !currentAds.ads.isEmpty()) {
            for (int i = 0; i < currentPlayAdIndex; i++) {
                already += currentAds.ads.get(i).adDuration;
            }
        }
        return already;
    }

    public AdBatch getCurrentAds() {
        return currentAds;
    }

    public Ad getCurrentPlayAd() {
        return currentPlayAd;
    }

    public int getCurrentPlayAdIndex() {
        return currentPlayAdIndex;
    }

    /**
     * A video reports its position in milliseconds integer-divided by 1000, so 14999 ms gives 14.
     * An image reports its tick count. The result is 0 with no ad or if the player call throws.
     */
    public int getCurrentPlayedSeconds() {
        if (currentPlayAd == null) {
            return 0;
        }
        if (currentPlayAd.adType == ContentType.Video) {
            try {
                return mediaPlayer.getCurrentPosition() / 1000;
            } catch (Exception e) {
                Logger.error("mediaPlayer error when getCurrentPlayedSeconds");
            }
            return 0;
        }
        return imageTask.tickCount;
    }

    public PlayerEventListener getListener() {
        return listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("AdPlayerView onBufferingUpdate: " + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("AdPlayerView onCompletion");

        // Ends the ad with its full declared duration as the played seconds. Nothing happens when
        // no listener is set.
        if (listener != null) {
            endPlay(false, currentPlayAd.adDuration);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("AdPlayerView on error: what:" + what + ", extra:" + extra);
        // These two error codes are swallowed: playback is not ended and no failure is reported.
        if ((what == 0 && extra == 0) || (what == -38)) {
            return true;
        }

        // Any other error is reported, then the view moves to the next ad, or ends the batch if
        // this was the last one.
        if (listener != null) {
            listener.onAdLoadFail(currentAds, currentPlayAdIndex, "what:" + what + ", extra:" + extra, adCallback);
        }
        endPlay(false, 0);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.info("AdPlayerView on onInfo: what:" + what + ", extra:" + extra);
        // Only buffering start and end are forwarded. Returning false leaves the info unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (listener != null) {
                listener.onAdBufferStart(currentAds, currentPlayAdIndex, adCallback);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (listener != null) {
                listener.onAdBufferEnd(currentAds, currentPlayAdIndex, adCallback);
            }
        }
        return false;
    }

    /**
     * 在 {@link #startPlay(AdBatch, PlayerEventListener)} 开启预缓冲后，
     * 缓冲完成时触发
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("AdPlayerView onPrepared");
        // Starts playback and then polls after 200 ms, because a successful start does not yet
        // mean frames are advancing.
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Logger.error("mediaPlayer error when onPrepared");
        }

        if (checkBeginTask == null) {
            checkBeginTask = new CheckBeginTask();
        }

        handler.postDelayed(checkBeginTask, 200);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug("AdPlayerView onVideoSizeChanged, width:" + width + ", height:" + height);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("AdPlayerView surfaceChanged, surfaceHolder:" + holder + ", format:" + format + ", width" + width + ", height:" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("AdPlayerView surfaceCreated, surfaceHolder:" + holder);
        // The surface comes into being asynchronously after addView, so the display is attached
        // here rather than in realStart.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        try {
            mediaPlayer.setDisplay(holder);
        } catch (Exception e) {
            Logger.error("mediaPlayer error when surfaceCreated");
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("AdPlayerView surfaceDestroyed, surfaceHolder:" + holder);
        try {
            // Detaches the player so it does not keep rendering to a destroyed surface.
            mediaPlayer.setDisplay(null);
        } catch (Exception e) {
            Logger.error("mediaPlayer error when surfaceDestroyed");
        }
    }

    public void setAdCallback(AdContext ac) {
        this.adCallback = ac;
    }

    /**
     * 广告已播放时长是否超过可跳过时长
     *
     * @return true 足够
     */
    public boolean isPopupDurationReached() {
        // This is false with no batch or a batch that cannot be skipped. Otherwise the check is
        // strict: with 10 earlier seconds and skipTime 15, 5 current seconds gives 15 and returns
        // false, while 6 returns true.
        if (currentAds == null || !currentAds.isSkippable()) {
            return false;
        }

        int alreadyPlayedSeconds = getAlreadyPlayedSeconds();
        int seconds = getCurrentPlayedSeconds();
        int skipTime = currentAds.skipTime;
        return alreadyPlayedSeconds + seconds > skipTime;
    }

    public void endPlay(boolean isCancel, int cancelSeconds) {
        Logger.debug("end Play: currentPlayIndex=" + currentPlayAdIndex + ", skipAll=" + isCancel);
        // The whole batch ends on a cancel or after its last ad. Otherwise only the current ad is
        // reported complete and the next one starts.
        boolean playEnd = isCancel || currentPlayAdIndex == currentAds.ads.size() - 1;
        if (playEnd) {
            // 本次播放所有广告结束
            PlayerEventListener cached = listener;
            // The listener is detached before it is notified, so the rest of this teardown and
            // later player callbacks that check the listener report nothing more to it.
            listener = null;
            if (cached != null && !released) {
                cached.onAdCompleted(currentAds, currentPlayAdIndex, cancelSeconds, playEnd, adCallback);
            }
            // Drops all pending countdown, image and start-check ticks on the shared handler.
            handler.removeCallbacksAndMessages(null);
            setVisibility(GONE);

            releaseVideoView();
            imageTask.reset();
            countDownTask.reset();

            currentAds = null;
            currentPlayAdIndex = 0;
            currentPlayAd = null;

            if (pendingAds != null) { //从中插、暂停广告恢复
                // The parked popup batch restarts with its own listener. adCallback is kept only
                // in this case, so the resumed batch reports with the same context.
                startPlay(pendingAds, pendingListener);
                pendingAds = null;
                pendingListener = null;
            } else {
                adCallback = null;
            }
        } else {
            // 非结束
            if (listener != null) {
                listener.onAdCompleted(currentAds, currentPlayAdIndex, cancelSeconds, playEnd, adCallback);
            }

            // Moves to the next ad. realStart may call back into endPlay when it skips that ad.
            currentPlayAdIndex++;
            realStart();
        }
    }


    public final void initViews(Context context) {
        // Dimensions must exist first, because every view below reads them.
        initDimens(context);

        setVisibility(GONE);

        this.context = context;
        // The handler is tied to the main looper, so every task runs on the UI thread whatever
        // thread posted it.
        this.handler = new Handler(Looper.getMainLooper());
        this.topText = new SpannableStringBuilder();
        this.bottomText = new SpannableStringBuilder();

        int normalColor = Color.parseColor("#CCFFFFFF");
        int highlightColor = Color.parseColor("#FEDD9A");
        this.normalSpan = new ForegroundColorSpan(normalColor);
        // Starts at the Full-size value. updateViews resizes it for each size state.
        this.iconDrawable = new IconDrawable(smallBarSize, Color.WHITE);
        this.highlightSpan = new ForegroundColorSpan(highlightColor);

        fullImageView = new ImageView(context);
        fullImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams fImgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fImgLayoutParams.gravity = Gravity.CENTER;
        addView(fullImageView, fImgLayoutParams);
        // Child order is full image, popup image, top tip, bottom tip. The video surface is later
        // inserted below all of them.
        fullImageView.setVisibility(GONE);

        popupImageView = new ImageView(context);
        popupImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams popupLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(popupImageView, popupLayoutParams);
        popupImageView.setVisibility(GONE);

        int topTextBgColor = Color.parseColor("#B3141515");
        PaintDrawable topTextBg = new PaintDrawable(topTextBgColor);
        topTextBg.setCornerRadius(cornerRadius);

        topTextView = new TextView(context);
        topTextView.setVisibility(GONE);
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        topTextView.setTextColor(normalColor);
        topTextView.setGravity(Gravity.CENTER);
        topTextView.setPadding(fullHorizontalPadding, verticalPadding, fullHorizontalPadding, verticalPadding);
        topTextView.setBackgroundDrawable(topTextBg);
        LayoutParams topLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        topLayoutParams.topMargin = topLayoutParams.rightMargin = fullMargin;
        addView(topTextView, topLayoutParams);

        // PaintDrawable takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Only the right-hand corners are rounded, which suits the tip pinned to the
        // left edge.
        float[] radius = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        PaintDrawable bottomTextBg = new PaintDrawable(topTextBgColor);
        bottomTextBg.setCornerRadii(radius);

        bottomTextView = new TextView(context);
        bottomTextView.setVisibility(GONE);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);
        bottomTextView.setTextColor(normalColor);
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setPadding(fullHorizontalPadding, verticalPadding, fullHorizontalPadding, verticalPadding);
        bottomTextView.setBackgroundDrawable(bottomTextBg);
        LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        bottomLayoutParams.bottomMargin = bottomMargin;
        addView(bottomTextView, bottomLayoutParams);
    }

    public final void initDimens(Context context) {
        // All values are whole pixels converted from dp for the current display.
        smallVerticalPadding = DisplayUtilsKt.dpToPxInt(context, 10);

        verticalPadding = DisplayUtilsKt.dpToPxInt(context, 16);
        edgeMargin = DisplayUtilsKt.dpToPxInt(context, 18);
        horizontalPadding = DisplayUtilsKt.dpToPxInt(context, 28);
        smallTextSize = DisplayUtilsKt.dpToPxInt(context, 26);
        largeTextSize = DisplayUtilsKt.dpToPxInt(context, 32);

        cornerRadius = DisplayUtilsKt.dpToPxInt(context, 38);
        smallBarSize = DisplayUtilsKt.dpToPxInt(context, 44);
        fullHorizontalPadding = DisplayUtilsKt.dpToPxInt(context, 48);
        fullMargin = DisplayUtilsKt.dpToPxInt(context, 60);
        // The bottom tip sits 142 dp (116 + 16 + 10) above the bottom edge.
        bottomMargin = DisplayUtilsKt.dpToPxInt(context, 116 + 16 + 10);

        // Used by preStart as the inset on all four sides for pause batches.
        pausePaddingTop = DisplayUtilsKt.dpToPxInt(context, 228);
        pausePaddingLeft = DisplayUtilsKt.dpToPxInt(context, 405);
    }

    /**
     * Once-a-second tick that ends an expired batch and refreshes both tips and the listener's
     * countdown. active is set by start and cleared only by reset, while pause just removes the
     * pending tick.
     */
    public class AdCountDownTask implements Runnable {
        public boolean active = false;

        public void reset() {
            active = false;
            bottomTextView.setTag(tipTextVisibleKey, false);
            bottomTextView.setVisibility(GONE);
            topTextView.setTag(tipTextVisibleKey, false);
            topTextView.setVisibility(GONE);

            handler.removeCallbacks(this);
        }

        public void pause() {
            handler.removeCallbacks(this);
        }

        public void start() {
            active = true;

            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {
            // Per-ad figures come from the current ad. Batch figures are the declared durations of
            // earlier ads plus the seconds shown of this one.
            int indexDuration = currentPlayAd.adDuration;
            int totalDuration = currentAds.totalDuration;

            int indexCurrent = getCurrentPlayedSeconds();
            int totalCurrent = getAlreadyPlayedSeconds() + indexCurrent;
            //totalDuration, totalCurrent: 全局广告时长、已播放时长
            //indexDuration, indexCurrent: 当前广告时长、当前已播放时长
            Logger.debug("AdPlayerView AdCountDownTask, totalDuration:" + totalDuration
                    + ", totalCurrent:" + totalCurrent
                    + ", indexDuration:" + indexDuration
                    + ", indexCurrent:" + indexCurrent);

            // For type-0 batches, the whole batch is cancelled once total played time exceeds the
            // total duration, unless both durations are -1. Example: totalDuration 30, 20 earlier
            // seconds and 11 current seconds give 31, which ends the batch.
            if (currentAds.type == 0
                    && (indexDuration != -1 || totalDuration != -1)
                    && totalCurrent > totalDuration) {
                // 广告整体播放结束
                endPlay(true, getCurrentPlayedSeconds());
                return;
            }

            // Each tip gets seconds remaining counted from the batch total. The skip tip counts
            // toward skipTime.
            setTopText(buildOkText(totalDuration - totalCurrent));
            setBottomText(buildSkipText(currentAds.skipTime - totalCurrent));

            if (listener != null) {
                listener.onAdCountDown(currentAds, currentPlayAdIndex, totalDuration, totalCurrent, indexDuration, indexCurrent, adCallback);
            }

            // Re-posts itself every second until pause, reset or endPlay removes it.
            handler.postDelayed(this, 1000);
        }

        /**
         * Example: an ad that can jump, in a skippable batch, with 3 seconds left gives
         * "按【>】键了解详情，3秒后可跳过", with 【>】 highlighted. At 0 seconds or less, only the close hint
         * follows.
         */
        public final CharSequence buildSkipText(int leftTime) {
            bottomText.clear();

            // 可了解详情的广告：不可跳过或尚未到可跳过时间时提示
            if (currentPlayAd.canJump && (!currentAds.isSkippable() || leftTime > 0)) {
                bottomText.append("按【>】键了解详情")
                        .setSpan(highlightSpan, 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topText.setSpan(normalSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topText.setSpan(normalSpan, 4, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (currentAds.isSkippable()) {
                if (currentPlayAd.canJump && leftTime > 0) {
                    bottomText.append("，");
                    topText.setSpan(normalSpan, topText.length() - 1, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (leftTime > 0) {
                    String leftStr = String.valueOf(leftTime);
                    bottomText.append(leftStr).append("秒后可跳过");
                    topText.setSpan(normalSpan, topText.length() - 5 - leftStr.length(), topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    bottomText.append("按【返回】键关闭广告");
                    topText.setSpan(normalSpan, topText.length() - 10, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return bottomText;
        }

        /**
         * Example: leftTime 12 gives "按【OK】键开通会员免广告  12". The highlight covers 【OK】 (indices 1 to
         * 5), and the last span covers the digits "12".
         */
        public final CharSequence buildOkText(int leftTime) {
            topText.clear();

            topText.append("按【OK】键开通会员免广告").append("  ");
            topText.setSpan(highlightSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(normalSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(normalSpan, 5, topText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String leftStr = String.valueOf(leftTime);
            topText.append(leftStr);
            int end = topText.length();
            int start = end - leftStr.length();
            topText.setSpan(iconDrawable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return topText;
        }
    }

    /**
     * Polls every 500 ms until the player is playing and its position is past 0, then reports
     * onAdPrepared. The countdown is started only for the first ad, because moving to a later ad
     * does not reset it.
     */
    public class CheckBeginTask implements Runnable {
        public int checkTimes = 0;

        @Override
        public void run() {
            Logger.debug("CheckBeginTask, checkBegin times:" + checkTimes);
            // Stops polling if the current ad is gone or is no longer a video.
            if (currentPlayAd == null || currentPlayAd.adType != ContentType.Video) {
                handler.removeCallbacks(this);
                checkBeginTask = null;
                return;
            }

            boolean isPlaying = false;
            boolean hasCurrentPos = false;

            try {
                isPlaying = mediaPlayer.isPlaying();
                hasCurrentPos = mediaPlayer.getCurrentPosition() > 0;
            } catch (Exception e) {
                Logger.error("mediaPlayer error when CheckBeginTask, times:" + checkTimes);
            }

            //20*500 = 10s
            if (checkTimes >= 20) {
                // After 20 failed checks, the failure is reported and the whole batch is cancelled
                // with 0 seconds.
                if (listener != null) {
                    listener.onAdLoadFail(currentAds, currentPlayAdIndex, "check Begin over 10s!", adCallback);
                }
                endPlay(true, 0);
                handler.removeCallbacks(this);
                checkBeginTask = null;
                return;
            }

            // A player that is missing, not playing, or still at position 0 counts as a failed
            // check.
            if (mediaPlayer == null || !isPlaying || !hasCurrentPos) {
                // 尚未开始播放，500ms后再次检查
                checkTimes++;
                handler.postDelayed(this, 500);
                return;
            }

            if (currentPlayAdIndex == 0) {
                countDownTask.start();
            }
            if (listener != null) {
                listener.onAdPrepared(currentAds, currentPlayAdIndex, currentPlayAdIndex == 0, adCallback);
            }

            handler.removeCallbacks(this);
            // Clearing the field makes the next onPrepared build a fresh task with checkTimes at
            // 0.
            checkBeginTask = null;
        }
    }

    /**
     * Counts the seconds an image ad has been shown. start posts the first tick immediately, and
     * each run then adds one and re-posts after 1000 ms.
     */
    public class ShowImageAdTask implements Runnable {
        public int tickCount = 0;
        public boolean showing = false;
        public boolean paused = false;

        @Override
        public void run() {
            tickCount++;
            Logger.debug("ShowImageAdTask, show time tick: " + tickCount);
            // An image ad ends when the count exceeds its duration, unless that duration is -1 or
            // the ad's scene is Pause, which keep ticking until stopped elsewhere. Example:
            // adDuration 5 re-posts on ticks 1 to 5 and ends on tick 6 with 6 seconds.
            if (tickCount > currentPlayAd.adDuration && currentPlayAd.adDuration != -1 && currentPlayAd.adScenes != AdPosition.Pause) {
                // NOTE: 本次播放的图片结束，但整体广告可能未结束
                endPlay(false, tickCount);

                tickCount = 0;
                showing = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }

        public void reset() {
            // Also hides both image views, so preStart and endPlay leave no image showing.
            tickCount = 0;
            showing = false;
            fullImageView.setVisibility(GONE);
            popupImageView.setVisibility(GONE);

            handler.removeCallbacks(this);
        }

        public void pause() {
            // Only removes the pending tick. tickCount is kept for resume to restore.
            this.paused = true;
            handler.removeCallbacks(this);
        }

        public void start() {
            // Always resets the count. realStart and resume overwrite it afterwards when an
            // earlier count must continue.
            tickCount = 0;
            showing = true;
            paused = false;

            // Images appear only in the Full size state, and popup-scene ads use the popup view.
            if (screenState == PlayerSize.Full) {
                if (currentPlayAd.adScenes == AdPosition.Popup) {
                    popupImageView.setVisibility(VISIBLE);
                } else {
                    fullImageView.setVisibility(VISIBLE);
                }
            } else {
                fullImageView.setVisibility(GONE);
                popupImageView.setVisibility(GONE);
            }

            // A popup image is placed with the gravity carried by the ad itself.
            if (currentPlayAd.adScenes == AdPosition.Popup) {
                LayoutParams layoutParams = (LayoutParams) popupImageView.getLayoutParams();
                layoutParams.gravity = currentPlayAd.gravity;
                popupImageView.setLayoutParams(layoutParams);
            }

            handler.post(this);
        }

    }

}
