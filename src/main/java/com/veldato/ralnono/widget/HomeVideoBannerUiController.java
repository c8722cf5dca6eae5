/*
 * Drives the on-screen controls of a TV video player: a loading layer, an error layer with reload
 * and open-VIP buttons, a seek console, a tabbed option panel and a one-time remote-control hint.
 * Key presses arrive through dispatchKeyEvent, which routes them to the option panel, the seek bar
 * or the controller's own handling, and restarts a five-second countdown that hides whichever
 * layer is showing. Two main-thread handlers share the seek state: one refreshes the seek bar
 * about once per second from the player, and the other runs seeks queued by seek bar key input.
 * setLayoutStyle builds the option panel's pages and tabs from a style value, and item clicks go
 * out through listener interfaces the host sets. init must run before setLayoutStyle and the other
 * methods that touch its views.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.veldato.ui.recyclerview.VOnAdapterListener;
import com.veldato.ui.widget.SvgVideoLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods read the views that init looks up without null checks, so they expect init to have
 * run first.
 */
public class HomeVideoBannerUiController extends UiController implements OpenTabHost.OnTabSelectListener {
    private SvgVideoLoadingView flLoading;
    private ConstraintLayout flError;
    private TextView tvLoadingSubTitle;
    private TextView tvReload;
    private ImageView ivOpenvip;
    private FrameLayout flConsole;
    private FrameLayout flOption;
    private View layoutPlayerOptionSelectEpisode;
    private View layoutPlayerOptionSameVideo;
    private View layoutPlayerOptionMore;
    private View layoutPlayerOptionSelectDefinition;
    private View layoutPlayerOptionSelectSpeed;
    private TabViewPager viewPager;
    private TVTabLayout tabLayout;
    private LinearLayout optionView;
    private KeepFocusHorizontalGridView moreSettingListView;
    private KeepFocusHorizontalGridView selectEpisodeRsyView;
    private View layoutRemoteControl;
    private TextView tvErrorTitle;
    private MySeekBar videoSeekBar;
    private LiveConsole console;

