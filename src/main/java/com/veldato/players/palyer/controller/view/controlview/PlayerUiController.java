/*
 * Draws and drives the on-screen controls of a TV video player: a seek console with a progress
 * bar, a paged option panel (episodes, definition, an optional speed page, more), loading and
 * error layers, and one-time or try-watch tips. Playback state arrives through setState, which
 * starts or stops a main-thread progress ticker. The ticker reads position and duration from the
 * TvVideoPlayer and writes them to the console and seek bar. Remote-key seeks first move a target
 * position, then a second handler commits it to the player, either at once or after a delay. A
 * five-second countdown, restarted by every key event, hides the console or option panel, and the
 * tab bar and view pager share one index into parallel page and title lists.
 */
package com.veldato.players.palyer.controller.view.controlview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;
import com.veldato.players.R;
import com.veldato.players.palyer.controller.adapter.DefinitionAdapter;
import com.veldato.players.palyer.controller.adapter.MoreSettingAdapter;
import com.veldato.players.palyer.controller.adapter.PlayerSpeedAdapter;
import com.veldato.players.palyer.controller.adapter.SelectionAdapter;
import com.veldato.players.palyer.controller.model.MoreSettingModel;
import com.veldato.players.palyer.controller.player.TvVideoPlayer;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.DateUtils;
import com.veldato.players.palyer.controller.util.FontDisplayUtil;
import com.veldato.players.palyer.controller.util.NoDoubleClickListener;
import com.veldato.players.palyer.controller.view.CustomTimeView;
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView;
import com.veldato.players.palyer.controller.view.OpenTabHost;
import com.veldato.players.palyer.controller.view.TVTabLayout;
import com.veldato.players.palyer.controller.view.TabTextView;
import com.veldato.players.palyer.controller.view.TabViewPager;
import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.EpisodeInfo;
import com.veldato.ui.tvlayout.OnFocusSearchListener;
import com.veldato.ui.widget.SvgVideoLoadingView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PlayerUiController extends UiController implements OpenTabHost.OnTabSelectListener {
    //底部视频控制栏
    private LiveConsole console;
    private CustomTimeView tvTime;//限免倒计时
    private TextView tvPauseTitle;//视频标题
    /**
     * flFirstTips holds the one-time key hint; flTryFinish is shown when playback completes while
     * try time remains.
     */
    private FrameLayout flFirstTips, flTryFinish;
    private TextView tvErrorTitle, tvErrorMsg, tvReload, tvFirstTips;//错误界面标题，错误信息

    private ConstraintLayout flError;//错误界面父布局
    private ConstraintLayout mLoadingLayout;//loading父布局

    /**
     * Seek bar owned by the console and taken from console.getSeekBar(). Its range is
     * MAX_VIDEO_SEEK, one unit per mSpaceTime milliseconds.
     */
    private MySeekBar videoSeekBar;
    private FrameLayout flConsole;
    private LinearLayout llTitle;
    private TextView tvTips;

    private FrameLayout flOption;
    private LinearLayout optionView;//分页布局
    private TabViewPager viewPager;
    private TVTabLayout tabLayout;
    /**
     * Tab titles, kept in the same order and count as pagerViewList so that a tab index is also a
     * page index.
     */
    public ArrayList<String> tabTextList;//帅选栏数据
    /**
     * Tab label views built from tabTextList and indexed like the pages. They are used to read a
     * selected title and to reset the text colour on unselect.
     */
    public ArrayList<TabTextView> tabViewList;
    private View layoutPlayerOptionSelectEpisode;//分页--选集
    private View layoutPlayerOptionSelectDefinition;//分页--清晰度
    private View layoutPlayerOptionSelectSpeed;//分页--倍速
    private View layoutPlayerOptionMore;//分页--更多
    /**
     * Page that last received focus from the tab bar's down or menu key.
     */
    private View currentFocusView;//分页里面的根布局
    /**
     * Pages in display order: episodes, definition, speed only when the stored block flag is off,
     * then more.
     */
    private ArrayList<View> pagerViewList;//分页集合
    private KeepFocusHorizontalGridView selectEpisodeRsyView, speedRsyView, definitionRsyView;
    private KeepFocusHorizontalGridView moreSettingListView;

    /**
     * Callbacks for picks in the option pages. Episode and definition picks update this
     * controller's own selection first; speed and more picks are passed straight through.
     */
    public interface OnItemClickListener {
        void onEpisodeClick(View v, EpisodeInfo episode);

        void onDefinitionClick(View v, BitStream definition);

        void onPlayerSpeedClick(View v, float speed);

        void onMoreSettingClick(View v, MoreSettingModel moreSetting);
    }

    /**
     * Raised by the error layer's reload button, after the error layer has been hidden.
     */
    public interface OnReloadClickListener {
        void onReloadClick();
    }

    /**
     * Raised only when the selected tab index changes, with the tab label's visible text.
     */
    public interface OnTabSelectCallBackListener {
        void onTabSelected(int index, String title);
    }

    /***********************
     * 类成员
     ***************************/
    private TvVideoPlayer player;
    private SvgVideoLoadingView svgImgLoad;
    private OnItemClickListener onItemClickListener;//分页相关数据的点击监听
    private OnFocusSearchListener onFocusSearchListener;//TVLayout焦点监听
    private OnReloadClickListener onReloadClickListener;//错误重新播放监听
    private OnTabSelectCallBackListener onTabSelectCallBackListener;//tabLayout选中监听
    /**
     * Title shown on the error layer; set by setLoadingTitle or setCurTitle.
     */
    private String curTitle = "";
    /**
     * Set when state 2 arrives and cleared again by rePlay.
     */
    private boolean isVideoComplete = false; //当前视频是否播放完成
    /**
     * Gates the first tip, the try-watch icon and the reload button. Set by isFullScreen and also
     * by setChildrenFocusable.
     */
    private boolean isFullScreen;
    /**
     * Starts true and is changed by startOrPause and state 4. The hide countdown reads it to keep
     * the console up while paused.
     */
    private boolean isPlaying = true;
    private boolean isCollected;
    /**
     * Seek bar maximum, equal to duration / mSpaceTime. It stays 0 until setMaxProgress runs on
     * state 1.
     */
    private int MAX_VIDEO_SEEK = 0;
    /**
     * Target playback position in milliseconds that the console shows and a key seek commits.
     * While not seeking, _setProgress pulls it forward to the real position.
     */
    private volatile int mTargetPosition = 0;
    /**
     * Seek bar units matching mTargetPosition. They let the ticker keep the thumb at the user's
     * target instead of jumping back to playback.
     */
    private int mTargetProgress = 0;
    /**
     * Milliseconds per seek bar unit, and also the ticker period.
     */
    private int mSpaceTime = 1000;
    /**
     * Delay before a seek is committed after a key release, so repeated presses collapse into one
     * seek.
     */
    private int seekInterval = 1500;
    private List<EpisodeInfo> episodeInfos;
    private float[] speeds;
    private List<BitStream> bitStreams;
    /**
     * what value of rescheduled ticker messages. Kicks sent with Message.obtain() carry what 0
     * instead, so removeMessages with this code clears only rescheduled ticks.
     */
    private int SEEKBAR_UPDATE_MSG = 10;
    private int SEEK_MSG = 0x101;
    /**
     * Current definition id, set by setDefDefinition or a definition click. It is also passed to
     * the definition grid as a scroll and focus position.
     */
    private int bitSteamId;
    /**
     * True during a key-driven seek; stops _setProgress from pulling mTargetPosition back to
     * playback.
     */
    private boolean seeking = false;
    /**
     * Starts at -1 so the first tab selection always counts as a change.
     */
    private int currentTabIndex = -1;
    /**
     * 1-based episode number; grid positions are this value minus 1.
     */
    private int currentEpisodeNum = 1;
    /**
     * Makes the first selection of tab 0 move focus into the episode grid; later selections leave
     * focus alone.
     */
    private boolean isFirstShowOption = true;
    /**
     * Static, so one list is shared by every instance of this class; initMoreView clears and
     * refills it.
     */
    private static ArrayList<MoreSettingModel> moreDatas = new ArrayList<>();//更多模块数据
    private MoreSettingAdapter moreSettingAdapter;
    private PlayerSpeedAdapter playerSpeedAdapter;
    private SelectionAdapter episodeAdapter;
    /**
     * Layer most recently brought up: the console, the option panel or the first tip. The hide
     * countdown uses it to decide what to hide.
     */
    private View mCurrentFocusLayout;

    /**
     * Creates the episode list before anything can fill it. The controller itself is not
     * focusable, so focus lands on its children, and children may draw outside its bounds.
     */
    public PlayerUiController(Context context, TvVideoPlayer player) {
        super(context);
        episodeInfos = new ArrayList<>();
        this.player = player;
        setFocusable(false);
        setClipChildren(false);
    }

    /**
     * Progress ticker on the main looper. Each message, scheduled or kicked, first drops any
     * pending tick so only one chain runs, then refreshes the bar and schedules the next tick at
     * the next whole second of playback. At 12345 ms the delay is 1000 - 345 = 655 ms. When
     * _setProgress returns 0 the delay is a full 1000 ms, so the chain keeps polling until a
     * remove call stops it.
     */
    private Handler mProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mProgressHandler.hasMessages(SEEKBAR_UPDATE_MSG)) {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            }
            long pos = _setProgress();
            Message message = Message.obtain();
            message.what = SEEKBAR_UPDATE_MSG;
            sendMessageDelayed(message, mSpaceTime - (pos % mSpaceTime));
        }
    };

    /**
     * 用于开始播放时初始化SeekBar的进度，以及开启SeekBar定时刷新
     */
    private long _setProgress() {
        // Returns the current position in ms, or 0 with no player or when the player is not in a
        // playing state, and updates the bar as a side effect. Progress is position / duration *
        // MAX_VIDEO_SEEK: 150000 ms of a 600000 ms video with a maximum of 600 gives 150.
        if (player == null) return 0;
        if (!player.isInPlayingState()) {
            return 0;
        }
        long position = player.getCurrentPositionWhenPlaying();
        long duration = player.getDuration();
        if (duration > 0) {
            int pos = (int) (position * 1f / duration * MAX_VIDEO_SEEK);
            // Outside a key seek the target catches up with playback, so the next key press starts
            // from the real position rather than an older target.
            if (!seeking && mTargetPosition < player.getCurrentPositionWhenPlaying()) {
                mTargetPosition = (int) player.getCurrentPositionWhenPlaying();
            }
            // With the console hidden, the real position is shown. With it visible, the bar never
            // drops below the user's target progress, so a target ahead of playback that is
            // waiting for its delayed seek is not overwritten.
            if (!isConsoleViewVisible()) {
                updateProgressTip(pos, (int) position);
            } else {
                if (pos >= mTargetProgress) {
                    updateProgressTip(pos, mTargetPosition);
                } else {
                    updateProgressTip(mTargetProgress, mTargetPosition);
                }
            }
        }
        return position;
    }

    /**
     * Commits a seek; arg1 holds the target in ms. After the player seeks, seeking is cleared, the
     * ticker is kicked at once so the bar follows the new position, and the console is hidden.
     */
    private Handler seekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seekTo(msg.arg1);
            seeking = false;
            if (mProgressHandler != null) {
                //需要立刻开始刷新进度条
                mProgressHandler.sendMessage(Message.obtain());
            }
            hideLiveConsole();
        }
    };
    /**
     * 消失计时器
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Runs after five seconds without a restart. A paused console stays as it is;
            // otherwise an open option panel is hidden, the title row is hidden, and the console
            // is shown when paused and hidden when playing.
            if (mCurrentFocusLayout instanceof LiveConsole && !isPlaying) {
                return;
            }
            // Only the option panel (vp_main_lay) is hidden here; the first-tip layer, also a
            // possible mCurrentFocusLayout, is left to showFirstTips.
            if (mCurrentFocusLayout != null && mCurrentFocusLayout.getId() == (R.id.vp_main_lay)) {
                if (mCurrentFocusLayout != null) {
                    mCurrentFocusLayout.setVisibility(GONE);
                }
                flOption.setVisibility(GONE);
            }
            if (llTitle != null) {
                llTitle.setVisibility(GONE);
            }
            if (!isPlaying) {
                showConsoleView(true);
            } else {
                showConsoleView(false);
            }
        }
    };

    private String TAG = PlayerUiController.class.getSimpleName();
    /**
     * Remaining try-watch time in milliseconds. showTryWatchTip and showTryWatchFinish show
     * nothing unless it is above 0.
     */
    private int tryTime = 0;
    public Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Takes one second off tryTime and shows or hides the try-watch icon to match. It runs once
     * per post from startTryWatchTimer.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            tryTime = tryTime - 1000;
            updateTimerState();
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_basic_controller;
    }

    @Override
    public void init() {
        // The id is set before super.init() runs.
        setId(R.id.mdd_player_ui_controller);
        super.init();
        mLoadingLayout = findViewById(R.id.flLoading);
        console = findViewById(R.id.llConsole);
        tvTime = findViewById(R.id.tvTime);
        tvPauseTitle = findViewById(R.id.tvPauseTitle);
        tvTips = findViewById(R.id.tvTips);
        llTitle = findViewById(R.id.llTitle);
        flConsole = findViewById(R.id.flConsole);
        // The seek bar comes from the console, so console has to be looked up before this line.
        videoSeekBar = console.getSeekBar();
        svgImgLoad = findViewById(R.id.svg_img_load);

        flError = findViewById(R.id.flError);
        tvErrorTitle = findViewById(R.id.tvErrorTitle);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);
        tvReload = findViewById(R.id.tvReload);

        ivTryWatchTip = findViewById(R.id.ivTryWatchTip);
        flTryFinish = findViewById(R.id.flTryFinish);
        flFirstTips = findViewById(R.id.flControlTips);
        tvFirstTips = findViewById(R.id.tvFirstTips);
        // The hint colours the two bracketed key names. The first span covers indexes 1 to 6, the
        // bracketed menu-key name after the leading character; the second covers 7 to 11, the
        // bracketed down-key name after the joining character.
        SpannableStringBuilder builder = new SpannableStringBuilder("按" + "「菜单键」" + "或" + "「下键」" + "选择清晰度与集数");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C1FF")), 1, ("按" + "「菜单键」").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C1FF")), ("按" + "「菜单键」" + "或").length(), ("按" + "「菜单键」" + "或" + "「下键」").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTips.setText(builder);

        console.setOnClickListeners(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Any click on the console restarts the hide countdown.
                resetTimer();
                v.getId();
            }
        });

        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) return;
                long duration = player.getDuration();
                if (duration <= 0) return;
                // Only user-driven changes count. The ticker is stopped so it cannot move the
                // thumb back, and the hide countdown restarts. The target is progress /
                // MAX_VIDEO_SEEK * duration: 300 of 600 on a 600000 ms video gives 300000 ms.
                if (fromUser) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                    resetTimer();
                    mTargetPosition = (int) (progress * 1f / MAX_VIDEO_SEEK * duration);
                    mTargetProgress = progress;
                    updateProgressTip(progress, mTargetPosition);
                    LogUtil.d(TAG + "--> onProgressChanged,mTargetPosition：" + mTargetPosition);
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
            @Override
            public void onKeyStartTrackingTouch() {
                // A key seek begins: the ticker and any pending committed seek are stopped, and
                // seeking keeps _setProgress from resetting the target.
                seeking = true;
                if (mProgressHandler != null) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                }
                if (seekHandler != null) {
                    seekHandler.removeMessages(SEEK_MSG);
                }
            }

            @Override
            public void onKeyStopTrackingTouch() {
                // Each key release replaces any pending seek with one to the current target, sent
                // after seekInterval (1500 ms). Presses within that time keep postponing the
                // single seek.
                if (player == null || seekHandler == null) return;
                seekHandler.removeMessages(SEEK_MSG);
                LogUtil.d(TAG + "--> onKeyStopTrackingTouch" + mTargetPosition);
                Message message = new Message();
                message.what = SEEK_MSG;
                message.arg1 = mTargetPosition;
                seekHandler.sendMessageDelayed(message, seekInterval);
            }

            @Override
            public void onKeyConfirmTrackingTouch(int progress) {
                // Confirms a seek at once. A negative progress means the position comes from the
                // bar as progress / max * duration, using MAX_VIDEO_SEEK when the bar max is unset
                // and giving up if both are 0. Otherwise progress is used directly as the position
                // in ms.
                if (player == null) return;
                if (seekHandler == null) return;
                seeking = true;
                seekHandler.removeMessages(SEEK_MSG);
                long duration = player.getDuration();

                if (duration <= 0) {
                    return;
                }
                int position = 0;
                if (progress < 0) {
                    int progressMax = videoSeekBar.getMax() <= 0 ? MAX_VIDEO_SEEK : videoSeekBar.getMax();
                    if (progressMax <= 0) return;
                    position = (int) (videoSeekBar.getProgress() * 1f / progressMax * duration);
                } else {
                    position = progress;
                }

                // Keeps the position inside the video: 0 or below becomes 1, and duration or above
                // becomes duration - 1, so 600000 on a 600000 ms video becomes 599999.
                if (position <= 0) position = 1;
                else if (position >= duration) position = (int) (duration - 1);
                // The stored progress is whatever the bar shows now, so the ticker holds the thumb
                // there until the seek lands.
                mTargetProgress = videoSeekBar.getProgress();
                mTargetPosition = position;
                LogUtil.d(TAG + "--> onKeyConfirmTrackingTouch " + mTargetPosition);
                Message message = Message.obtain();
                message.what = SEEK_MSG;
                message.arg1 = position;
                // Sent without delay, so the seek handler runs on the next loop pass.
                seekHandler.sendMessage(message);
            }
        });

        optionView = findViewById(R.id.vp_main_lay);
        flOption = findViewById(R.id.flOption);
        // initTabLayout reads pagerViewList and initMoreView reads the more page, and
        // initAllViewPager fills both, so these three calls must stay in this order.
        initAllViewPager();
        initTabLayout();

        initMoreView();//需要在ViewPager初始化后进行
    }

    /**
     * Builds one bold, white, focusable tab label at text size 36. The 64 dp left margin is
     * applied only when the new view already carries margin layout params.
     */
    private TabTextView getTabView(String title) {
        TabTextView tabTextView = new TabTextView(getContext());
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setPadding(12, 8, 12, 8);
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ViewGroup.MarginLayoutParams lpS = (ViewGroup.MarginLayoutParams) tabTextView.getLayoutParams();
        if (lpS != null) {
            lpS.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpS.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpS.leftMargin = FontDisplayUtil.dip2px(getContext(), 64);
            tabTextView.setLayoutParams(lpS);
        }
        tabTextView.setTextColor(Color.WHITE);
        tabTextView.setFocusable(true);
        tabTextView.setTextSize(36);
        tabTextView.setText(title);
        return tabTextView;
    }

    private void hideOptionView() {
        if (flOption == null) return;
        if (isOptionViewVisiable()) {
            flOption.setVisibility(GONE);
        }
    }

    private void initAllViewPager() {
        // Inflates the four page layouts once and keeps them for the life of the controller. The
        // speed page is left out when the stored block flag is set, which moves the more page from
        // index 3 to 2.
        viewPager = findViewById(R.id.viewpager);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        //--》选集
        layoutPlayerOptionSelectEpisode = layoutInflater.inflate(R.layout.layout_player_option_select_episode, null);
        //--》清晰度
        layoutPlayerOptionSelectDefinition = layoutInflater.inflate(R.layout.layout_player_option_select_definition, null);
        //--》倍速
        layoutPlayerOptionSelectSpeed = layoutInflater.inflate(R.layout.layout_player_option_select_speed, null);
        //--》更多
        layoutPlayerOptionMore = layoutInflater.inflate(R.layout.layout_player_option_more, null);

        pagerViewList = new ArrayList<View>();
        pagerViewList.add(layoutPlayerOptionSelectEpisode);
        pagerViewList.add(layoutPlayerOptionSelectDefinition);
        if (isNotInPlayerSpeedBlockList()) {
            pagerViewList.add(layoutPlayerOptionSelectSpeed);
        }
        pagerViewList.add(layoutPlayerOptionMore);

        PagerViewAdapter pagerViewAdapter = new PagerViewAdapter();
        viewPager.setAdapter(pagerViewAdapter);
        // With at most four pages and an offscreen limit of 4, no page is destroyed while
        // switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil.i(TAG, "--> onPageScrolled position:" + position + " positionOffset:" + positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
                //当前页
                final View pagerView = pagerViewList.get(position);
                // Only the selected page stays visible and the others are set GONE, so focus
                // search cannot land in a hidden page.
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

            //pager滚动状态变化回调
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        LogUtil.i(TAG, "--> SCROLL_STATE_IDLE");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_DRAGGING");
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        LogUtil.i(TAG, "--> SCROLL_STATE_SETTLING");
                        break;
                }
            }
        });
        viewPager.setCurrentItem(0);
    }

    private void initTabLayout() {
        // Builds one tab per page from tabTextList, which applies the same speed block check as
        // pagerViewList. The loop runs over pagerViewList.size() and relies on both lists having
        // the same length and order.
        tabLayout = findViewById(R.id.tv_tab_layout);
        tabViewList = new ArrayList<>();
        //标签栏数据初始化
        tabTextList = new ArrayList<String>();
        tabTextList.add("选集列表");
        tabTextList.add("清晰度");
        if (isNotInPlayerSpeedBlockList()) {
            tabTextList.add("倍速播放");
        }
        tabTextList.add("更多");
        for (int i = 0; i < pagerViewList.size(); i++) {
            TabTextView tabTextView = getTabView(tabTextList.get(i));
            tabViewList.add(tabTextView);
            //添加自定义的布局
            TVTabLayout.TabView tabView = tabLayout.newTabView().setCustomView(tabTextView);
            tabLayout.addTab(tabView);
        }
        //与viewpager关联
        tabLayout.setupWithViewPager(viewPager);
        //设置tab的模式,计算方式，是否可以滑动，和固定大小
        tabLayout.setMode(1);
        //tab添加选中监听
        tabLayout.addOnTabSelectedListener(new TVTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TVTabLayout.TabView tabView, int index) {
                // On a real change, the new index and title go to the callback and the page's grid
                // scrolls to the current choice. The first time tab 0 is reached, focus also moves
                // into the episode grid.
                if (currentTabIndex != index) {
                    currentTabIndex = index;
                    LogUtil.i(TAG, "--> PlayerUiController TVTabLayout onTabSelected:" + index);

                    if (onTabSelectCallBackListener != null) {
                        TabTextView pagerView = tabViewList.get(index);
                        onTabSelectCallBackListener.onTabSelected(currentTabIndex, pagerView.getText().toString());
                    }

                    if (index == 0 && selectEpisodeRsyView != null) {
                        setEpisodeFocusPosition(currentEpisodeNum);
                        if (isFirstShowOption) {
                            selectEpisodeRsyView.requestFocus();
                            isFirstShowOption = false;
                        }
                    } else if (index == 1 && definitionRsyView != null) {
                        // The definition grid scrolls to bitSteamId, which is used here as a
                        // position.
                        definitionRsyView.scrollToPosition(bitSteamId);
                    } else if (index == 2 && speedRsyView != null && playerSpeedAdapter != null) {
                        speedRsyView.scrollToPosition(playerSpeedAdapter.selectPosition);
                    }
                } else {
                    // Reselecting the same tab also sets the grid's focus position, so moving down
                    // lands on the current episode, definition or speed.
                    LogUtil.i(TAG, "--> PlayerUiController currentTabIndex != index:" + index);
                    if (index == 0) {
                        //选集
                        setEpisodeFocusPosition(currentEpisodeNum);
                    } else if (index == 1 && definitionRsyView != null) {
                        definitionRsyView.setCurrentFocusPosition(bitSteamId);
                        definitionRsyView.scrollToPosition(bitSteamId);
                    } else if (index == 2 && speedRsyView != null && playerSpeedAdapter != null) {
                        speedRsyView.setCurrentFocusPosition(playerSpeedAdapter.selectPosition);
                        speedRsyView.scrollToPosition(playerSpeedAdapter.selectPosition);
                    }
                }

            }

            @Override
            public void onTabUnSelected(TVTabLayout.TabView tabView, int index) {
                // The page of a tab being left stops taking focus until the tab bar's down or menu
                // key makes it focusable again, and its tab label returns to white.
                View pagerView = pagerViewList.get(index);
                if (pagerView != null) {
                    pagerView.setFocusable(false);
                }
                TabTextView pagerView1 = tabViewList.get(index);
                pagerView1.setTextColor(Color.WHITE);
            }
        });
        //TabLayout事件重写
        tabLayout.setOnDispatchKeyEventListener(new TVTabLayout.OnDispatchKeyEventListener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                // Down or menu on the tab bar makes the current tab's page focusable and moves
                // focus into it; currentTabIndex must already hold a selected tab.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                        View pagerView = pagerViewList.get(currentTabIndex);
                        if (pagerView != null) {
                            pagerView.setFocusable(true);
                            pagerView.requestFocus();
                            currentFocusView = pagerView;
                        }
                    }
                }
            }
        });
    }

    private void initMoreView() {
        // The shared static list is cleared and refilled here. The collect entry takes its status
        // from isCollected: 1 when collected, 0 when not.
        moreDatas.clear();
        moreSettingListView = layoutPlayerOptionMore.findViewById(R.id.kfh_more);
        moreSettingListView.setCanFocusOutHorizontal(true);
        moreSettingListView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        //首页
        MoreSettingModel backhomeModel = new MoreSettingModel.Builder().setSettingName("首页").setType(MoreSettingModel.MoreType.HOME).build();
        //收藏
        MoreSettingModel collectModel = new MoreSettingModel.Builder().setSettingName("收藏").setType(MoreSettingModel.MoreType.COLLECT).build();
        collectModel.setStatus(isCollected ? 1 : 0);
        MoreSettingModel feedBackModel = new MoreSettingModel.Builder().setSettingName("意见反馈").setType(MoreSettingModel.MoreType.FEEDBACK).build();

        moreDatas.add(backhomeModel);
        moreDatas.add(collectModel);
        moreDatas.add(feedBackModel);
        if (moreDatas != null && moreDatas.size() > 0) {
            moreSettingAdapter = new MoreSettingAdapter(moreDatas, getContext(), R.drawable.bg_episode_select_btn);
            moreSettingListView.setAdapter(moreSettingAdapter);
            moreSettingListView.setVisibility(VISIBLE);
            moreSettingAdapter.setOnKeyListener(new MoreSettingAdapter.OnKeyListener() {
                @Override
                public void onKey(View view, int keyCode, KeyEvent event) {
                    // Up from any item returns focus to the tab bar; the episode, speed and
                    // definition grids do the same.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        //返回到tabLayout
                        tabLayout.requestFocus();
                    }
                }
            });
            moreSettingAdapter.setOnItemClickListener(new MoreSettingAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, MoreSettingModel setting) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onMoreSettingClick(view, setting);
                    }
                }
            });
        }
    }

    /**
     * Fills the episode grid. A non-empty list replaces the stored episodes; an empty one keeps
     * them, and with none stored the grid gets no adapter. The grid scrolls and focuses to
     * currentEpisodeNum - 1 (episode 5 is position 4), while the adapter's selectIndex keeps the
     * 1-based number.
     */
    public void initSelectEpisodeRecyclerView(List<EpisodeInfo> infoList) {
        selectEpisodeRsyView = layoutPlayerOptionSelectEpisode.findViewById(R.id.h_gridview);
        selectEpisodeRsyView.setCanFocusOutHorizontal(true);
        selectEpisodeRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        if (infoList.size() > 0) {
            episodeInfos.clear();
            episodeInfos.addAll(infoList);
        }
        if (episodeInfos == null || episodeInfos.size() <= 0) {
            return;
        }
        episodeAdapter = new SelectionAdapter(episodeInfos, getContext());
        episodeAdapter.selectIndex = currentEpisodeNum;
        selectEpisodeRsyView.setAdapter(episodeAdapter);
        selectEpisodeRsyView.setVisibility(VISIBLE);
        selectEpisodeRsyView.scrollToPosition(currentEpisodeNum - 1);
        selectEpisodeRsyView.setCurrentFocusPosition(currentEpisodeNum - 1);

        episodeAdapter.setOnKeyListener(new SelectionAdapter.OnKeyListener() {
            @Override
            public void onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    tabLayout.requestFocus();
                }
            }
        });
        episodeAdapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, EpisodeInfo episodeInfo) {
                // A pick updates the stored number and the grid selection before the listener is
                // told.
                currentEpisodeNum = episodeInfo.getEpisodeNum();
                setEpisodeFocusPosition(currentEpisodeNum);
                if (onItemClickListener != null) onItemClickListener.onEpisodeClick(view, episodeInfo);
            }
        });
    }

    /**
     * Sets up the speed grid from speeds. With no speeds the grid keeps its spacing settings, but
     * no adapter is created.
     */
    private void initSpeedRSYView() {
        speedRsyView = layoutPlayerOptionSelectSpeed.findViewById(R.id.kfh_speed);
        speedRsyView.setCanFocusOutHorizontal(true);
        speedRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));

        if (speeds == null || speeds.length <= 0) {
            return;
        }
        playerSpeedAdapter = new PlayerSpeedAdapter(speeds, getContext(), R.drawable.bg_episode_select_btn);
        speedRsyView.setAdapter(playerSpeedAdapter);
        speedRsyView.setVisibility(VISIBLE);
        playerSpeedAdapter.setOnKeyListener(new PlayerSpeedAdapter.OnKeyListener() {
            @Override
            public void onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    tabLayout.requestFocus();
                }
            }
        });
        playerSpeedAdapter.setOnItemClickListener(new PlayerSpeedAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, float speed) {
                if (onItemClickListener != null) onItemClickListener.onPlayerSpeedClick(view, speed);
            }
        });
    }

    /**
     * Sets up the definition grid from bitStreams and marks bitSteamId as current. With a null or
     * empty list no adapter is set.
     */
    private void initDefinitionRSYView() {
        definitionRsyView = layoutPlayerOptionSelectDefinition.findViewById(R.id.kfh_definition);
        definitionRsyView.setCanFocusOutHorizontal(true);
        definitionRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
        definitionRsyView.scrollToPosition(bitSteamId);

        if (bitStreams != null && bitStreams.size() > 0) {
            DefinitionAdapter definitionAdapter = new DefinitionAdapter(bitStreams, getContext(), R.drawable.bg_episode_select_btn);
            definitionAdapter.currentBitSteamId = bitSteamId;
            definitionRsyView.setAdapter(definitionAdapter);
            definitionRsyView.setVisibility(VISIBLE);
            definitionAdapter.setOnKeyListener(new DefinitionAdapter.OnKeyListener() {
                @Override
                public void onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        tabLayout.requestFocus();
                    }
                }
            });
            definitionAdapter.setOnItemClickListener(new DefinitionAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, BitStream bitStream) {
                    // A definition pick is recorded only when a listener is set. The adapter's
                    // current id and bitSteamId take the picked id, and the grid scrolls and
                    // focuses to the item's index in bitStreams before the listener is told.
                    if (onItemClickListener != null) {
                        //更新item
                        definitionAdapter.currentBitSteamId = bitStream.getBitStreamId();
                        int index = bitStreams.indexOf(bitStream);
                        bitSteamId = bitStream.getBitStreamId();
                        definitionRsyView.scrollToPosition(index);
                        definitionRsyView.setCurrentFocusPosition(index);
                        definitionAdapter.notifyDataSetChanged();
                        onItemClickListener.onDefinitionClick(view, bitStream);
                    }
                }
            });
        }
    }

    /**
     * Ignores numbers of 0 or below. Otherwise it stores the number, moves grid focus to number -
     * 1 and redraws the adapter with the 1-based selection.
     */
    private void setEpisodeFocusPosition(int curEpisodeNum) {
        if (curEpisodeNum > 0) {
            currentEpisodeNum = curEpisodeNum;
            if (selectEpisodeRsyView != null) {
                selectEpisodeRsyView.setCurrentFocusPosition(currentEpisodeNum - 1);
                selectEpisodeRsyView.scrollToPosition(currentEpisodeNum - 1);
            }
            if (episodeAdapter != null) {
                episodeAdapter.selectIndex = currentEpisodeNum;
                episodeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only stores the id; the definition grid uses it the next time initDefinitionRSYView or a tab
     * selection runs.
     */
    public void setDefDefinition(int bitsSteamId) {
        this.bitSteamId = bitsSteamId;
        LogUtils.dTag(TAG, "setDefDefinition:" + bitSteamId);
    }

    //屏蔽倍速播放
    private boolean isNotInPlayerSpeedBlockList() {
        // True unless the global flag player_speed_block_model is set. initAllViewPager and
        // initTabLayout both read it, and their lists stay aligned only while it returns the same
        // value for both.
        return !SPUtilsGlobal.getInstance().getBoolean("player_speed_block_model", false);
    }

    /**
     * Maps a numeric player state to UI work, case by case below; any other value is ignored.
     */
    @Override
    public void setState(int state) {
        LogUtils.iTag(TAG, "BasicUiController setState:" + state);
        switch (state) {
            case 3:
                showBuffer();
                break;
            case 2:
                // State 2 resets the bar and shows the try-finish layer, which appears only while
                // tryTime is above 0.
                isVideoComplete = true;
                //视频播放完成，直接重置进度条
                resetProgressBar();
                showTryWatchFinish(true);
                break;
            case 1:
                //视频播放进度条
                if (mProgressHandler != null) {
                    mProgressHandler.sendMessage(Message.obtain());
                }
                // The maximum is set after the kick, but the kick's handler runs on a later loop
                // pass, so the first refresh already sees the new MAX_VIDEO_SEEK.
                setMaxProgress();
                break;
            case 5:
                // State 5 switches the console image with false, focuses the seek bar and stops
                // the ticker's scheduled ticks.
                console.pauseImgSwitch(false);
                videoSeekBar.requestFocus();
                if (mProgressHandler != null) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                }
                break;
            case 4:
                //控制台状态设置
                isPlaying = true;
                console.pauseImgSwitch(true);
                tvReload.setVisibility(GONE);
                showFirstTips(true);
                hideBuffer();
                resetTimer();
                break;
            case 6:
                // State 6 stops the ticker and releases the player before showing the error layer;
                // how playback starts again is left to the reload listener.
                if (mProgressHandler != null) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                }
                hideBuffer();
                if (player != null) player.release();
                showError(true);
                break;
            case 7:
                // State 7 leaves mProgressHandler null. Every later kick or remove guarded by a
                // null check is skipped, so the ticker cannot restart on this instance.
                if (mProgressHandler != null) {
                    mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
                    mProgressHandler.removeCallbacksAndMessages(null);
                    mProgressHandler = null;
                }
                if (timer != null) {
                    timer.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike isOptionViewVisible, this assumes flOption has been found.
     */
    private boolean isOptionViewVisiable() {
        return flOption.getVisibility() == View.VISIBLE;
    }

    private boolean isShowingBuffer() {
        return mLoadingLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showBuffer() {
        // Shows the loading layer and hides the error layer, so this path never leaves both
        // visible.
        if (mLoadingLayout != null) {
            if (mLoadingLayout.getVisibility() == View.GONE) {
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
        if (svgImgLoad != null) {
            svgImgLoad.show();
        }
        if (flError != null) {
            flError.setVisibility(View.GONE);
        }
    }

    public void hideBuffer() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (svgImgLoad != null) {
            svgImgLoad.hide();
        }
    }

    /**
     * 展示错误弹框
     */
    public void showError(Boolean isShowError) {
        // Shows or hides the error layer with the current title. In full screen the reload button
        // is shown, focused and wired to hide the layer and call the reload listener. Otherwise it
        // is hidden and the title is smaller (32 against 56). The try-watch icon is hidden while
        // the error shows.
        LogUtils.d("PlayerUiController showError isShowError:" + isShowError + ",isFullScreen:" + isFullScreen);
        if (isShowError) {
            showTryWatchTip(false);
            flError.setVisibility(View.VISIBLE);
            tvErrorTitle.setText(curTitle);
            if (isFullScreen) {
                LogUtils.d("PlayerUiController showError isFullScreen");
                tvReload.setVisibility(View.VISIBLE);
                tvReload.requestFocus();
                tvReload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onReloadClickListener != null) {
                            LogUtils.d("PlayerUiController rePlay Click");
                            showError(false);
                            onReloadClickListener.onReloadClick();
                        }
                    }
                });
                tvErrorTitle.setTextSize(56);
            } else {
                tvErrorTitle.setTextSize(32);
                tvReload.setVisibility(View.GONE);
            }
        } else {
            flError.setVisibility(View.GONE);
        }
    }

    public void setLoadingTitleTextSize(float size) {
    }

    public void resetProgressBar() {
        // Returns the bar and both targets to zero, stops the ticker's scheduled ticks and clears
        // the console's time text.
        if (svgImgLoad != null) {
            svgImgLoad.reset();
        }
        mTargetPosition = 0;
        mTargetProgress = 0;
        if (mProgressHandler != null) {
            mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
        }
        if (videoSeekBar != null) {
            videoSeekBar.setProgress(0);
        }
        if (console != null) {
            console.pauseImgSwitch(true);
            console.setShowText(0, "", MAX_VIDEO_SEEK);
        }
    }

    public void setLoadingTitle(String title) {
        // The title is stored only when the loading view exists, so curTitle keeps its old value
        // otherwise.
        if (svgImgLoad != null) {
            curTitle = title;
            svgImgLoad.setTitle(title);
        }
    }

    public void reset() {
        videoSeekBar.setProgress(0);
    }


    public void isFullScreen(boolean isFull) {
        // Entering full screen allows the first tip and the try-watch icon; leaving hides both. A
        // visible error layer is redrawn so its reload button and title size match the new mode,
        // and a visible loading title gets size 39 or 26.
        isFullScreen = isFull;
        if (isFull) {
            showFirstTips(true);
            showTryWatchTip(true);
        } else {
            showTryWatchTip(false);
            showFirstTips(false);
        }
        if (flError.getVisibility() == VISIBLE) {
            showError(true);
        }
        if (isShowingBuffer()) {
            if (isFull) {
                svgImgLoad.setTextSize(39);
            } else {
                svgImgLoad.setTextSize(26);
            }
        }
    }

    @Override
    public void onTabSelect(OpenTabHost openTabHost, View v, int index) {
        // An OpenTabHost selection moves the pager to the same index.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public void startOrPause(boolean isPlay) {
        // isPlaying is updated first because the hide countdown reads it. Play hides the console
        // and kicks the ticker. Pause shows the console, then cancels the countdown that
        // showLiveConsole just restarted so the console stays up, and stops the ticker.
        if (player == null) return;
        isPlaying = isPlay;
        if (isPlay) {
            hideLiveConsole();
            console.pauseImgSwitch(true);
            if (mProgressHandler != null) {
                //需要立刻开始刷新进度条
                mProgressHandler.sendMessage(Message.obtain());
            }
        } else {
            showLiveConsole();
            if (timer != null) {
                timer.cancel();
            }
            if (mProgressHandler != null) {
                mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            }
            console.pauseImgSwitch(false);
        }
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    public void setOnReloadClickListener(OnReloadClickListener onReloadClickListener) {
        this.onReloadClickListener = onReloadClickListener;
    }

    private void setMaxProgress() {
        // Gives one bar unit per mSpaceTime ms, so a 600000 ms video gets a maximum of 600. Above
        // 1200 units the key step becomes 1/100 of the range (3000 units step by 30); shorter
        // videos keep the 0 passed first. The console label starts at 00:00 over the formatted
        // duration.
        if (player == null) return;
        long duration = player.getDuration();
        int ms = (int) (duration / mSpaceTime);
        MAX_VIDEO_SEEK = ms;
        videoSeekBar.setKeyProgressIncrement(0);
        videoSeekBar.setMax(MAX_VIDEO_SEEK);
        if (MAX_VIDEO_SEEK > 1200) {
            videoSeekBar.setKeyProgressIncrement(MAX_VIDEO_SEEK / 100);
        }
        console.initSeekBar("00:00/" + DateUtils.formatDuringToMinute(duration), MAX_VIDEO_SEEK);
    }


    /**
     * 重置消失计时器
     */
    private void resetTimer() {
        // Restarts the five-second hide countdown from full.
        if (timer != null) {
            timer.cancel();
            timer.start();
        }
    }

    public boolean onBackPressed() {
        // Returns true when it closed something, checking the console first and then the option
        // panel; false leaves the back key to the caller.
        seeking = false;
        if (flConsole != null && flConsole.getVisibility() == View.VISIBLE) {
            showConsoleView(false);
            return true;
        }
        if (flOption != null && isOptionViewVisiable()) {
            flOption.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void showConsoleView(boolean isShow) {
        // Shows or hides the console together with the title row, with the try-watch icon going
        // the opposite way. Hiding also ends any key seek state.
        if (console == null || flConsole == null) return;
        if (!isShow) {
            seeking = false;
            showTryWatchTip(true);
            console.setVisibility(GONE);
            flConsole.setVisibility(GONE);
            if (llTitle != null) {
                llTitle.setVisibility(GONE);
            }
        } else {
            showTryWatchTip(false);
            if (llTitle != null) {
                llTitle.setVisibility(VISIBLE);
            }
            console.setVisibility(VISIBLE);
            flConsole.setVisibility(VISIBLE);
        }
    }

    /**
     * 弹出控制台
     */
    public void showLiveConsole() {
        LogUtil.i(TAG, "--> showLiveConsole");
        // Makes the console the current layer so the hide countdown leaves it up while paused.
        hideOptionView();//隐藏分页选集
        showConsoleView(true);
        resetTimer();
        mCurrentFocusLayout = console;
    }

    /**
     * 隐藏控制台
     */
    public void hideLiveConsole() {
        // Acts only when the console is visible; the ticker is kicked so the bar jumps back to the
        // real position as the console goes.
        if (console != null && console.getVisibility() == View.VISIBLE) {
            if (mProgressHandler != null) {
                mProgressHandler.sendMessage(Message.obtain());
            }
            LogUtil.i(TAG, "--> hideLiveConsole");
            showConsoleView(false);
        }
    }

    /**
     * 显示选集，分页菜单
     */
    public void showPlayerOption(int curEpisodeNum) {
        // Opens the option panel on tab 0 with the given episode selected, hiding the console and
        // restarting the hide countdown. The collect state is reapplied to the more page.
        LogUtil.i(TAG, "--> showPlayerOption,curEpisodeNum:" + curEpisodeNum);
        showConsoleView(false);
        resetTimer();
        if (flOption != null) {
            flOption.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.VISIBLE);
            mCurrentFocusLayout = optionView;
            currentEpisodeNum = curEpisodeNum;
            setEpisodeFocusPosition(currentEpisodeNum);
            optionView.requestFocus();
            tabLayout.setVisibility(VISIBLE);
            tabLayout.setSelectTabView(0);
            setCollected(isCollected);//设置收藏状态UI
        }
    }

    /**
     * 隐藏选集，分页菜单
     */
    public void hidePlayerOption() {
        LogUtil.i(TAG, "--> hidePlayerOption");
        if (flOption != null) {
            flOption.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event restarts the hide countdown, not only key-down.
        resetTimer();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.i(TAG, "--> dispatchKeyEvent keyCode=" + event.getKeyCode() + ", keyEvent=" + event);
            resetTimer();
            // While the option panel is open, keys go through normal dispatch, and up or menu
            // makes sure the tab bar is visible.
            if (isOptionViewVisiable()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                return super.dispatchKeyEvent(event);
            }
            //控制台显示时按键交给控制台处理
            if (console != null && console.getVisibility() == View.VISIBLE) {
                // With the console visible, the console takes the key and its result is returned.
                return console.dispatchKeyEvent(event);
            } else {
                // Otherwise up, left or right open the console and focus its seek bar, and down
                // hides it; every key then continues to normal dispatch.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        showLiveConsole();
                        if (console != null) {
                            console.seekbarRequestFocus(player);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        hideLiveConsole();
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The listener is told which view the default search picks; the returned target is always
        // the default result.
        if (onFocusSearchListener != null) {
            View target = super.focusSearch(focused, direction);
            onFocusSearchListener.onFocusSearch(focused, direction, target);
        }
        return super.focusSearch(focused, direction);
    }

    public void setPlayerSpeed(float[] speeds) {
        // Stores the speeds and rebuilds the speed grid at once.
        this.speeds = speeds;
        initSpeedRSYView();
    }

    public void setPlayer(TvVideoPlayer player) {
        this.player = player;
    }

    /**
     * Serves the prebuilt page views: each page object is its own view, added to the container on
     * instantiate and removed on destroy.
     */
    public class PagerViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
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

    public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
        // Only a non-empty list is accepted; it is stored and the episode grid is rebuilt with a
        // new adapter.
        if (episodeInfos != null && episodeInfos.size() > 0) {
            this.episodeInfos.clear();
            this.episodeInfos.addAll(episodeInfos);
            initSelectEpisodeRecyclerView(episodeInfos);
        }
    }

    public void setCurrentEpisodeNum(int currentEpisodeNum) {
        // Only stores the number; the grid selection follows on the next setEpisodeFocusPosition,
        // tab selection or showPlayerOption.
        this.currentEpisodeNum = currentEpisodeNum;
    }

    public void setTryWatchTime(int time) {
        // Sets the remaining try time in ms; the icon is not updated until showTryWatchTip or the
        // try timer runs.
        tryTime = time;
    }

    public boolean isConsoleViewVisible() {
        if (flConsole == null) return false;
        return flConsole.getVisibility() == VISIBLE;
    }

    public boolean isOptionViewVisible() {
        if (flOption == null) return false;
        return isOptionViewVisiable();
    }

    public boolean isErrorViewVisible() {
        if (flError == null) return false;
        return flError.getVisibility() == VISIBLE;
    }

    public boolean isTryFinishVisible() {
        if (flTryFinish == null) return false;
        return flTryFinish.getVisibility() == VISIBLE;
    }

    public boolean isFirstTipVisiable() {
        // Assumes init has found flFirstTips.
        return flFirstTips.getVisibility() == VISIBLE;
    }

    private void seekTo(int positon) {
        // Clamps the target before seeking: duration or above goes to duration - 1, and exactly 0
        // goes to 1; other values pass through unchanged.
        if (positon >= player.getDuration()) {
            if (player != null) {
                player.seekTo(player.getDuration() - 1);
            }
        } else if (positon == 0) {
            player.seekTo(1);
        } else {
            if (player != null) {
                LogUtil.d(TAG + "--> onKeyStopTrackingTouch,player.seekTo:" + positon);
                player.seekTo(positon);
            }
        }
    }

    public void setDefinition(List<BitStream> bitStreams) {
        // Stores the list and rebuilds the definition grid at once.
        this.bitStreams = bitStreams;
        initDefinitionRSYView();
    }

    public boolean isBuffering() {
        return isShowingBuffer();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void showError(Boolean isShowError, String message) {
        // Same as the one-argument form, but also sets the message text and leaves the try-watch
        // icon as it is.
        LogUtils.d("showError isShowError:" + isShowError + ",isFullScreen:" + isFullScreen);
        if (isShowError) {
            flError.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(message);
            tvErrorTitle.setText(curTitle);
            if (isFullScreen) {
                LogUtils.d("PlayerUiController showError isFullScreen");
                tvReload.setVisibility(View.VISIBLE);
                tvReload.requestFocus();
                tvReload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onReloadClickListener != null) {
                            LogUtils.d("rePlay Click");
                            showError(false);
                            onReloadClickListener.onReloadClick();
                        }
                    }
                });
                tvErrorTitle.setTextSize(56);
            } else {
                tvErrorTitle.setTextSize(32);
                tvReload.setVisibility(View.GONE);
            }
        } else {
            flError.setVisibility(View.GONE);
        }
    }

    /**
     * 请求展示回看后重新播放数据
     */
    private void rePlay() {
        // Restarts from the beginning: focuses the seek bar, kicks the ticker, seeks to 0 and
        // starts playback, then clears the completion flag.
        if (player == null) return;
        if (console != null) {
            console.seekbarRequestFocus(player);
        }
        if (mProgressHandler != null) {
            //需要立刻开始刷新进度条
            mProgressHandler.sendMessage(Message.obtain());
        }
        player.seekTo(0);
        player.startPlayLogic();
        console.pauseImgSwitch(false);
        isVideoComplete = false;
    }

    /**
     * 设置seekbar无法继续滑动
     */
    public void setChildrenFocusable(boolean focusable) {
        // Also records the value as full-screen mode, so focusability and full screen change
        // together here. The tab bar and definition page follow it only once the option view has
        // been found.
        isFullScreen = focusable;
        if (console != null) {
            console.setSeekbarFocusable(focusable);
        }
        setFocusable(focusable);
        if (optionView != null) {
            tabLayout.setFocusable(focusable);
            layoutPlayerOptionSelectDefinition.setFocusable(focusable);
        }
    }

    public void requestErrorReloadFocus() {
        // Runs the reload button's click handler when the error layer is visible; the button has a
        // handler only after showError has shown the layer in full screen.
        if (flError.getVisibility() == View.VISIBLE) {
            tvReload.callOnClick();
        }
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTabSelectCallBackListener(OnTabSelectCallBackListener onTabSelectCallBackListener) {
        this.onTabSelectCallBackListener = onTabSelectCallBackListener;
    }

    public void setCurTitle(String title) {
        if (tvPauseTitle != null) {
            curTitle = title;
            tvPauseTitle.setText(curTitle);
        }
    }

    public void release() {
        // Stops the ticker, any pending seek, the hide countdown, the loading view and the
        // countdown view. Unlike state 7, mProgressHandler stays usable afterwards.
        if (mProgressHandler != null) {
            mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            mProgressHandler.removeCallbacksAndMessages(null);
        }
        if (svgImgLoad != null) {
            svgImgLoad.release();
        }
        if (seekHandler != null) {
            seekHandler.removeMessages(SEEK_MSG);
            seekHandler.removeCallbacksAndMessages(null);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (tvTime != null) {
            tvTime.stopTimer();
        }

    }

    public void cancelSeek() {
        // Drops a pending committed seek, leaving the target values as they are.
        if (seekHandler != null && seekHandler.hasMessages(SEEK_MSG)) {
            seekHandler.removeMessages(SEEK_MSG);
        }
    }

    private void updateProgressTip(int progress, int time) {
        // Writes the time and progress to the console and bar, with the shown time capped at the
        // duration.
        if (player == null) {
            LogUtils.v(TAG, "updateProgressTip:player is null");
            return;
        }
        long duration = player.getDuration();
        console.setTimeText(DateUtils.formatDuringToMinute(time >= duration ? duration : time), DateUtils.formatDuringToMinute(duration));
        console.setShowText(progress, DateUtils.formatDuringToMinute(time >= duration ? duration : time), MAX_VIDEO_SEEK);
        videoSeekBar.setProgress(progress);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCollected(boolean collected) {
        // Sets the collect entry's status to 1 or 0 and redraws the more grid; since moreDatas is
        // static, this edits the list shared with other instances.
        isCollected = collected;
        if (moreDatas != null && moreDatas.size() > 0) {
            for (MoreSettingModel setting : moreDatas) {
                if (setting.getType() == MoreSettingModel.MoreType.COLLECT) {
                    if (isCollected) {
                        setting.setStatus(1);
                    } else {
                        setting.setStatus(0);
                    }
                    LogUtils.iTag(TAG, "setCollected:" + isCollected);
                    if (moreSettingAdapter != null) {
                        moreSettingAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public boolean showFirstTips(boolean isShow) {
        LogUtil.i(TAG, "--> showLiveConsole");
        // Shows the key hint at most once while the stored flag controller_showed is unset, and
        // only in full screen. Showing it sets the flag and makes the hint the current layer for
        // the hide countdown. Returns whether it was shown.
        if (isShow && !SPUtilsGlobal.getInstance().getBoolean("controller_showed", false) && isFullScreen) {
            SpannableStringBuilder builder = new SpannableStringBuilder("按" + "「菜单键」" + "或" + "「下键」" + "选择清晰度与集数");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C1FF")), 1, ("按" + "「菜单键」").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C1FF")), ("按" + "「菜单键」" + "或").length(), ("按" + "「菜单键」" + "或" + "「下键」").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvFirstTips.setText(builder);
            flFirstTips.setVisibility(View.VISIBLE);
            SPUtilsGlobal.getInstance().put("controller_showed", true);
            mCurrentFocusLayout = flFirstTips;

            return true;
        } else {
            flFirstTips.setVisibility(View.GONE);
            return false;
        }
    }

    private ImageView ivTryWatchTip;

    /**
     * @param isShow 只有满足全屏 & 开启右上角提示才显示
     */
    public void showTryWatchTip(boolean isShow) {
        if (ivTryWatchTip != null) {
            // All three must hold: a request to show, try time left, and full screen.
            if (isShow && tryTime > 0 && isFullScreen) {
                if (ivTryWatchTip.getVisibility() != View.VISIBLE) {
                    ivTryWatchTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivTryWatchTip.getVisibility() != View.GONE) {
                    ivTryWatchTip.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showTryWatchFinish(boolean isShow) {
        if (ivTryWatchTip != null) {
            // Shown when requested with try time left; full screen is not required here, but
            // nothing happens unless ivTryWatchTip was found.
            if (isShow && tryTime > 0) {
                if (flTryFinish.getVisibility() != View.VISIBLE) {
                    flTryFinish.setVisibility(View.VISIBLE);
                }
            } else {
                if (flTryFinish.getVisibility() != View.GONE) {
                    flTryFinish.setVisibility(View.GONE);
                }
            }
        }
    }

    private void startTryWatchTimer() {
        // Runs timerRunnable once, one second from now.
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    private void updateTimerState() {
        if (tryTime <= 0) {
            showTryWatchTip(false);
        } else {
            showTryWatchTip(true);
        }
    }

    public void endTryWatchTimer() {
        // Removes a pending try-watch tick; a tick that has already run is not undone.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        // Only defers to the parent; stopping handlers and timers is left to release and state 7.
        super.onDetachedFromWindow();
    }
}
