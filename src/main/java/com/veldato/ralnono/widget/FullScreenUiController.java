/*
 * Drives the full-screen TV player overlay: a loading view, an error panel, a seek console and a
 * tabbed option panel, all shown and hidden by visibility inside one layout. Two main-thread
 * handlers work together: the progress handler polls the player about once per step to move the
 * seek bar and report the position, while the seek handler applies seeks chosen with
 * remote-control keys, then refreshes progress and hides the console. A five-second countdown
 * hides the console or option panel once keys stop, and a three-second countdown hides the
 * remote-control hint. setLayoutStyle builds the parallel tab and page lists, which stay null
 * until it runs; tab callbacks, key routing and both showPlayerOption methods read them.
 */
package com.veldato.ralnono.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.EnhanceLinearLayoutManager;
import androidx.recyclerview.widget.EnhanceRecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import pager.DownloadCallback;

import com.veldato.common.utilcode.util.DensityUtil;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;
import com.veldato.ralnono.R;
import com.veldato.players.palyer.controller.adapter.DefinitionAdapter;
import com.veldato.players.palyer.controller.adapter.MoreSettingAdapter;
import com.veldato.players.palyer.controller.adapter.PlayerSpeedAdapter;
import com.veldato.players.palyer.controller.adapter.SameVideoAdapter;
import com.veldato.players.palyer.controller.adapter.SelectionAdapter;
import com.veldato.players.palyer.controller.model.MoreSettingModel;
import com.veldato.players.palyer.controller.player.TvVideoPlayer;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.DateUtils;
import com.veldato.players.palyer.controller.util.FontDisplayUtil;
import com.veldato.players.palyer.controller.util.NoDoubleClickListener;
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView;
import com.veldato.players.palyer.controller.view.OpenTabHost;
import com.veldato.players.palyer.controller.view.TVTabLayout;
import com.veldato.players.palyer.controller.view.TabTextView;
import com.veldato.players.palyer.controller.view.TabViewPager;
import com.veldato.players.palyer.controller.view.controlview.LiveConsole;
import com.veldato.players.palyer.controller.view.controlview.MySeekBar;
import com.veldato.players.palyer.controller.view.controlview.UiController;
import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.EpisodeInfo;
import com.veldato.ui.recyclerview.OffsetDecoration;
import com.veldato.ui.recyclerview.VBaseAdapter;
import com.veldato.ui.recyclerview.VOnAdapterListener;
import com.veldato.ui.widget.SvgVideoLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器UI控制类
 */
public class FullScreenUiController extends UiController implements OpenTabHost.OnTabSelectListener {

    private ImageView ivOpenvip;
    private TextView tvLoadingTitle;
    private TextView tvLoadingSubTitle;
    /**
     * Last title passed to setTitle; showError reuses it as the heading of the error panel.
     */
    private String curTitle = "";
    private String curSubTitle = "";
    private SvgVideoLoadingView svgLoading;
    private View layoutPlayerOptionSameVideo;
    private View layoutPlayerOptionSelectDefinition;
    private View layoutPlayerOptionSelectEpisode;
    private View layoutPlayerOptionSelectSpeed;
    private View layoutPlayerOptionMore;
    private View layoutRemoteControl;
    /**
     * Static, so every instance of this controller shares one list; initMoreLayout clears and
     * refills it, and setCollected walks it to update the collect entry.
     */
    private static ArrayList<MoreSettingModel> moreDatas = new ArrayList<>();
    /**
     * Local copy of the episode list; it is replaced only when a non-empty list arrives, so an
     * empty update keeps the previous episodes.
     */
    private List<EpisodeInfo> episodeInfos = new ArrayList<>();

    /*
     * Controller显示模式，不同的模式UI展示局部位置不同
     * 1、默认模式
     * 2、展示相关视频模式
     * 3、展示相关列表
     * 4、展示视频Banner模式
     */
    public enum ShowStyleEnum {DEFAULT_STYLE, SHORT_VIDEO_STYLE, EPSIODE_VIDEO_STYLE, VIDEO_BANNER_STYLE}