    private TextView tvSubTitle;
    /**
     * Holds the option panel pages in the same order as tabViewList and the tab titles, so tab i
     * always opens page i. setLayoutStyle clears and refills this list rather than replacing it.
     */
    private ArrayList<View> pagerViewList;
    private ArrayList<TabTextView> tabViewList;
    private TvVideoPlayer player;
    public boolean hasWindowFocus;
    private List<BitStream> bitStreams;
    /**
     * Set by setDefDefinition and read when the definition grid is built. After a click in that
     * grid it holds the clicked item's position in bitStreams.
     */
    private int bitSteamId;
    private KeepFocusHorizontalGridView definitionRsyView;
    private PlayerSpeedAdapter playerSpeedAdapter;
    private MoreSettingAdapter moreSettingAdapter;
    private SelectionAdapter episodeAdapter;
    /**
     * Static, so every instance of this controller shares one list. initMoreLayout clears and
     * refills it each time it runs.
     */
    private static ArrayList<MoreSettingModel> moreDatas = new ArrayList<>();
    private TextView tvPauseTitle;
    private LinearLayout llPauseTitle;
    private String curTitle = "";
    private String curSubTitle = "";
    private KeepFocusHorizontalGridView speedRsyView;
    /**
     * Decides how showError lays out the error layer and which text size the pause title uses. It
     * is set through isFullScreen.
     */
    private boolean isFullScreen;
    private List<EpisodeInfo> episodeInfos = new ArrayList<>();
    private TextView tvErrorMsg;
    /**
     * While true, the first close of the option panel (by hidePlayerOption or the hide countdown)
     * shows the remote-control hint and clears the flag, so the hint appears once. A key press
     * while the hint is visible also clears it.
     */
    private boolean isFirstShowRemoteLayout = true;
    /**
     * Runs queued seeks on the main thread, with arg1 carrying the target time in milliseconds.
     * After seeking it sends an empty message to mProgressHandler so the bar refreshes at once
     * instead of waiting for the next tick. It then hides the console.
     */
    private Handler seekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seekTo(msg.arg1);

            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
            hideLiveConsole();
        }

    };

    /**
     * Starts at -1, so the first tab selection always differs and reaches the callback. After that
     * it also picks the page that receives focus when D-pad down is pressed on the tab row.
     */
    private int currentTabIndex = -1;
    /**
     * One-based episode number; list positions are this value minus one.
     */
    public int currentEpisodeNum = 1;
    /**
     * These what codes keep the periodic refresh and queued seeks apart from the plain wake-up
     * messages built by Message.obtain(), whose what is 0.
     */
    private int SEEKBAR_UPDATE_MSG = 10;
    private int SEEK_MSG = 257;
    private boolean isCollected;
    private String TAG = "FullScreenUiController";
    private OnTabSelectCallBackListener onTabSelectCallBackListener;
    private SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack;
    /**
     * Last position reported by the progress loop, in milliseconds; reset sets it back to 0.
     */
    public long currentPosition = 0;
    private OnErrorBtnClickListener onErrorBtnClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Progress loop. Each message first drops any pending tick, so only one chain stays alive,
     * then reads the position through _setProgress, reports it, and schedules the next tick at the
     * next whole second of playback. Example: a position of 12,340 ms gives a delay of 1000 - 340
     * = 660 ms. When playback is not in a playing state, _setProgress returns 0 and the next tick
     * comes 1000 ms later.
     */
    private Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mProgressHandler.hasMessages(SEEKBAR_UPDATE_MSG)) {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            }
            long currPosition = _setProgress();
            currentPosition = currPosition;
            if (onProgressUpdateListener != null) {
                onProgressUpdateListener.onProgressUpdate(currPosition);
            }
            Message message = Message.obtain();
            message.what = SEEKBAR_UPDATE_MSG;
            sendMessageDelayed(message, mSpaceTime - (currPosition % mSpaceTime));
        }
    };
    /**
     * Mirrors the last startOrPause call. While this is false, the hide countdown leaves the
     * console up.
     */
    private boolean isPlaying = true;
    /**
     * Seek bar maximum, equal to the duration in whole seconds (duration / mSpaceTime).
     * setMaxProgress sets it, and it stays 0 until then.
     */
    private int MAX_VIDEO_SEEK = 0;
    /**
     * Target seek time in milliseconds chosen through the seek bar. Several callbacks write it,
     * and the progress loop only ever raises it to the current position.
     */
    private volatile int mTargetPosition = 0;
    /**
     * Seek bar progress that matches mTargetPosition. While the console shows, the bar is not
     * drawn below this value.
     */
    private int mTargetProgress = 0;

    /**
     * Milliseconds per seek bar step, and also the period of the progress loop.
     */
    private int mSpaceTime = 1000;
    /**
     * Delay before a seek queued by onKeyStopTrackingTouch runs. A new key seek within this window
     * replaces the pending one.
     */
    private int seekInterval = 1500;
    private ShowStyleEnum showStyleEnum;
    private OnBackPressClickListener onBackPressClickListener;
    private OnMoreItemClickListener onMoreItemClickListener;
    private OnProgressUpdateListener onProgressUpdateListener;
    private View currentFocusView;
    /**
     * The layer shown last, either the console or the option panel. The hide countdown checks it
     * to decide what to close.
     */
    private View mCurrentFocusLayout;
    /**
     * Kept so isFullScreen can redraw the error layer for the new mode with the same code.
     */
    private int errorCode = 0;
    /**
     * Held so initTabView adds the tab listener only once, even though setLayoutStyle may rebuild
     * the tabs many times.
     */
    private TVTabLayout.OnTabSelectedListener tabSelectedListener;


    public HomeVideoBannerUiController(Context context) {
        super(context);
    }
    public HomeVideoBannerUiController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For hosts that already have a player. The flag decides whether the remote-control hint is
     * shown on the first close of the option panel.
     */
    public HomeVideoBannerUiController(Context context, boolean isFirstShowRemoteLayout,TvVideoPlayer player) {
        super(context);
        this.player = player;
        this.isFirstShowRemoteLayout = isFirstShowRemoteLayout;
        setFocusable(true);
        setClipChildren(true);
    }

    /**
     * The state value is ignored; visibility changes come only from the public show, hide and
     * progress methods.
     */
    @Override
    public void setState(int state) {
    }
    /**
     * 初始化布局
     */
    @Override
    public void init() {
        super.init();
        initLayoutUI();
        tvLoadingSubTitle = findViewById(R.id.tv_loading_sub_title);
        flError = findViewById(R.id.fl_error);
        tvErrorTitle = findViewById(R.id.tv_error_title);
        tvErrorMsg = findViewById(R.id.tv_error_msg);
        tvReload = findViewById(R.id.tv_reload);
        ivOpenvip = findViewById(R.id.iv_openvip);
        flLoading = findViewById(R.id.fl_loading);
        flConsole = findViewById(R.id.fl_console);
        console = findViewById(R.id.liveconsole);
        // The seek bar belongs to the console, and both seek listeners below are set on it.
        videoSeekBar = console.getSeekBar();
        layoutRemoteControl = findViewById(R.id.layout_remote_control);

        llPauseTitle = findViewById(R.id.ll_pause_title);
        tvPauseTitle = findViewById(R.id.tv_pause_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        flOption = findViewById(R.id.fl_options);
        optionView = findViewById(R.id.optionview);
        // Clicks on the console restart the five-second hide countdown.
        console.setOnClickListeners(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                resetTimer();
            }
        });

        // User changes stop the progress loop, so its ticks do not pull the bar back while the
        // user picks a spot, and convert the progress to milliseconds. Example: a duration of
        // 3,600,000 ms gives MAX_VIDEO_SEEK 3600, so progress 900 maps to 900 / 3600 × 3,600,000 =
        // 900,000 ms. The seek itself happens later, in the key listener.
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) {
                    return;
                }
                long duration = player.getDuration();
                // Without a positive duration no position can be computed, so the change is
                // ignored.
                if (duration <= 0) {
                    return;
                }
                if (fromUser) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                    resetTimer();
                    // 只有用户拖动的进度条才跟着变动
                    mTargetPosition = (int) (((float) progress / MAX_VIDEO_SEEK) * duration);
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
        videoSeekBar.setmOnKeySeekBarChangeListener(new MySeekBar.OnKeySeekBarChangeListener() {
            // A non-negative argument is used directly as the target time in milliseconds. A
            // negative one means the bar's current spot, converted with the bar's maximum, or with
            // MAX_VIDEO_SEEK if the bar reports none. The result is clamped and seeked at once,
            // and any delayed seek is cancelled.
            @Override
            public void onKeyConfirmTrackingTouch(int AddNum) {
                if (player == null) {
                    return;
                }
                seekHandler.removeMessages(SEEK_MSG);
                long duration = player.getDuration();
                if (duration <= 0) {
                    return;
                }
                int mTargetTimePosition = AddNum;
                if (AddNum < 0) {
                    int max = videoSeekBar.getMax();
                    if (max <= 0) {
                        max = MAX_VIDEO_SEEK;
                    }
                    if (max <= 0) {
                        return;
                    }
                    mTargetTimePosition = (int) (((float) videoSeekBar.getProgress() / max) * duration);
                }
                // Clamps into 1 to duration − 1. Example: with a duration of 60,000 ms, 0 becomes
                // 1 and 75,000 becomes 59,999.
                if (mTargetTimePosition <= 0) {
                    mTargetTimePosition = 1;
                } else if (mTargetTimePosition >= duration) {
                    mTargetTimePosition = (int) (duration - 1);
                }
                mTargetProgress = videoSeekBar.getProgress();
                mTargetPosition = mTargetTimePosition;
                Message seekMessage = Message.obtain();
                seekMessage.what = SEEK_MSG;
                seekMessage.arg1 = mTargetTimePosition;
                seekHandler.sendMessage(seekMessage);

            }

            @Override
            public void onKeyStartTrackingTouch() {
                // Starting key tracking halts both the progress loop and any pending seek, so
                // neither moves the bar while keys are held.
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                seekHandler.removeMessages(SEEK_MSG);
            }

            // Each stop removes the previous pending seek and queues a seek to mTargetPosition 1.5
            // s later. A burst of presses therefore ends in a single seek to the last target.
            @Override
            public void onKeyStopTrackingTouch() {
                if (player == null) {
                    return;
                }
                seekHandler.removeMessages(SEEK_MSG);
                LogUtil.d(TAG + "--> onKeyStopTrackingTouch" + mTargetPosition);
                Message seekMessage = new Message();
                seekMessage.what = SEEK_MSG;
                seekMessage.arg1 = mTargetPosition;
                seekHandler.sendMessageDelayed(seekMessage, seekInterval);
            }
        });

        // Only logs focus changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d("HomeVideoBannerUiController onFocusChange:", "Focus:" + v, "hasFocus " + hasFocus);

            }
        });
    }
    /**
     * Finds the pager and tab row and inflates the five option pages without a parent;
     * SimplePagerAdapter attaches the pages later. Only the speed grid is looked up here; the
     * other grids are found when their lists are built.
     */
    private void initLayoutUI() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.sliding_tabs);
        layoutPlayerOptionSameVideo = inflater.inflate(R.layout.layout_player_option_same_video, null);
        layoutPlayerOptionSelectEpisode = inflater.inflate(R.layout.layout_player_option_select_episode, null);
        layoutPlayerOptionSelectDefinition = inflater.inflate(R.layout.layout_player_option_select_definition, null);
        layoutPlayerOptionSelectSpeed = inflater.inflate(R.layout.layout_player_option_select_speed, null);
        layoutPlayerOptionMore = inflater.inflate(R.layout.layout_player_option_more, null);
        speedRsyView = layoutPlayerOptionSelectSpeed.findViewById(R.id.rv_speed);
    }
    /**
     * 重置控制器，将各控件显示状态复位到初始状态。
     */
    public void reset() {
        // Returns the controller to its idle state: closes the console, panel, loading and error
        // layers, drops every queued progress tick and seek, and zeroes the stored positions.
        // While the first-show flag is set, hidePlayerOption may show the remote-control hint on
        // this path.
        hideLiveConsole();
        hidePlayerOption();
        hideBuffer();
        showError(false,0,"");
        if (flLoading != null)
            flLoading.reset();
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        if (seekHandler != null) {
            seekHandler.removeCallbacksAndMessages(null);
        }
        currentPosition = 0;
        mTargetPosition = 0;
        mTargetProgress = 0;
    }


    /**
     * Re-runs showError with the stored code so the error buttons and title size match the new
     * mode. The empty message keeps the message text already shown. Leaving full screen also
     * closes the console and the option panel.
     */
    public void isFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if(flError.getVisibility() == VISIBLE){
            showError(true,errorCode,"");
        }
        if (isFullScreen) {
            tvPauseTitle.setTextSize(48f);
        } else {
            tvPauseTitle.setTextSize(27f);
            hideLiveConsole();
            hideOptionView();
        }
    }

    /**
     * Restarts the five-second hide countdown from zero. Cancelling before starting leaves only
     * one countdown running.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.play_voot_player_ralnono;
    }

    /**
     * 根据BAR跳转
     *
     * @param time 要处理的时间（毫秒）
     */
    private void seekTo(int time) {
        // Clamps so the player never gets exactly the end or zero: a time at or past the duration
        // goes to duration − 1, and zero goes to 1.
        if (time >= player.getDuration()) {
            if (player != null) {
                player.seekTo(player.getDuration() - 1);
            }
        } else if (time == 0) {
            player.seekTo(1);
        } else if (player != null) {
            LogUtil.d(TAG + "--> onKeyStopTrackingTouch,player.seekTo:" + time);
            player.seekTo(time);
        }
    }

    /**
     * 5s后自动隐藏控制层
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            // Fires five seconds after the last restart. A paused console is left alone. If the
            // option panel was shown last, it closes, and the remote-control hint shows once. The
            // pause title is then hidden, and the console is shown if paused or hidden if playing.
            // Example: paused with the panel open, the panel closes and the console appears.
            if ((mCurrentFocusLayout instanceof LiveConsole) && !isPlaying) {
                return;
            }
            if (mCurrentFocusLayout != null) {
                if (mCurrentFocusLayout.getId() == R.id.optionview) {

                    if (mCurrentFocusLayout != null) {
                        mCurrentFocusLayout.setVisibility(View.GONE);
                    }
                    flOption.setVisibility(View.GONE);
                    if (isFirstShowRemoteLayout) {
                        showRemoteControlLayout();
                        isFirstShowRemoteLayout = false;
                    }
                }
            }

            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(GONE);
            }
            if (!isPlaying) {
                showConsoleView(true);
            } else {
                showConsoleView(false);
            }

        }
    };

    /**
     * Three-second countdown that hides the remote-control hint. showRemoteControlLayout starts
     * it, and any key press cancels it.
     */
    private CountDownTimer remoteControlTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Callback fired when the time is up.
         */
        @Override
        public void onFinish() {
            hideRemoteControlLayout();
        }
    };

    /**
     * 显示控制页面
     *
     * @param seekbarFocus
     */
    private void showConsoleView(boolean seekbarFocus) {
        // One flag drives three things at once: seek bar focusability, console visibility and
        // pause title visibility. Nothing happens before init has found the console.
        if (console == null || flConsole == null) {
            return;
        }
        console.setSeekbarFocusable(seekbarFocus);
        if (!seekbarFocus) {
            console.setVisibility(View.GONE);
            flConsole.setVisibility(View.GONE);
            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(GONE);
            }
        } else {

            if (llPauseTitle != null) {
                llPauseTitle.setVisibility(VISIBLE);
            }
            console.setVisibility(View.VISIBLE);
            flConsole.setVisibility(View.VISIBLE);

        }
    }

    /**
     * For key-down events the order is: hide the remote-control hint, then hand the event to an
     * open option panel, then to the seek bar whenever the console shows, and only then handle the
     * key here. Key-up and other actions pass to normal dispatch after the countdown restarts.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        resetTimer();//重置时间  防止那进度条自己消失
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        remoteControlTimer.cancel();
        if (isShowRemoteControlLayout()) {
            isFirstShowRemoteLayout = false;
            hideRemoteControlLayout();
        }
        LogUtil.i(TAG, "--> dispatchKeyEvent keyCode=" + event.getKeyCode() + ", keyEvent=" + event + ", current" + getFocusedChild());
        resetTimer();
        // With the option panel open, D-pad up makes the tab row visible again. Focus then moves
        // through normal dispatch.
        if (isOptionViewVisiable()) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                tabLayout.setVisibility(VISIBLE);
            }
            return super.dispatchKeyEvent(event);
        }
        // While the console shows, every key, including back, goes to the seek bar, and its result
        // is returned.
        if (console != null && console.getVisibility() == VISIBLE) {
            return videoSeekBar.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // In full screen with the error layer showing, confirm triggers whichever of
                // reload or open-VIP is visible, and the event is consumed. Otherwise it is passed
                // on to normal dispatch.
                if (isFullScreen) {
                    if (isErrorShowing()) {
                        if (tvReload != null && tvReload.getVisibility() == VISIBLE) {
                            tvReload.callOnClick();
                            return true;
                        } else if (ivOpenvip != null && ivOpenvip.getVisibility() == VISIBLE) {
                            ivOpenvip.callOnClick();
                            return true;
                        } else {
                            super.dispatchKeyEvent(event);
                        }
                    }
                }
                return super.dispatchKeyEvent(event);
            // Back closes the panel if open, else the console, else asks the back listener. It is
            // consumed in every case except when that listener returns false.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (isOptionViewVisible()) {
                    hideOptionView();

                } else if (isConsoleViewVisible()) {
                    hideLiveConsole();
                } else if (player != null && getParent() != null) {
                    if (onBackPressClickListener != null) {
                        return onBackPressClickListener.onBackPressClick();
                    }
                }
                return true;
            // Up shows the console without moving focus. Left and right also focus the seek bar,
            // so the next presses move playback.
            case KeyEvent.KEYCODE_DPAD_UP:
                showLiveConsole();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showLiveConsole();
                if (console != null) {
                    console.seekbarRequestFocus(player);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                showLiveConsole();
                console.seekbarRequestFocus(player);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Logs the search and keeps the default result. focused must not be null, because toString is
     * called on it.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.iTag(TAG, "focusSearch:" + direction + ",focused:" + focused.toString());
        return super.focusSearch(focused, direction);
    }

    public boolean isConsoleViewVisible() {
        if (flConsole == null) {
            return false;
        }
        return flConsole.getVisibility() == VISIBLE;
    }

    /**
     * Closes the option panel before showing the console, so only one of the two layers is open.
     * It also records the console as the last layer for the hide countdown.
     */
    public void showLiveConsole() {
        LogUtil.i(TAG, "--> showLiveConsole");
        hideOptionView();
        showConsoleView(true);
        resetTimer();
        mCurrentFocusLayout = console;
    }

    /**
     * Acts only when the console is visible. It wakes the progress loop so the bar resumes
     * updating, then hides the console and the pause title.
     */
    public void hideLiveConsole() {
        if (console != null && console.getVisibility() == VISIBLE) {
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
            LogUtil.i(TAG, "--> hideLiveConsole");
            showConsoleView(false);
        }
    }

    //Options
    public void showPlayerOption() {
        // Does nothing when setLayoutStyle has produced no page. Otherwise it hides the console,
        // restarts the countdown, shows the panel, selects the first tab and focuses the tab row.
        LogUtil.i(TAG, "--> showPlayerOption:");
        if (pagerViewList == null || pagerViewList.size() <= 0) {
            return;
        }
        showConsoleView(false);
        resetTimer();
        if (flOption != null) {
            flOption.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.VISIBLE);
            mCurrentFocusLayout = optionView;
            tabLayout.setVisibility(VISIBLE);
            tabLayout.setSelectTabView(0);
            tabLayout.requestFocus();
        }


    }


    /**
     * 设置播放当前状态
     *
     * @param isPlay
     */

    public void startOrPause(boolean isPlay) {
        // When playing, it hides the console, switches the play image and restarts the progress
        // loop. When paused, it shows the console and then cancels the countdown that
        // showLiveConsole just restarted, so the console stays up. The loop is also stopped, so
        // the bar holds still.
        if (player == null) {
            return;
        }
        isPlaying = isPlay;
        if (isPlay) {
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

    //判断OptionView是否可见
    private boolean isOptionViewVisiable() {
        return flOption != null && flOption.getVisibility() == View.VISIBLE;
    }
    /**
     * episodeInfos must not be null. An empty list keeps the episodes from an earlier call;
     * otherwise the stored list is replaced. The adapter highlight takes the one-based
     * currentEpisodeNum, while scroll and focus take its position; for example, episode 3 maps to
     * position 2. Up from an item returns focus to the tabs. A click updates the highlight before
     * telling the listener.
     */
    public void initSelectEpisodeRecyclerView(List<EpisodeInfo> episodeInfos) {

        selectEpisodeRsyView = layoutPlayerOptionSelectEpisode.findViewById(R.id.rv_episode);
        selectEpisodeRsyView.setCanFocusOutHorizontal(true);
        selectEpisodeRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        if (episodeInfos.size() > 0) {
            this.episodeInfos.clear();
            this.episodeInfos.addAll(episodeInfos);
        }
        if (this.episodeInfos != null && this.episodeInfos.size() > 0) {

            episodeAdapter = new SelectionAdapter(this.episodeInfos, getContext());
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
                public void onClick(View view, EpisodeInfo episodeInfo) {
                    currentEpisodeNum = episodeInfo.getEpisodeNum();
                    setEpisodeFocusPosition(currentEpisodeNum);

                    if (onItemClickListener != null) {
                        onItemClickListener.onEpisodeClick(view, episodeInfo);
                    }
                }
            });
        }
    }
    /**
     * Ignores numbers below 1 and calls made before the episode grid exists. Otherwise it stores
     * the number and moves focus, scroll and highlight to it.
     */
    public void setEpisodeFocusPosition(int index) {
        if (index > 0 && selectEpisodeRsyView != null) {
            currentEpisodeNum = index;
            selectEpisodeRsyView.setCurrentFocusPosition(index - 1);
            selectEpisodeRsyView.scrollToPosition(index - 1);
            if (episodeAdapter != null) {
                episodeAdapter.selectIndex = index;
                episodeAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Hides only the outer panel and never shows the remote-control hint, unlike hidePlayerOption.
     */
    private void hideOptionView() {
        if (isOptionViewVisiable()) {
            flOption.setVisibility(GONE);
        }

    }

    private boolean isBuffering() {
        return isShowingBuffer();
    }

    /**
     * Same check as isOptionViewVisiable, but exposed publicly.
     */
    public boolean isOptionViewVisible() {// 是否有弹出可见View
        if (flOption == null) {
            return false;
        }
        return isOptionViewVisiable();
    }
    /**
     * 释放资源
     * 统一释放
     */
    public void release() {
        // Stops both countdowns and clears every queued handler message, so none of their
        // callbacks run after release. It also releases the loading view.
        if (timer != null) {
            timer.cancel();
        }
        if (flLoading != null) {
            flLoading.release();
        }
        if (remoteControlTimer != null) {
            remoteControlTimer.cancel();
        }
        if (mProgressHandler != null) {
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        if (seekHandler != null) {
            seekHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Left empty; tab selection is handled by the TVTabLayout listener added in initTabView.
     */
    @Override
    public void onTabSelect(OpenTabHost tabHost, View itemView, int itemIndex) {
    }
    /**
     * Builds one tab per title and widens the row to 784 dp when there are three or more. It then
     * links the row to the pager and installs the listeners. Selection reports each change of
     * index once, with the tab's text.
     */
    private void initTabView(ArrayList<String> titleList) {
        for (int i = 0; i < titleList.size(); i++) {
            TabTextView view = getTabView(titleList.get(i));
            tabViewList.add(view);
            TVTabLayout.TabView tempView = tabLayout.newTabView().
                    setCustomView(view);
            tabLayout.addTab(tempView);
        }
        if (titleList.size() >= 3) {
            tabLayout.setMinimumWidth(DensityUtil.dp2px(getContext(), 784));
        }

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setMode(1);
        // setLayoutStyle runs this on every rebuild. Without this guard, selection listeners would
        // pile up and fire the callback several times.
        if (tabSelectedListener == null) tabLayout.addOnTabSelectedListener(tabSelectedListener = new TVTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TVTabLayout.TabView tabView, int index) {

                // Indices past the end of tabViewList are ignored.
                if (index >= tabViewList.size()) {
                    return;
                }

                if (currentTabIndex != index && index < tabViewList.size()) {
                    currentTabIndex = index;
                    if (onTabSelectCallBackListener != null) {
                        TabTextView view = tabViewList.get(index);

                        onTabSelectCallBackListener.onTabSelected(currentTabIndex, view.getText().toString());
                    }
                    LogUtil.i(TAG, "--> PlayerUiController TVTabLayout onTabSelected:" + index);

                }
                tabViewList.get(index).setTextColor(Color.WHITE);
            }

            // A page whose tab loses selection is made unfocusable, so D-pad moves cannot land on
            // it.
            @Override
            public void onTabUnSelected(TVTabLayout.TabView tabView, int index) {
                if (index >= tabViewList.size()) {
                    return;
                }
                View view = pagerViewList.get(index);
                if (view != null) {
                    view.setFocusable(false);
                }
                tabViewList.get(index).setTextColor(Color.WHITE);
            }
        });

        // D-pad down or menu on the tab row moves focus into the current tab's page. The page is
        // made focusable first, because onTabUnSelected may have turned that off.
        tabLayout.setOnDispatchKeyEventListener(new TVTabLayout.OnDispatchKeyEventListener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        if (!isOptionViewVisiable()) {
                            return;
                        }
                        View currentView = pagerViewList.get(currentTabIndex);
                        if (currentView != null) {
                            currentView.setFocusable(true);
                            currentView.requestFocus();
                        }

                    }
                }

            }
        });
    }

    /**
     * Creates a bold, white, size-36, focusable tab label. The padding values are raw pixels, not
     * dp.
     */
    private TabTextView getTabView(String title) {
        final TabTextView view = new TabTextView(getContext());
        view.setGravity(Gravity.CENTER);
        int padding = 8;
        view.setPadding(12, padding, 12, padding);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.leftMargin = FontDisplayUtil.dip2px(getContext(), 64);
            view.setLayoutParams(lp);
        }

        view.setTextColor(Color.WHITE);
        view.setTextSize(36);
        view.setText(title);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setBackgroundResource(R.drawable.selection_keep_focus_shape);
        return view;
    }
    /**
     * An offscreen limit of 4 keeps every page attached, since a style adds at most four pages.
     * onPageSelected shows the selected page and sets the others to GONE, so focus search finds
     * only the current one.
     */
    private void initViewPager() {
        viewPager.setAdapter(new SimplePagerAdapter());
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * This method will be invoked when the current page is scrolled, either as part
             * of a programmatically initiated smooth scroll or a user initiated touch scroll.
             *
             * @param position             Position index of the first page currently being displayed.
             *                             Page position+1 will be visible if positionOffset is nonzero.
             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
             * @param positionOffsetPixels Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i(TAG, "--> onPageScrolled position:" + position + " positionOffset:" + positionOffset);
            }

            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pagerViewList.size(); i++) {
                    View view = pagerViewList.get(i);
                    if (position == i) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                LogUtil.i(TAG, "--> onPageSelected position:" + position);
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when the pager is automatically settling to the current page,
             * or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see ViewPager#SCROLL_STATE_IDLE
             * @see ViewPager#SCROLL_STATE_DRAGGING
             * @see ViewPager#SCROLL_STATE_SETTLING
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        LogUtil.i(TAG, "--> SCROLL_STATE_IDLE");
                        break;//空闲状态
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_DRAGGING");
                        break;//正在拖动
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_SETTLING");
                        break;//静止
                }
            }
        });
        // Starts on the first page.
        viewPager.setCurrentItem(0);
    }

    public void setOnTabSelectCallBackListener(OnTabSelectCallBackListener listener) {
        this.onTabSelectCallBackListener = listener;
    }

    /**
     * Stores the text and shows it on both the loading layer and under the title. A call before
     * init only stores it.
     */
    public void setSubTitle(String subTitle) {
        this.curSubTitle = subTitle;
        if (tvLoadingSubTitle != null) {
            tvLoadingSubTitle.setText(curSubTitle);
        }
        if (tvSubTitle != null) {
            tvSubTitle.setText(subTitle);
        }
    }

    public interface OnTabSelectCallBackListener {
        void onTabSelected(int currentTabIndex, String title);
    }

    public void setOnSameVideoAdapterCallBack(SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack) {
        this.onSameVideoAdapterCallBack = onSameVideoAdapterCallBack;
    }
    /**
     * Needs the callback from setOnSameVideoAdapterCallBack before setLayoutStyle picks the
     * short-video style; without it, the list is left unset. The callback first receives the
     * RecyclerView. The list then gets an adapter, a horizontal layout manager and an 18 dp offset
     * decoration. Clicks and focus changes are passed back to the callback.
     */
    private void initSameVideoList() {
        if (onSameVideoAdapterCallBack == null) {
            return;
        }
        EnhanceRecyclerView sameVideoListView = layoutPlayerOptionSameVideo.findViewById(R.id.list_same_video);


        if (onSameVideoAdapterCallBack != null) {
            onSameVideoAdapterCallBack.onProvideRecycleView(sameVideoListView);
        }
        SameVideoAdapter sameVideoAdapter = new SameVideoAdapter(getContext(),onSameVideoAdapterCallBack);
        EnhanceLinearLayoutManager layoutManager = new EnhanceLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        sameVideoListView.setAdapter(sameVideoAdapter);

        sameVideoListView.setLayoutManager(layoutManager);
        OffsetDecoration decoration = new OffsetDecoration();
        int dpOfferX18 = FontDisplayUtil.dip2px(getContext(), 18);
        decoration.addOffsetForType(new OffsetDecoration.Offset(0, dpOfferX18, 0));
        sameVideoListView.addItemDecoration(decoration);
        sameVideoAdapter.setAdapterListener(new VOnAdapterListener() {

            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder, View focusView) {
                // The item's data comes from the item view's tag.
                Object data = holder.itemView.getTag();
                if (onSameVideoAdapterCallBack != null) {
                    onSameVideoAdapterCallBack.onItemClicked(data, holder.getAdapterPosition());
                }

            }
            @Override
            public void onItemFocusChange(RecyclerView.ViewHolder holder, View focusView, boolean hasFocus) {
                int position = holder.getAdapterPosition();
                // A holder no longer bound to a position reports -1, and such focus changes are
                // dropped.
                if (position < 0) {
                    return;
                }
                if (onSameVideoAdapterCallBack != null) {
                    onSameVideoAdapterCallBack.onItemFocusChange(holder,focusView,hasFocus);
                }
            }
        });

    }
    /**
     * Reads bitSteamId, so setDefDefinition should run before setDefinition. With no bit streams,
     * the grid is left without an adapter.
     */
    private void initDefinitionRSYView() {
        definitionRsyView = layoutPlayerOptionSelectDefinition.findViewById(R.id.rv_definition);
        definitionRsyView.setCanFocusOutHorizontal(true);
        definitionRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        definitionRsyView.scrollToPosition(bitSteamId);
        if (bitStreams != null && bitStreams.size() > 0) {

            DefinitionAdapter adapter = new DefinitionAdapter(bitStreams, getContext(), 2131230818);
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
                public void onClick(View view, BitStream data) {

                    // Only when onItemClickListener is set does a click move the highlight, focus
                    // and scroll to the clicked item and report it. The adapter highlight takes
                    // the stream's id, while bitSteamId takes its position in the list.
                    if (onItemClickListener != null) {
                        adapter.currentBitSteamId = data.getBitStreamId();
                        int index = bitStreams.indexOf(data);
                        bitSteamId = index;
                        definitionRsyView.scrollToPosition(index);
                        definitionRsyView.setCurrentFocusPosition(index);
                        adapter.notifyDataSetChanged();
                        onItemClickListener.onDefinitionClick(view, data);
                    }
                }
            });
        }
    }
    /**
     * Fills the speed grid with four fixed rates (1, 1.25, 1.5 and 2), building a new adapter on
     * each call. Up returns focus to the tabs, and a click is only reported to the listener.
     */
    private void initSpeedRSYView() {
        float[] data = new float[]{1, 1.25f, 1.5f, 2};
        speedRsyView.setCanFocusOutHorizontal(true);
        speedRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        playerSpeedAdapter = new PlayerSpeedAdapter(data, getContext(), 2131230818);
        speedRsyView.setAdapter(playerSpeedAdapter);
        speedRsyView.setVisibility(VISIBLE);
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
            public void onClick(View view, float data) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPlayerSpeedClick(view, data);
                }
            }
        });
    }

    /**
     * Rebuilds the shared more-settings list from scratch with a HOME entry and a FEEDBACK entry,
     * first removing the old grid's child views. It runs on each setLayoutStyle and each time the
     * window regains focus. A click goes first to the more-item listener and then to the item
     * listener.
     */
    private void initMoreLayout() {

        moreDatas.clear();
        if(moreSettingListView!=null){
            moreSettingListView.removeAllViews();
        }
        moreSettingListView = layoutPlayerOptionMore.findViewById(R.id.rv_more_setting);
        moreSettingListView.setCanFocusOutHorizontal(true);
        moreSettingListView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        MoreSettingModel moreSettingModel = new MoreSettingModel.Builder().setSettingName("首页").setType(MoreSettingModel.MoreType.HOME).build();
        MoreSettingModel moreSettingModel2 = new MoreSettingModel.Builder().setSettingName("意见反馈").setType(MoreSettingModel.MoreType.FEEDBACK).build();
        moreDatas.add(moreSettingModel);
        moreDatas.add(moreSettingModel2);
        if (moreDatas!=null&&moreDatas.size() > 0) {
            moreSettingAdapter = new MoreSettingAdapter(moreDatas, getContext(), 2131230818);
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
            moreSettingAdapter.setOnItemClickListener(new MoreSettingAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, MoreSettingModel moreSettingModel) {
                    if (onMoreItemClickListener != null) {
                        onMoreItemClickListener.onItemClick(view, moreSettingModel);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onMoreSettingClick(view, moreSettingModel);
                    }
                }
            });

        }


    }
    /**
     * 初始化Layout
     */
    public void setLayoutStyle(ShowStyleEnum showStyleForm) {
        // Clears pages and tabs, then fills both lists in the same order for the chosen style. The
        // episode style adds the speed page only when isNotInPlayerSpeedBlockList allows it. Needs
        // init to have run, since the pager and tab row come from it.
        viewPager.removeAllViews();
        tabLayout.removeAllTab();
        if (pagerViewList != null) {
            pagerViewList.clear();
        }
        if (tabViewList != null) {
            tabViewList.clear();
        }
        this.showStyleEnum = showStyleForm;
        if (null == pagerViewList) {
            pagerViewList = new ArrayList<>();
        }
        if (null == tabViewList) {
            tabViewList = new ArrayList<>();
        }
        ArrayList<String> tabViewLists = new ArrayList<>();
        if (showStyleForm == ShowStyleEnum.DEFAULT_STYLE) {
            pagerViewList.add(layoutPlayerOptionMore);
            tabViewLists.add("更多");
            tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 150));

        } else if (showStyleForm == ShowStyleEnum.SHORT_VIDEO_STYLE) {
            pagerViewList.add(layoutPlayerOptionSameVideo);
            pagerViewList.add(layoutPlayerOptionMore);
            tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 360));
            tabViewLists.add("精彩系列");
            tabViewLists.add("更多");
            initSameVideoList();
        } else if (showStyleForm == ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
            pagerViewList.add(layoutPlayerOptionSelectEpisode);
            pagerViewList.add(layoutPlayerOptionSelectDefinition);
            tabViewLists.add("选集列表");
            tabViewLists.add("清晰度");
            if (isNotInPlayerSpeedBlockList()) {
                pagerViewList.add(layoutPlayerOptionSelectSpeed);
                tabViewLists.add("倍速播放");
            }
            tabViewLists.add("更多");
            pagerViewList.add(layoutPlayerOptionMore);
        }
        // initViewPager runs before initTabView, so the pager has its adapter when the tabs are
        // linked to it. The more and speed grids are rebuilt after every style change.
        initViewPager();
        initTabView(tabViewLists);
        initMoreLayout();
        initSpeedRSYView();
    }

    /**
     * Uses the prebuilt page views themselves as page keys, which makes isViewFromObject an
     * identity check. destroyItem checks the position because setLayoutStyle may have emptied the
     * list before the pager tears pages down.
     */
    public class SimplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pagerViewList != null && pagerViewList.size() > 0 && position < pagerViewList.size()) {
                container.removeView(pagerViewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mcv = pagerViewList.get(position);
            container.addView(mcv);
            return pagerViewList.get(position);
        }
    }

    public void setMoreOnItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
        this.onMoreItemClickListener = onMoreItemClickListener;
    }

    public void setOnBackPressClickListener(OnBackPressClickListener onBackPressClickListener) {
        this.onBackPressClickListener = onBackPressClickListener;
    }

    /**
     * For back, the return value becomes dispatchKeyEvent's result when no layer is open.
     */
    public interface OnBackPressClickListener {
        boolean onBackPressClick();
    }

    public interface OnMoreItemClickListener {

        public void onItemClick(View view, MoreSettingModel data);
    }

    /**
     * Receives the position in milliseconds from every progress tick. The value is 0 when the
     * player is missing or not in a playing state.
     */
    public interface OnProgressUpdateListener {

        public void onProgressUpdate(long progress);
    }

    /**
     * Buttons of the full-screen error layer. The reload button hides the error layer before
     * onReloadClick is called.
     */
    public interface OnErrorBtnClickListener {
        public void onReloadClick();

        public void onOpenVipClick();

    }
    /**
     * 不在播放器倍速的黑名单里面
     */
    private boolean isNotInPlayerSpeedBlockList() {
        // Reads a global preference flag. The speed page is shown unless the flag is stored as
        // true, and a missing key counts as false.
        boolean isPlayerShowSpeedModule = SPUtilsGlobal.getInstance().getBoolean("player_speed_block_model", false);
        return !isPlayerShowSpeedModule;
    }

    /**
     * Item clicks from the option pages. More-settings clicks reach OnMoreItemClickListener first,
     * and then this listener.
     */
    public interface OnItemClickListener {

        public void onMoreSettingClick(View view, MoreSettingModel data);

        public void onEpisodeClick(View view, EpisodeInfo data);

        public void onDefinitionClick(View view, BitStream data);

        public void onPlayerSpeedClick(View view, float data);
    }

    /**
     * Chooses which option pages and tab titles setLayoutStyle builds.
     */
    public enum ShowStyleEnum {

        /**
         * 默认样式，只有更多菜单
         */
        DEFAULT_STYLE,
        /**
         * 短视频样式：精彩系列、更多
         */
        SHORT_VIDEO_STYLE,
        /**
         * 正片视频样式： 选集列表、清晰度、倍速播放、更多
         */
        EPSIODE_VIDEO_STYLE,
        VIDEO_BANNER_STYLE,
        /**
         * 只有更多
         */
        ONLY_MORE
    }
    /**
     * Stores the list and rebuilds the definition grid at once.
     */
    public void setDefinition(List<BitStream> bitStreams) {
        this.bitStreams = bitStreams;
        initDefinitionRSYView();
    }
    /**
     * Only stores the value; it takes effect the next time setDefinition builds the grid.
     */
    public void setDefDefinition(int bitSteamId) {
        this.bitSteamId = bitSteamId;
        LogUtils.dTag(TAG,"setDefDefinition:"+bitSteamId);
    }

    /**
     * Each regain of window focus rebuilds the more-settings list and records the focus state in
     * the public hasWindowFocus field.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        this.hasWindowFocus = hasWindowFocus;
        if(hasWindowFocus){
            initMoreLayout();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * 显示暂停标题
     */
    public void showPauseTitle() {
        llPauseTitle.setVisibility(VISIBLE);
    }

    /**
     * 隐藏选项面板
     */
    public void hidePlayerOption() {
        // Unlike hideOptionView, this also shows the remote-control hint the first time it runs
        // while the first-show flag is set, and then clears the flag.
        LogUtil.i(TAG, "--> hidePlayerOption");
        if (flOption != null) {
            flOption
                    .setVisibility(View.GONE);
            if (isFirstShowRemoteLayout) {
                showRemoteControlLayout();
                isFirstShowRemoteLayout = false;
            }

        }
    }

    /**
     * 显示错误标题
     * @param isShowError
     */
    public void showError(Boolean isShowError,int code,String msg) {
        // Records the code, hides loading, and drops every queued progress tick and seek, whether
        // the layer is being shown or hidden. msg must not be null; an empty one keeps the
        // previous message text. Outside full screen both buttons are hidden and the title is
        // smaller.
        errorCode = code;
        LogUtils.d("PlayerUiController showError isShowError:" + isShowError+",isFullScreen:"+isFullScreen);
        hideBuffer();
        //根据不同的错误码去显示不同的ui

        mProgressHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        if (isShowError) {
            flError.setVisibility(View.VISIBLE);
            tvErrorTitle.setText(curTitle);
            if (!msg.isEmpty()){
                tvErrorMsg.setText(msg);
            }
            if (isFullScreen) {
                LogUtils.d("PlayerUiController showError isFullScreen");
                // Codes 20010 and 20012 show and focus the open-VIP button; any other code shows
                // the reload button. The VIP focus request is posted, so it runs after the button
                // has become visible.
                if (code == 20010 || code == 20012) {
                    tvReload.setVisibility(View.GONE);
                    ivOpenvip.setVisibility(View.VISIBLE);
                    ivOpenvip.post(new Runnable() {
                        @Override
                        public void run() {
                            ivOpenvip.requestFocus();
                        }
                    });
                } else {
                    ivOpenvip.setVisibility(View.GONE);
                    tvReload.setVisibility(View.VISIBLE);
                    tvReload.requestFocus();
                }
                // The listeners are set again on every call. Reload first hides the error layer
                // and then asks the listener to reload; open-VIP leaves the layer up. Both buttons
                // do nothing without a listener.
                tvReload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onErrorBtnClickListener != null) {
                            LogUtils.d("PlayerUiController rePlay Click");
                            showError(false,code,"");
                            onErrorBtnClickListener.onReloadClick();
                        }
                    }
                });
                ivOpenvip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onErrorBtnClickListener != null) {
                            LogUtils.d("PlayerUiController onOpenVipClick Click");
                            onErrorBtnClickListener.onOpenVipClick();
                        }
                    }
                });
                tvErrorTitle.setTextSize(56f);
            } else {
                tvErrorTitle.setTextSize(32f);
                ivOpenvip.setVisibility(View.GONE);
                tvReload.setVisibility(View.GONE);
            }
        } else {
            flError.setVisibility(View.GONE);
        }

    }

    public void setOnErrorClickListener(OnErrorBtnClickListener onErrorBtnClickListener) {
        this.onErrorBtnClickListener = onErrorBtnClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
        this.onProgressUpdateListener = onProgressUpdateListener;
    }

    /**
     * 判断是否在loading
     */
    private boolean isShowingBuffer() {
        return flLoading.getVisibility() == VISIBLE;
    }

    /**
     * 隐藏loading
     */
    public void hideBuffer() {
        flLoading.hide();
    }

    /**
     * 显示loading
     */
    @Override
    public void showBuffer() {
        // Showing loading also hides the error layer, so this call never leaves both up.
        flLoading.show();
        flError.setVisibility(GONE);
    }


    /**
     * 显示标题
     */
    public void setTitle(String title) {
        // showError reuses the stored title as the error layer's title.
        this.curTitle = title;
        if (tvPauseTitle != null) {
            tvPauseTitle.setText(title);
        }
        if (flLoading != null) {
            flLoading.setTitle(title);
        }

    }

    /**
     * Call this once the player knows its duration; the bar then gets one step per second. The key
     * increment is 0 for up to 1200 steps and 1% of the maximum above that. Example: 3,600,000 ms
     * gives a maximum of 3600 and 36 steps per key press, while 600,000 ms gives 600 and an
     * increment of 0.
     */
    public void setMaxProgress() {
        long duration;
        if (player == null) {
            return;
        }
        if (videoSeekBar != null && console != null) {
            duration = player.getDuration();
            int curMax = (int) (duration / mSpaceTime);
            MAX_VIDEO_SEEK = curMax;
            videoSeekBar.setKeyProgressIncrement(0);
            videoSeekBar.setMax(curMax);
            if (curMax > 1200) {
                videoSeekBar.setKeyProgressIncrement(MAX_VIDEO_SEEK / 100);
            }
            // The initial text shows zero elapsed against the formatted duration.
            console.initSeekBar("00:00/" + DateUtils.formatDuringToMinute(duration), MAX_VIDEO_SEEK);
        }
    }

    /**
     * 刷新进度
     */
    private long _setProgress() {
        // Returns 0 without touching the bar when there is no player or it is not in a playing
        // state. Otherwise it maps the position to steps; for example, 90,000 of 3,600,000 ms with
        // a maximum of 3600 gives 90. If mTargetPosition is lower than the current position, it is
        // raised to match.
        if (player == null) {
            return 0;
        }

        if (!player.isInPlayingState()) {
            return 0;
        }
        long position = player.getCurrentPositionWhenPlaying();
        long duration = player.getDuration();
        int progress;
        if (duration > 0) {
            progress = (int) (((float) position / (float) duration) * MAX_VIDEO_SEEK);
            mTargetPosition = mTargetPosition > player.getCurrentPositionWhenPlaying() ? mTargetPosition : (int) player.getCurrentPositionWhenPlaying();
            // With the console hidden, the bar follows playback. With it shown, a progress below
            // mTargetProgress is replaced by the target, so the bar holds the chosen spot until
            // playback passes it.
            if (!isConsoleViewVisible()) {
                updateProgressTip(progress, (int) position);
            } else {
                if (progress >= mTargetProgress) {
                    updateProgressTip(progress, mTargetPosition);
                } else {
                    updateProgressTip(mTargetProgress, mTargetPosition);
                }
            }
        }
        return position;
    }

    /**
     * Writes the elapsed and total time text and the bar position. A position at or past the
     * duration is shown as the duration.
     */
    private void updateProgressTip(int progress, int position) {
        if (player == null) {
            LogUtils.v(TAG, "updateProgressTip:player is null");
            return;
        }
        long duration = player.getDuration();

        console.setTimeText((position >= duration ? DateUtils.formatDuringToMinute(duration) : DateUtils.formatDuringToMinute(position)), DateUtils.formatDuringToMinute(duration));
        console.setShowText(progress, DateUtils.formatDuringToMinute(position >= duration ? duration : position), MAX_VIDEO_SEEK);

        videoSeekBar.setProgress(progress);

    }

    /**
     * Replaces the player used by the seek and progress code. With null, the seek bar listeners,
     * progress updates and startOrPause return early.
     */
    public void setPlayer(TvVideoPlayer player) {
        this.player = player;
    }

    /**
     * dispatchKeyEvent reads this to route confirm keys to the error buttons.
     */
    public boolean isErrorShowing() {
        return flError.getVisibility() == VISIBLE;
    }

    /**
     * 遥控器layout的可见性
     */
    public boolean isShowRemoteControlLayout() {
        return layoutRemoteControl != null && layoutRemoteControl.getVisibility() == VISIBLE;
    }

    /**
     * 显示遥控器layout
     */
    private void showRemoteControlLayout() {
        // Loads and plays the slide-in animation on the first call. Every call makes the hint
        // visible and restarts the three-second countdown that hides it.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_in_from_right);
            layoutRemoteControl.startAnimation(inAnimation);
        }
        layoutRemoteControl.setVisibility(View.VISIBLE);
        remoteControlTimer.cancel();
        remoteControlTimer.start();
    }

    /**
     * 隐藏遥控器layout
     */
    public void hideRemoteControlLayout() {
        // Acts only while the hint is visible, and cancels its countdown first. The slide-out
        // listener sets the hint to GONE only once the animation ends, so it still counts as
        // visible while sliding out.
        if (isShowRemoteControlLayout()) {
            remoteControlTimer.cancel();
            if (outAnimation == null) {
                outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_out_to_right);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layoutRemoteControl.setVisibility(View.GONE);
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
     * Loaded lazily by the two methods above and kept for reuse.
     */
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * 更新收藏内容
     *
     */
    public void setCollected(boolean isCollected) {
        // Sets status 1 or 0 on any COLLECT entry in the shared more-settings list and refreshes
        // its adapter. Entries of other types are left unchanged.
        this.isCollected = isCollected;
        if(moreDatas!=null&&moreDatas.size()>0){
            for (MoreSettingModel moreSettingModel : moreDatas) {
                if(moreSettingModel.getType()==MoreSettingModel.MoreType.COLLECT){
                    if(isCollected){
                        moreSettingModel.setStatus(1);
                    }else {
                        moreSettingModel.setStatus(0);
                    }
                    LogUtils.iTag(TAG, "setCollected:"+isCollected);
                    if(moreSettingAdapter!=null){
                        moreSettingAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