    /**
     * Set by setLayoutStyle; initMoreLayout reads it to leave out the collect entry in the episode
     * style.
     */
    private ShowStyleEnum showStyleEnum;      //当前Controller显示模式
    /**
     * Stays true until the remote-control hint has been shown once after the option panel closes,
     * or until a key press hides the hint.
     */
    private boolean isFirstShowRemoteLayout = true;
    /**
     * Receives SEEK_MSG messages whose arg1 is the target time in milliseconds; handling one
     * seeks, forces an immediate progress refresh so the bar shows the new position, then hides
     * the console.
     */
    private Handler seekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //seek
            seekTo(msg.arg1);
            //更新进度条
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
            hideLiveConsole();
        }
    };

    /**
     * Set by setDefDefinition and by definition clicks; handed to the definition adapter to mark
     * the current entry.
     */
    private int bitSteamId;
    private TVTabLayout tabLayout;
    private TabViewPager viewPager;
    private KeepFocusHorizontalGridView speedRsyView;
    private KeepFocusHorizontalGridView moreSettingListView;
    private PlayerSpeedAdapter playerSpeedAdapter;
    private MoreSettingAdapter moreSettingAdapter;

    private KeepFocusHorizontalGridView definitionRsyView;
    private ArrayList<TabTextView> tabViewList;
    private ArrayList<View> pagerViewList;
    /**
     * Index of the last tab reported through onTabSelectCallBackListener; it starts at -1, so the
     * first selection of tab 0 is still reported.
     */
    private int currentTabIndex = -1;
    /**
     * One-based episode number; list positions are this minus one, so episode 1 is position 0.
     */
    public int currentEpisodeNum = 1;
    private OnItemClickListener onItemClickListener;
    private LinearLayout llPauseTitle;
    private TextView tvPauseTitle;

    private List<BitStream> bitStreams;
    private TextView tvSubTitle;
    private TextView tvErrorTitle;
    private TextView tvErrorMsg;
    private TextView tvReload;
    private View currentFocusView;
    /**
     * The panel that currently owns the auto-hide countdown, either the option view or the
     * console; the countdown's onFinish checks it to decide what to close.
     */
    private View mCurrentFocusLayout;
    private ConstraintLayout flLoading;
    private ConstraintLayout flError;
    private FrameLayout flConsole;
    private FrameLayout flOption;
    private LiveConsole console;
    private MySeekBar videoSeekBar;
    public boolean hasWindowFocus;
    /**
     * Immediate refreshes are sent as messages with what 0, and only the self-scheduled ticks
     * carry this code, so removing this code cancels just the pending periodic tick.
     */
    private int SEEKBAR_UPDATE_MSG = 10;
    private int SEEK_MSG = 0x101;
    /**
     * Position in milliseconds from the latest progress refresh; it is 0 while the player is
     * absent or not playing.
     */
    public long currentPosition = 0;
    private String TAG = FullScreenUiController.class.getSimpleName();
    /**
     * Self-rescheduling progress loop: each message refreshes the bar, reports the position and
     * queues the next tick, so one immediate message keeps updates running until the queue is
     * cleared.
     */
    private Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any pending periodic tick, so an immediate refresh and a scheduled one never
            // both stay queued and only one loop stays alive.
            if (mProgressHandler.hasMessages(SEEKBAR_UPDATE_MSG)) {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            }
            long t = _setProgress();
            currentPosition = t;
            if (onProgressUpdateListener != null) {
                onProgressUpdateListener.onProgressUpdate(t);
            }
            msg = Message.obtain();
            msg.what = SEEKBAR_UPDATE_MSG;
            // Waits until the next multiple of mSpaceTime: at t = 3400 ms with mSpaceTime 1000 the
            // delay is 600 ms, landing on 4000 ms; when t is 0 the delay is a full 1000 ms.
            sendMessageDelayed(msg, (long) (mSpaceTime - (t % mSpaceTime)));
        }
    };

    private TvVideoPlayer player;
    private OnProgressUpdateListener onProgressUpdateListener;
    /**
     * Starts true; startOrPause updates it, and the countdown keeps the console on screen while it
     * is false.
     */
    private boolean isPlaying = true;
    /**
     * Number of seek-bar steps, one per mSpaceTime of duration; set by setMaxProgress and 0 until
     * then.
     */
    private int MAX_VIDEO_SEEK = 0;
    private OnTabSelectCallBackListener onTabSelectCallBackListener;
    private OnErrorBtnClickListener onErrorBtnClickListener;
    private OnBackPressClickListener onBackPressClickListener;
    private OnMoreItemClickListener onMoreItemClickListener;
    private KeepFocusHorizontalGridView selectEpisodeRsyView;
    private boolean isCollected;
    /**
     * Target time in milliseconds of the seek being chosen; _setProgress raises it to at least the
     * playing position, and reset sets it back to 0.
     */
    private volatile int mTargetPosition = 0;
    /**
     * Seek-bar progress that matches mTargetPosition; while the console is shown, _setProgress
     * keeps the bar from dropping below it.
     */
    private int mTargetProgress = 0;
    private LinearLayout optionView;
    /**
     * Milliseconds per seek-bar step, and also the period of the progress loop.
     */
    private int mSpaceTime = 1000;
    /**
     * Delay before a seek is applied after key tracking stops, so several quick key releases end
     * in one seek to the last target.
     */
    private int seekInterval = 1500;

    private SelectionAdapter episodeAdapter;

    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Five-second inactivity countdown, restarted by resetTimer on key events and whenever a panel
     * opens; only onFinish does work.
     */
    private CountDownTimer timer = new CountDownTimer(5 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // While paused with the console focused, the console stays up and nothing else
            // changes.
            if (mCurrentFocusLayout instanceof LiveConsole && !isPlaying) {
                return;
            }
            // The option panel timed out: close it and, on the first time only, show the
            // remote-control hint.
            if (mCurrentFocusLayout != null && mCurrentFocusLayout.getId() == R.id.ll_option) {
                if (mCurrentFocusLayout != null) mCurrentFocusLayout.setVisibility(GONE);
                flOption.setVisibility(GONE);
                if (isFirstShowRemoteLayout) {
                    showRemoteControlLayout();
                    isFirstShowRemoteLayout = false;
                }

            }
            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(GONE);
            }
            // When paused, the console is shown together with the pause title; when playing, both
            // are hidden.
            if (!isPlaying) {
                showConsoleView(true);
            } else {
                showConsoleView(false);
            }
        }
    };

    /**
     * Three-second countdown started each time the remote-control hint appears; when it finishes
     * the hint is hidden.
     */
    private CountDownTimer remoteControlTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            hideRemoteControlLayout();
        }
    };

    private SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack;

    public FullScreenUiController(Context context) {
        super(context);
    }

    public FullScreenUiController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the player up front; the flag decides whether the remote-control hint appears after
     * the option panel first closes.
     */
    public FullScreenUiController(Context context, boolean isFirstShowRemoteLayout, TvVideoPlayer player) {
        super(context);
        this.player = player;
        this.isFirstShowRemoteLayout = isFirstShowRemoteLayout;
        setFocusable(true);
        setClipChildren(true);
    }


    /**
     * Layout resource handed to the base controller.
     */
    @Override
    public int getLayout() {
        return R.layout.fullscreen_ui_controller;
    }

    /**
     * Looks up the overlay views and wires the seek bar's touch and key listeners; initLayoutUI
     * runs first so the option pages exist before the later setup methods search them for their
     * lists.
     */
    @Override
    public void init() {
        super.init();

        initLayoutUI();

        tvLoadingTitle = findViewById(R.id.tv_update_hint);
        svgLoading = findViewById(R.id.loadView);
        tvLoadingSubTitle = findViewById(R.id.tv_update_info);
        flError = findViewById(R.id.fl_error);
        tvErrorTitle = findViewById(R.id.tv_player_error_title);
        tvErrorMsg = findViewById(R.id.tv_detail);
        tvReload = findViewById(R.id.tv_click_retry);
        ivOpenvip = findViewById(R.id.iv_openvip);

        flLoading = findViewById(R.id.fl_loading);

        flConsole = findViewById(R.id.console);
        console = findViewById(R.id.view_live_console);
        // The seek bar belongs to the console; all progress display and key seeking go through it.
        videoSeekBar = console.getSeekBar();
        llPauseTitle = findViewById(R.id.ll_pause_title);
        tvPauseTitle = findViewById(R.id.tv_pause_title);
        tvSubTitle = findViewById(R.id.tv_subtitle);
        flOption = findViewById(R.id.fl_option);
        optionView = findViewById(R.id.ll_option);
        // Clicks on console controls restart the auto-hide countdown, so the console stays while
        // it is in use.
        console.setOnClickListeners(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                resetTimer();
            }
        });
        layoutRemoteControl = findViewById(R.id.layout_remote_control);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) {
                    return;
                }
                long duration = player.getDuration();
                if (duration <= 0) return;
                // Only user moves are handled; the setProgress calls made by updateProgressTip
                // also arrive here with fromUser false and are ignored.
                if (fromUser) {
                    // remove timer
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                    resetTimer();

                    // Maps progress to milliseconds: progress 900 with MAX_VIDEO_SEEK 3600 and a
                    // duration of 3,600,000 ms gives 900,000 ms. The periodic tick was removed
                    // just before, so it cannot overwrite the dragged position.
                    mTargetPosition = (int) (progress / (float) MAX_VIDEO_SEEK * duration);
                    mTargetProgress = progress;
                    updateProgressTip(progress, mTargetPosition);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Key-driven seeking: start stops the progress loop and any queued seek, stop queues a
        // delayed seek, and confirm seeks at once.
        videoSeekBar.setmOnKeySeekBarChangeListener(new MySeekBar.OnKeySeekBarChangeListener() {
            @Override
            public void onKeyConfirmTrackingTouch(int time) {
                // seekTo
                if (player == null) {
                    return;
                }

                // Drops any delayed seek queued by onKeyStopTrackingTouch, so only this confirmed
                // seek runs.
                seekHandler.removeMessages(SEEK_MSG);

                long duration = player.getDuration();
                if (duration <= 0) return;
                // A negative time means no explicit time was given: it is derived from the bar's
                // current progress, using MAX_VIDEO_SEEK when the bar has no max, and the method
                // gives up when neither is positive.
                if (time < 0) {
                    int max = videoSeekBar.getMax();
                    if (max <= 0) max = MAX_VIDEO_SEEK;
                    if (max <= 0) return;
                    time = (int) ((float) videoSeekBar.getProgress() / max * duration);
                }
                // Clamps into 1..duration-1: for a 120,000 ms video, 0 becomes 1 and 150,000
                // becomes 119,999.
                if (time <= 0) {
                    time = 1;
                } else if (time >= duration) {
                    time = (int) (duration - 1);
                }

                mTargetProgress = videoSeekBar.getProgress();
                mTargetPosition = time;

                Message msg = Message.obtain();
                msg.what = SEEK_MSG;
                msg.arg1 = time;
                // Sent without delay, unlike the stop path, which waits seekInterval.
                seekHandler.sendMessage(msg);

            }

            @Override
            public void onKeyStartTrackingTouch() {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                seekHandler.removeMessages(SEEK_MSG);
            }

            @Override
            public void onKeyStopTrackingTouch() {
                // Queues the latest target after seekInterval; each new stop removes the
                // previously queued seek, so rapid key releases collapse into one seek.
                if (player != null) {
                    seekHandler.removeMessages(SEEK_MSG);
                    LogUtil.d(TAG + "--> onKeyStopTrackingTouch" + mTargetPosition);
                    Message msg = new Message();
                    msg.what = SEEK_MSG;
                    msg.arg1 = mTargetPosition;
                    seekHandler.sendMessageDelayed(msg, seekInterval);
                }
            }
        });

    }

    public void setPlayer(TvVideoPlayer player) {
        this.player = player;
    }

    public void setOnSameVideoAdapterCallBack(SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack) {
        this.onSameVideoAdapterCallBack = onSameVideoAdapterCallBack;
    }

    public void setOnErrorClickListener(OnErrorBtnClickListener onErrorBtnClickListener) {
        this.onErrorBtnClickListener = onErrorBtnClickListener;
    }

    public void setOnBackPressClickListener(OnBackPressClickListener onBackPressClickListener) {
        this.onBackPressClickListener = onBackPressClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMoreOnItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener;
    }

    private boolean isShowingBuffer() {
        return isBuffering();
    }

    @Override
    public void showBuffer() {
        flLoading.setVisibility(VISIBLE);
        if (svgLoading != null) {
            svgLoading.show();
        }
        flError.setVisibility(GONE);
    }

    /**
     * Buffering is tracked only through the loading panel's visibility, which showBuffer and
     * hideBuffer set.
     */
    private boolean isBuffering() {
        return flLoading.getVisibility() == VISIBLE;
    }

    /**
     * Last code passed to showError; isFullScreen reuses it to redraw the error panel.
     */
    private int errorCode = 0;

    public void setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
        this.onProgressUpdateListener = onProgressUpdateListener;
    }

    /**
     * Shows or hides the error panel. Both handlers are cleared either way, so progress updates
     * and queued seeks stop until something starts them again.
     */
    public void showError(Boolean isShowError, int code, String message) {
        errorCode = code;
        LogUtils.d("PlayerUiController showError isShowError:" + isShowError + ",isFullScreen:" + isFullScreen);
        mProgressHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        if (isShowError) {
            flError.setVisibility(VISIBLE);
            tvErrorTitle.setText(curTitle);

            // An empty message keeps the previous detail text; isFullScreen relies on this when it
            // redraws with "".
            if (!message.isEmpty()) {
                tvErrorMsg.setText(message);
            }

            if (isFullScreen) {
                LogUtils.d("PlayerUiController showError isFullScreen");
                // For codes 20010 and 20012 the VIP button replaces the reload button and takes
                // focus; the focus request is posted, so it runs on a later pass of the UI thread.
                if (code == 20010 || code == 20012) {
                    tvReload.setVisibility(GONE);
                    ivOpenvip.setVisibility(VISIBLE);
                    ivOpenvip.post(new Runnable() {
                        @Override
                        public void run() {
                            ivOpenvip.requestFocus();
                        }
                    });
                } else {
                    ivOpenvip.setVisibility(GONE);
                    tvReload.setVisibility(VISIBLE);
                    tvReload.requestFocus();
                }
                // The listeners are set again on every full-screen call; a reload click hides the
                // error panel before the listener is asked to reload.
                tvReload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onErrorBtnClickListener != null) {
                            LogUtils.d("PlayerUiController rePlay Click");
                            showError(false, code, "");
                            onErrorBtnClickListener.onReloadClick();
                        }
                    }
                });
                ivOpenvip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onErrorBtnClickListener != null) {
                            LogUtils.d("PlayerUiController onOpenVipClick Click");
                            onErrorBtnClickListener.onOpenVipClick();
                        }
                    }
                });
                tvErrorTitle.setTextSize(56);
            } else {
                //小屏
                tvErrorTitle.setTextSize(32);
                // The small screen shows only the title and message, with neither button.
                ivOpenvip.setVisibility(GONE);
                tvReload.setVisibility(GONE);
            }

        } else {
            flError.setVisibility(GONE);
        }
    }

    @Override
    public void setState(int state) {
        //视频状态改变
    }

    /**
     * Reads the player position and moves the bar; it returns the position in ms, or 0 when there
     * is no player or it is not playing, and the progress loop uses that value to schedule the
     * next tick.
     */
    private long _setProgress() {
        if (player == null) return 0;

        if (!player.isInPlayingState()) return 0;

        long position = player.getCurrentPositionWhenPlaying();
        long duration = player.getDuration();
        long progress;
        if (duration > 0) {
            // Example: position 90,000 ms of 3,600,000 ms with MAX_VIDEO_SEEK 3600 gives progress
            // 90.
            progress = (int) ((position / (float) duration) * MAX_VIDEO_SEEK);
            // Keeps the seek target at or ahead of playback, so an older target never pulls the
            // shown time backwards.
            mTargetPosition = mTargetPosition > player.getCurrentPositionWhenPlaying() ? mTargetPosition : player.getCurrentPositionWhenPlaying();

            // With the console hidden the bar just follows playback; with it shown, a target the
            // user moved ahead of playback stays on the bar until playback passes it.
            if (!isConsoleViewVisible()) {
                updateProgressTip((int) progress, (int) position);
            } else {
                if (progress < mTargetProgress) {
                    updateProgressTip(mTargetProgress, mTargetPosition);
                } else {
                    updateProgressTip((int) progress, mTargetPosition);
                }
            }
        }
        return position;
    }

    /**
     * Applies a seek with the ends clamped: a time at or past the duration becomes duration - 1, 0
     * becomes 1, and other times pass through unchanged.
     */
    private void seekTo(int time) {
        if (time >= player.getDuration()) {
            if (player != null) {
                player.seekTo(player.getDuration() - 1);
            }
        } else if (time == 0) {
            player.seekTo(1);
        } else {
            if (player != null) {
                LogUtil.d(TAG + "--> onKeyStopTrackingTouch,player.seekTo:" + time);
                player.seekTo(time);
            }
        }
    }

    /**
     * Updates the console labels and the bar together; shown times are capped at the duration, so
     * a target past the end displays the total length.
     */
    private void updateProgressTip(int progress, int time) {
        if (player == null) {
            LogUtils.v(TAG, "updateProgressTip:player is null");
            return;
        }
        long duration = player.getDuration();
        console.setTimeText(DateUtils.formatDuringToMinute(time >= duration ? duration : time), DateUtils.formatDuringToMinute(duration));
        console.setShowText(progress, DateUtils.formatDuringToMinute(time < duration ? time : duration), MAX_VIDEO_SEEK);
        videoSeekBar.setProgress(progress);
    }

    /**
     * Must run once the player knows its duration, because MAX_VIDEO_SEEK stays 0 before then and
     * every progress-to-time conversion uses it.
     */
    public void setMaxProgress() {
        if (player == null) return;
        if (videoSeekBar == null || console == null) return;

        long duration = player.getDuration();
        // One step per second: a 3,600,000 ms video gets 3600 steps.
        MAX_VIDEO_SEEK = (int) (duration / mSpaceTime);

        // The increment is reset to 0 before setMax and raised again only for long videos.
        videoSeekBar.setKeyProgressIncrement(0);
        videoSeekBar.setMax(MAX_VIDEO_SEEK);
        // Above 1200 steps each key press moves 1% of the length: 3600 steps gives an increment of
        // 36 steps, which is 36 seconds.
        if (MAX_VIDEO_SEEK > 1200) {
            videoSeekBar.setKeyProgressIncrement(MAX_VIDEO_SEEK / 100);
        }

        console.initSeekBar("00:00/" + DateUtils.formatDuringToMinute(duration), MAX_VIDEO_SEEK);
    }

    /**
     * Records the play state and switches the console: playing hides it and restarts the progress
     * loop; paused shows it, cancels the countdown so it does not auto-hide, and stops the
     * periodic ticks.
     */
    public void startOrPause(boolean isPlaying) {
        if (player == null) return;
        this.isPlaying = isPlaying;
        if (isPlaying) {
            hideLiveConsole();
            console.pauseImgSwitch(true);
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
        } else {
            showLiveConsole();
            timer.cancel();
            if (mProgressHandler != null) {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            }
            console.pauseImgSwitch(false);
        }

    }


    /**
     * Stores the title and pushes it to the loading, pause and loading-animation views; showError
     * reads the stored copy later.
     */
    public void setTitle(String s) {
        curTitle = s;
        if (tvLoadingTitle != null) {
            tvLoadingTitle.setText(s);
        }
        if (tvPauseTitle != null) {
            tvPauseTitle.setText(s);
        }
        if (flLoading != null) {
            svgLoading.setTitle(s);
        }
    }

    public void setSubTitle(String s) {
        curSubTitle = s;
        if (tvLoadingSubTitle != null) {
            tvLoadingSubTitle.setText(s);
        }
        if (tvSubTitle != null) {
            tvSubTitle.setText(s);
        }
    }

    /**
     * 初始化布局
     * 区分了几类形式
     * 1、默认模式
     * 2、展示相关视频模式
     * 3、选集列表模式
     * 4、视频在Banner中展示
     */
    private void initLayoutUI() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        viewPager = (TabViewPager) findViewById(R.id.viewpager);
        tabLayout = (TVTabLayout) findViewById(R.id.tab_view);

        // Option pages are inflated without a parent so the pager adapter can attach them; their
        // lists are looked up later by the init methods.
        layoutPlayerOptionSameVideo = (View) inflater.inflate(R.layout.layout_player_option_same_video, null);
        layoutPlayerOptionSelectEpisode = (View) inflater.inflate(R.layout.layout_player_option_select_episode, null);
        layoutPlayerOptionSelectDefinition = (View) inflater.inflate(R.layout.layout_player_option_select_definition, null);
        layoutPlayerOptionSelectSpeed = (View) inflater.inflate(R.layout.layout_player_option_select_speed, null);
        layoutPlayerOptionMore = (View) inflater.inflate(R.layout.layout_player_option_more, null);
        // The speed list is looked up here because initSpeedRSYView, called from setLayoutStyle,
        // uses the field directly.
        speedRsyView = layoutPlayerOptionSelectSpeed.findViewById(R.id.rsy_speed_view);
    }


    /**
     * 视频倍速
     */
    private void initSpeedRSYView() {
        // Fixed speed choices for the adapter; a click reports the chosen float to
        // onPlayerSpeedClick.
        float[] speeds = new float[]{1.0f, 1.25f, 1.5f, 2.0f};
        speedRsyView.setCanFocusOutHorizontal(true);
        speedRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16.0f));
        playerSpeedAdapter = new PlayerSpeedAdapter(speeds, getContext(), R.layout.item_player_rate);
        speedRsyView.setAdapter(playerSpeedAdapter);
        speedRsyView.setVisibility(VISIBLE);
        // UP from the speed list sends focus back to the tab row; the definition, episode and more
        // lists follow the same pattern.
        playerSpeedAdapter.setOnKeyListener(new PlayerSpeedAdapter.OnKeyListener() {
            @Override
            public void onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    tabLayout.requestFocus();
                }
            }

        });
        playerSpeedAdapter.setOnItemClickListener(new PlayerSpeedAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, float item) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPlayerSpeedClick(v, item);
                }
            }
        });
    }

    /**
     * Builds one bold, white, focusable tab label with the option-title background.
     */
    private TabTextView getTabView(String title) {
        TabTextView tabTextView = new TabTextView(getContext());
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setPadding(12, 8, 12, 8);
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Margin and wrap-content sizing are applied only when the new view already carries
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabTextView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = FontDisplayUtil.dip2px(getContext(), 64.0f);
            tabTextView.setLayoutParams(layoutParams);
        }
        tabTextView.setTextColor(Color.WHITE);
        tabTextView.setTextSize(36.0f);
        tabTextView.setText(title);
        tabTextView.setClickable(true);
        tabTextView.setFocusable(true);
        tabTextView.setFocusableInTouchMode(true);
        tabTextView.setBackgroundResource(R.drawable.player_option_title_bg);

        return tabTextView;
    }

    /**
     * Creates one tab per title in order, so tab i matches pagerViewList entry i, then binds the
     * tabs to the view pager.
     */
    private void initTabView(ArrayList<String> titles) {
        for (int i = 0; i < titles.size(); i++) {
            TabTextView tabView = getTabView(titles.get(i));
            tabViewList.add(tabView);
            TVTabLayout.TabView tabView1 = tabLayout.newTabView().setCustomView(tabView);
            tabLayout.addTab(tabView1);
        }
        // Three or more tabs get a wider minimum row width of 784 dp.
        if (titles.size() >= 3) {
            tabLayout.setMinimumWidth(DensityUtil.dp2px(getContext(), 784));
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setMode(1);
        tabLayout.addOnTabSelectedListener(new TVTabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TVTabLayout.TabView tab, int position) {
                if (position >= tabViewList.size()) {
                    return;
                }
                // The callback fires only when the selected index changes, so selecting the
                // current tab again reports nothing.
                if (currentTabIndex != position) {
                    if (position < tabViewList.size()) {
                        currentTabIndex = position;
                        if (onTabSelectCallBackListener != null) {
                            final TabTextView tabTextView = tabViewList.get(position);
                            onTabSelectCallBackListener.onTabSelected(currentTabIndex, tabTextView.getText().toString());
                        }
                        LogUtil.i(TAG, "--> PlayerUiController TVTabLayout onTabSelected:" + position);
                    }
                }

                TabTextView tabTextView = tabViewList.get(position);
                tabTextView.setTextColor(Color.WHITE);
            }

            @Override
            public void onTabUnSelected(TVTabLayout.TabView tab, int position) {
                if (position >= tabViewList.size()) {
                    return;
                }

                // Leaving a tab makes its page unfocusable, so D-pad focus cannot move into a page
                // that is not shown.
                View tempView = pagerViewList.get(position);
                if (tempView != null) {
                    tempView.setFocusable(false);
                }
                TabTextView tabTextView = tabViewList.get(position);
                tabTextView.setTextColor(Color.WHITE);
            }

        });

        // DOWN or MENU on the tab row makes the current tab's page focusable and moves focus into
        // it, but only while the option panel is open.
        tabLayout.setOnDispatchKeyEventListener(new TVTabLayout.OnDispatchKeyEventListener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        if (!isOptionViewVisiable()) {
                            return;
                        }
                        final View tempView = pagerViewList.get(currentTabIndex);
                        if (tempView != null) {
                            tempView.setFocusable(true);
                            tempView.requestFocus();
                        }
                    }
                }
            }

        });
    }

    /**
     * Records the selected stream id; it takes effect the next time setDefinition builds the list.
     */
    public void setDefDefinition(int bitSteamId) {
        this.bitSteamId = bitSteamId;
        LogUtils.dTag(TAG, "setDefDefinition:" + bitSteamId);
    }

    /**
     * Returns the list position of the stream with this id, or 0 when there is no list or no
     * match, so scrolling falls back to the first entry.
     */
    private int indexOfBitStream(int id) {
        if (bitStreams != null) {
            for (int i = 0; i < bitStreams.size(); i++) {
                if (bitStreams.get(i).getBitStreamId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * 清晰度
     */
    public void setDefinition(List<BitStream> datas) {
        // Stores the streams and rebuilds the definition list; a null or empty list leaves the
        // list without an adapter.
        bitStreams = datas;
        initDefinitionRSYView();
    }

    private void initDefinitionRSYView() {
        definitionRsyView = layoutPlayerOptionSelectDefinition.findViewById(R.id.rsy_definition_view);
        definitionRsyView.setCanFocusOutHorizontal(true);
        definitionRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16.0f));
        // bitSteamId holds a stream id, so it is mapped to its list position here.
        definitionRsyView.scrollToPosition(indexOfBitStream(bitSteamId));
        if (bitStreams != null && bitStreams.size() > 0) {
            DefinitionAdapter adapter = new DefinitionAdapter(bitStreams, getContext(), R.layout.item_player_rate);
            adapter.currentBitSteamId = bitSteamId;
            definitionRsyView.setAdapter(adapter);
            definitionRsyView.setVisibility(VISIBLE);
            adapter.setOnKeyListener(new DefinitionAdapter.OnKeyListener() {
                @Override
                public void onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        tabLayout.requestFocus();
                    }

                }
            });

            adapter.setOnItemClickListener(new DefinitionAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, BitStream item) {
                    if (onItemClickListener != null) {
                        // After a click, both the adapter and bitSteamId hold the stream's id.
                        adapter.currentBitSteamId = item.getBitStreamId();

                        int index = bitStreams.indexOf(item);
                        bitSteamId = item.getBitStreamId();
                        // Scrolls to the clicked entry, moves focus to it and redraws so the
                        // highlight follows, then notifies the listener.
                        definitionRsyView.scrollToPosition(index);
                        definitionRsyView.setCurrentFocusPosition(index);
                        adapter.notifyDataSetChanged();
                        onItemClickListener.onDefinitionClick(v, item);
                    }
                }
            });
        }
    }

    /**
     * 选集列表
     */
    public void initSelectEpisodeRecyclerView(List<EpisodeInfo> episodeInfoList) {
        // Rebuilds the episode list; currentEpisodeNum must already hold the wanted episode for
        // the first highlight and scroll.
        selectEpisodeRsyView = layoutPlayerOptionSelectEpisode.findViewById(R.id.rsy_select_episode);
        selectEpisodeRsyView.setCanFocusOutHorizontal(true);
        selectEpisodeRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16.0f));
        if (episodeInfoList.size() > 0) {
            episodeInfos.clear();
            episodeInfos.addAll(episodeInfoList);
        }

        if (episodeInfos != null && episodeInfos.size() > 0) {
            episodeAdapter = new SelectionAdapter(episodeInfos, getContext());
            // selectIndex takes the one-based number while scroll and focus use number - 1, so
            // episode 3 is highlighted at position 2.
            episodeAdapter.selectIndex = currentEpisodeNum;
            selectEpisodeRsyView.setAdapter(episodeAdapter);
            selectEpisodeRsyView.setVisibility(VISIBLE);
            selectEpisodeRsyView.scrollToPosition(currentEpisodeNum - 1);
            selectEpisodeRsyView.setCurrentFocusPosition(currentEpisodeNum - 1);
            episodeAdapter.setOnKeyListener(new SelectionAdapter.OnKeyListener() {
                @Override
                public void onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        tabLayout.requestFocus();
                    }
                }
            });
            episodeAdapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, EpisodeInfo item) {
                    // A click makes the clicked episode current and refreshes the highlight before
                    // the listener is told.
                    currentEpisodeNum = item.getEpisodeNum();
                    setEpisodeFocusPosition(currentEpisodeNum);
                    if (onItemClickListener != null) {
                        onItemClickListener.onEpisodeClick(v, item);
                    }
                }
            });

        }

    }

    /**
     * Ignores numbers below 1 and calls made before the episode list exists; otherwise moves focus
     * and scroll to number - 1 and redraws the highlight.
     */
    public void setEpisodeFocusPosition(int episodeNumber) {
        if (episodeNumber > 0 && selectEpisodeRsyView != null) {
            currentEpisodeNum = episodeNumber;
            int index = currentEpisodeNum - 1;
            selectEpisodeRsyView.setCurrentFocusPosition(index);
            selectEpisodeRsyView.scrollToPosition(index);

            if (episodeAdapter != null) {
                episodeAdapter.selectIndex = episodeNumber;
                episodeAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 更多内容
     */
    private void initMoreLayout() {
        // Rebuilds the shared list from scratch on each call, so repeated calls never duplicate
        // entries.
        moreDatas.clear();
        if (moreSettingListView != null) {
            moreSettingListView.removeAllViews();
        }
        moreSettingListView = layoutPlayerOptionMore.findViewById(R.id.rsy_more_setting);
        moreSettingListView.setCanFocusOutHorizontal(true);
        moreSettingListView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16.0f));

        // Entries appear in the order home, collect (left out in the episode style), feedback.
        MoreSettingModel moreSettingModelHome = new MoreSettingModel.Builder().setSettingName("首页").setType(MoreSettingModel.MoreType.HOME).build();
        MoreSettingModel moreSettingModelAdvice = new MoreSettingModel.Builder().setSettingName("意见反馈").setType(MoreSettingModel.MoreType.FEEDBACK).build();

        moreDatas.add(moreSettingModelHome);
        if (showStyleEnum != ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
            MoreSettingModel collectSettingModel = new MoreSettingModel.Builder().setSettingName("收藏").setType(MoreSettingModel.MoreType.COLLECT).build();
            // Status 1 marks the item as collected and 0 as not collected.
            collectSettingModel.setStatus(isCollected ? 1 : 0);
            moreDatas.add(collectSettingModel);
        }
        moreDatas.add(moreSettingModelAdvice);
        if (moreDatas != null && moreDatas.size() > 0) {
            moreSettingAdapter = new MoreSettingAdapter(moreDatas, getContext(), R.layout.item_player_rate);
            moreSettingListView.setAdapter(moreSettingAdapter);
            moreSettingListView.setVisibility(VISIBLE);
            moreSettingAdapter.setOnKeyListener(new MoreSettingAdapter.OnKeyListener() {
                @Override
                public void onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        tabLayout.requestFocus();
                    }
                }
            });
            // A click notifies onMoreItemClickListener first and then onItemClickListener; either
            // one may be unset.
            moreSettingAdapter.setOnItemClickListener(new MoreSettingAdapter.OnItemClickListener() {
                @Override
                public void onClick(View v, MoreSettingModel item) {

                    if (onMoreItemClickListener != null) {
                        onMoreItemClickListener.onItemClick(v, item);
                    }

                    if (onItemClickListener != null) {
                        onItemClickListener.onMoreSettingClick(v, item);
                    }
                }
            });

        }

    }

    /**
     * Stores the flag and updates the collect entry in the shared list; when the entry is absent,
     * as in the episode style, only the flag changes.
     */
    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
        if (moreDatas != null && moreDatas.size() > 0) {
            for (MoreSettingModel moreSettingModel : moreDatas) {
                if (moreSettingModel.getType() == MoreSettingModel.MoreType.COLLECT) {
                    if (this.isCollected) {
                        moreSettingModel.setStatus(1);
                    } else {
                        moreSettingModel.setStatus(0);
                    }
                    LogUtils.iTag(TAG, "setCollected:" + this.isCollected);
                    if (moreSettingAdapter != null) {
                        moreSettingAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Reads a global boolean preference that defaults to false, so the speed tab is shown unless
     * the flag was stored as true.
     */
    private boolean isNotInPlayerSpeedBlockList() {
        // 是否在播放器倍速黑名单中
        return !SPUtilsGlobal.getInstance().getBoolean("player_speed_block_model", false);
    }

    /**
     * 相关视频列表
     */
    private void initSameVideoList() {
        // Without a callback the related-video page stays empty.
        if (onSameVideoAdapterCallBack == null) {
            return;
        }
        final EnhanceRecyclerView recyclerView = layoutPlayerOptionSameVideo.findViewById(R.id.rlays_more);
        // The callback receives the list view before the adapter and layout manager are attached.
        onSameVideoAdapterCallBack.onProvideRecycleView(recyclerView);

        final VBaseAdapter sameVideoAdapter = new SameVideoAdapter(getContext(), onSameVideoAdapterCallBack);
        final EnhanceLinearLayoutManager layoutManager = new EnhanceLinearLayoutManager(getContext(), EnhanceLinearLayoutManager.HORIZONTAL, false);
        recyclerView.setAdapter(sameVideoAdapter);
        recyclerView.setLayoutManager(layoutManager);

        OffsetDecoration offsetDecoration = new OffsetDecoration();
        // Each item gets an 18 dp offset through the decoration.
        OffsetDecoration.Offset offset = new OffsetDecoration.Offset(0, FontDisplayUtil.dip2px(getContext(), 18.0f), 0);
        offsetDecoration.addOffsetForType(offset);
        recyclerView.addItemDecoration(offsetDecoration);

        sameVideoAdapter.setAdapterListener(new VOnAdapterListener() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder viewHolder, View view) {
                // A click passes the item view's tag as its data, together with the adapter
                // position.
                Object itemData = viewHolder.itemView.getTag();
                onSameVideoAdapterCallBack.onItemClicked(itemData, viewHolder.getAdapterPosition());
            }

            @Override
            public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, View view, boolean isFocus) {
                // Focus changes for holders without an adapter position are not forwarded.
                if (viewHolder.getAdapterPosition() < 0) {
                    return;
                }
                onSameVideoAdapterCallBack.onItemFocusChange(viewHolder, view, isFocus);
            }
        });

    }


    public void setOnTabSelectCallBackListener(OnTabSelectCallBackListener callBackListener) {
        this.onTabSelectCallBackListener = callBackListener;
    }


    /**
     * 初始化配置不同
     */
    public void setLayoutStyle(ShowStyleEnum style) {
        // Builds the pages and titles for the style; both lists are recreated and their indices
        // must match, since tab i selects page i.
        showStyleEnum = style;
        pagerViewList = new ArrayList<>();
        tabViewList = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        // Default style: a single "more" page with a 150 dp minimum tab width.
        if (style == ShowStyleEnum.DEFAULT_STYLE) {
            pagerViewList.add(layoutPlayerOptionMore);
            titles.add("更多");
            tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 150));
        } else if (style == ShowStyleEnum.SHORT_VIDEO_STYLE) {
            // Short-video style: related videos, then more; initSameVideoList fills the first
            // page.
            pagerViewList.add(layoutPlayerOptionSameVideo);
            pagerViewList.add(layoutPlayerOptionMore);
            tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 360));
            titles.add("精彩系列");
            titles.add("更多");

            initSameVideoList();
        } else if (style == ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
            // Episode style order: episodes, definition, optional speed, more; the speed page and
            // its title are added together so the indices stay aligned.
            pagerViewList.add(layoutPlayerOptionSelectEpisode);
            pagerViewList.add(layoutPlayerOptionSelectDefinition);

            titles.add("选集列表");
            titles.add("清晰度");
            if (isNotInPlayerSpeedBlockList()) {
                pagerViewList.add(layoutPlayerOptionSelectSpeed);
                titles.add("倍速播放");
            }
            titles.add("更多");

            pagerViewList.add(layoutPlayerOptionMore);
        }

        // The pager gets its adapter before the tabs bind to it; the more list is rebuilt for the
        // new style, and the speed list is wired for every style even when its page is not used.
        initViewPager();
        initTabView(titles);
        initMoreLayout();
        initSpeedRSYView();
        // Only the non-episode styles open the panel here; the banner style adds no pages, so
        // showPlayerOption does nothing for it.
        if (style != ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
            showPlayerOption();
        }
    }


    private void initViewPager() {
        viewPager.setAdapter(new SimplePagerAdapter());
        // A limit of 4 keeps every page of the largest style, which has four pages, attached once
        // created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                LogUtil.i(TAG, "--> onPageScrolled position:" + i + " positionOffset:" + v);
            }

            @Override
            public void onPageSelected(int i) {
                // Only the selected page stays visible; all others are set GONE.
                for (int m = 0; m < pagerViewList.size(); m++) {
                    View tempView = pagerViewList.get(m);
                    if (i == m) {
                        tempView.setVisibility(VISIBLE);
                    } else {
                        tempView.setVisibility(GONE);
                    }
                }

                LogUtil.i(TAG, "--> onPageSelected position:" + i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_DRAGGING");
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_SETTLING");
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        LogUtil.i(TAG, "--> SCROLL_STATE_IDLE");
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.setCurrentItem(0);
    }


    /**
     * Every key event restarts the auto-hide countdown. On key down, any key dismisses the
     * remote-control hint; the key then goes to the open option panel, else to the visible
     * console's seek bar, else it is handled by key code.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        resetTimer();
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key press cancels the hint's countdown, hides the hint and marks it as already
            // shown.
            remoteControlTimer.cancel();
            if (isShowRemoteControlLayout()) {
                isFirstShowRemoteLayout = false;
                hideRemoteControlLayout();
            }
            LogUtil.i(TAG, "--> dispatchKeyEvent keyCode=" + keyEvent.getKeyCode() + ", keyEvent=" + keyEvent + ", current" + getFocusedChild());
            resetTimer();
            boolean isBackKey = keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE;
            // While the option panel is open, keys other than back follow normal focus handling.
            // UP also makes sure the tab row is visible.
            if (isOptionViewVisiable() && !isBackKey) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    tabLayout.setVisibility(VISIBLE);
                }
                return super.dispatchKeyEvent(keyEvent);
            }
            // While the console is visible, every key but back goes straight to the seek bar.
            if (!isBackKey && null != console && (console.getVisibility() == View.VISIBLE)) {
                return videoSeekBar.dispatchKeyEvent(keyEvent);
            }
            // Reached only when neither the option panel nor the console took the key, or for
            // back.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // On the full-screen error panel, select clicks whichever error button is
                    // visible, checking reload first.
                    if (isFullScreen && this.isErrorShowing()) {
                        if (null != tvReload && tvReload.getVisibility() == View.VISIBLE) {
                            tvReload.callOnClick();
                            return true;
                        } else if (null != ivOpenvip && ivOpenvip.getVisibility() == View.VISIBLE) {
                            ivOpenvip.callOnClick();
                            return true;
                        }
                    }
                    return super.dispatchKeyEvent(keyEvent);
                // UP only opens the console; LEFT and RIGHT also move focus to the seek bar, so
                // the next key seeks.
                case KeyEvent.KEYCODE_DPAD_UP:
                    showLiveConsole();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showLiveConsole();
                    console.seekbarRequestFocus(player);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    showLiveConsole();
                    if (console != null) {
                        console.seekbarRequestFocus(player);
                    }
                    return true;
                // Back closes the option panel first, then the console, then asks the listener;
                // with no player, no parent or no listener the key is consumed without action.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (isOptionViewVisible()) {
                        hideOptionView();
                        return true;
                    }
                    if (isConsoleViewVisible()) {
                        hideLiveConsole();
                        return true;
                    }

                    if (player != null && this.getParent() != null) {
                        if (onBackPressClickListener != null) {
                            return onBackPressClickListener.onBackPressClick();
                        }
                    }
                    return true;
                default:
                    return super.dispatchKeyEvent(keyEvent);
            }
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }


    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.iTag(TAG, "focusSearch:" + direction + ",focused:" + focused.toString());
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onTabSelect(OpenTabHost openTabHost, View tabView, int index) {
    }


    /**
     * Cancelling before starting makes the countdown run the full five seconds from now.
     */
    private void resetTimer() {
        // 开始倒计时的时候就先停掉之前的，否则一直调用resetTimer ，那么就一致得不到更新
        if (timer != null) {
            timer.cancel();
            timer.start();
        }

    }

    private boolean isOptionViewVisiable() {
        return flOption != null && flOption.getVisibility() == VISIBLE;
    }

    private void hideOptionView() {
        if (isOptionViewVisiable()) {
            flOption.setVisibility(GONE);
        }
    }

    public boolean isOptionViewVisible() {
        if (flOption == null) {
            return false;
        }
        return isOptionViewVisiable();
    }

    public void hideBuffer() {
        if (svgLoading != null) {
            svgLoading.hide();
        }
        flLoading.setVisibility(GONE);

    }

    public boolean isErrorShowing() {
        return flError.getVisibility() == VISIBLE;
    }

    private boolean isFullScreen;

    /**
     * Switches text sizes between full and small screen, and redraws a visible error panel with
     * the stored code so its buttons and title size match; leaving full screen also closes the
     * console and the option panel.
     */
    public void isFullScreen(boolean change) {
        isFullScreen = change;
        if (flError.getVisibility() == VISIBLE) {
            //更新错误信息
            showError(true, errorCode, "");
        }
        if (change) {
            tvLoadingTitle.setTextSize(56);
            svgLoading.setTextSize(39);
            tvPauseTitle.setTextSize(48);
        } else {
            svgLoading.setTextSize(26);
            tvLoadingTitle.setTextSize(32);
            tvPauseTitle.setTextSize(27);
            hideLiveConsole();
            hideOptionView();
        }
    }

    /**
     * Hides every panel, clears both handler queues and sets the seek targets to 0, so old targets
     * do not carry into the next progress refresh.
     */
    public void reset() {
        hideLiveConsole();
        hidePlayerOption();
        hideBuffer();
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        if (seekHandler != null) {
            seekHandler.removeCallbacksAndMessages(null);
        }
        if (svgLoading != null) {
            svgLoading.reset();
        }
        currentPosition = 0;
        mTargetPosition = 0;
        mTargetProgress = 0;
    }


    /**
     * Ignores null or empty lists; otherwise copies the list and rebuilds the episode page.
     */
    public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
        if (episodeInfos != null && episodeInfos.size() > 0) {
            this.episodeInfos.clear();
            this.episodeInfos.addAll(episodeInfos);
            initSelectEpisodeRecyclerView(episodeInfos);
        }
    }

    /**
     * Opens the option panel on tab 0 with focus inside it and hides the console; nothing happens
     * when there are no pages or setLayoutStyle has not run.
     */
    public void showPlayerOption() {
        LogUtil.i(TAG, "--> showPlayerOption:");
        if (pagerViewList != null && pagerViewList.size() > 0) {
            showConsoleView(false);
            resetTimer();
            if (flOption != null) {
                flOption.setVisibility(VISIBLE);
                optionView.setVisibility(VISIBLE);
                mCurrentFocusLayout = optionView;
                optionView.requestFocus();
                tabLayout.setVisibility(VISIBLE);
                tabLayout.setSelectTabView(0);
            }
        }
    }

    /**
     * Reads pagerViewList directly, so setLayoutStyle must have run; it also highlights the given
     * episode and applies the collect state again.
     */
    public void showPlayerOption(int curEpisodeNum) {
        LogUtil.i(TAG, "--> showPlayerOption,curEpisodeNum:" + curEpisodeNum);
        if (pagerViewList.size() == 0) return;
        showConsoleView(false);
        resetTimer();
        if (flOption != null) {
            flOption.setVisibility(VISIBLE);
            optionView.setVisibility(VISIBLE);
            mCurrentFocusLayout = optionView;
            currentEpisodeNum = curEpisodeNum;
            setEpisodeFocusPosition(currentEpisodeNum);
            optionView.requestFocus();
            tabLayout.setVisibility(VISIBLE);
            tabLayout.setSelectTabView(0);
            setCollected(isCollected);

        }

    }

    /**
     * Closing the panel shows the remote-control hint on the first time only.
     */
    public void hidePlayerOption() {
        LogUtil.i(TAG, "--> hidePlayerOption");
        if (flOption != null) {
            flOption.setVisibility(GONE);
            if (isFirstShowRemoteLayout) {
                showRemoteControlLayout();
                isFirstShowRemoteLayout = false;
            }

        }
    }

    /**
     * The seek bar is focusable only while the console is shown, and the pause title follows the
     * console's visibility.
     */
    private void showConsoleView(boolean show) {
        if (console == null || flConsole == null) return;
        console.setSeekbarFocusable(show);
        if (!show) {
            console.setVisibility(GONE);
            flConsole.setVisibility(GONE);
            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(GONE);
            }
        } else {
            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(VISIBLE);
            }
            console.setVisibility(VISIBLE);
            flConsole.setVisibility(VISIBLE);
        }
    }

    /**
     * Acts only when the console is visible; the immediate refresh it sends also restarts the
     * periodic loop.
     */
    public void hideLiveConsole() {
        if (console != null && console.getVisibility() == View.VISIBLE) {
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
            LogUtil.i(TAG, "--> hideLiveConsole");
            showConsoleView(false);
        }
    }

    public boolean isConsoleViewVisible() {
        if (flConsole == null) {
            return false;
        }
        return flConsole.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the options, shows the console, restarts the countdown and makes the console the
     * countdown's target.
     */
    public void showLiveConsole() {
        LogUtil.i(TAG, "--> showLiveConsole");
        hideOptionView();
        showConsoleView(true);
        resetTimer();

        mCurrentFocusLayout = console;
    }

    public void showPauseTitle() {
        llPauseTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Regaining window focus rebuilds the more list, so the collect entry shows the current flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        this.hasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            initMoreLayout();
        }
        super.onWindowFocusChanged(hasWindowFocus);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stops both countdowns and clears both handlers, so no delayed work touches the views
     * afterwards, and drops the related-video callback.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        if (svgLoading != null) {
            svgLoading.release();
        }
        if (remoteControlTimer != null) remoteControlTimer.cancel();
        onSameVideoAdapterCallBack = null;
        if (mProgressHandler != null) mProgressHandler.removeCallbacksAndMessages(null);
        if (seekHandler != null) seekHandler.removeCallbacksAndMessages(null);
    }

    public boolean isShowRemoteControlLayout() {
        return layoutRemoteControl != null && layoutRemoteControl.getVisibility() == VISIBLE;
    }

    /**
     * The fade-in is loaded and played on the first call only; each call shows the hint and
     * restarts its three-second countdown.
     */
    private void showRemoteControlLayout() {
        if (null == inAnimation) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
            layoutRemoteControl.startAnimation(inAnimation);
        }
        layoutRemoteControl.setVisibility(VISIBLE);
        remoteControlTimer.cancel();
        remoteControlTimer.start();
    }

    /**
     * Stops the hint's countdown; the view becomes GONE in the fade-out's end callback rather than
     * at once.
     */
    public void hideRemoteControlLayout() {
        if (isShowRemoteControlLayout()) {
            remoteControlTimer.cancel();
            if (null == outAnimation) {
                outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutRemoteControl.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                layoutRemoteControl.startAnimation(outAnimation);
            }
        }
    }

    /**
     * Receives the playback position in ms on every progress refresh.
     */
    public interface OnProgressUpdateListener {
        void onProgressUpdate(long position);
    }

    /**
     * Receives the tab index and its title when the selected tab changes.
     */
    public interface OnTabSelectCallBackListener {
        void onTabSelected(int position, String title);
    }

    /**
     * Actions for the two buttons on the full-screen error panel.
     */
    public interface OnErrorBtnClickListener {
        void onOpenVipClick();

        void onReloadClick();
    }

    /**
     * The return value becomes dispatchKeyEvent's result for back once both panels are closed.
     */
    public interface OnBackPressClickListener {
        boolean onBackPressClick();
    }

    public interface OnMoreItemClickListener {
        void onItemClick(View view, MoreSettingModel morSettingModel);
    }

    /**
     * Selections from the option pages; more-list clicks also reach OnMoreItemClickListener.
     */
    public interface OnItemClickListener {
        void onDefinitionClick(View view, BitStream item);

        void onPlayerSpeedClick(View view, float item);

        void onEpisodeClick(View view, EpisodeInfo item);

        void onMoreSettingClick(View view, MoreSettingModel item);
    }


    /**
     * Page adapter over pagerViewList: each page is the prebuilt view itself, added to and removed
     * from the pager container by position.
     */
    public class SimplePagerAdapter extends DownloadCallback {

        @Override
        public int getCount() {
            return pagerViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view as its key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pagerViewList.get(position));
            return pagerViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerViewList.get(position));
        }

    }
}
