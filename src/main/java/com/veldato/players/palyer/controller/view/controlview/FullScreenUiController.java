/*
 * Full-screen TV playback overlay that draws a bottom seek console, a tabbed options panel
 * (episodes, definition, speed, related videos, more), loading and error panels, and a
 * remote-control hint. mProgressHandler polls the player about once per second and maps the
 * position onto a seekbar scaled by MAX_VIDEO_SEEK. Key-driven seeks store a target in
 * mTargetPosition, and seekHandler applies it after a delay. A 5 s CountDownTimer, restarted on
 * every key, auto-hides the panels, and a 3 s timer hides the hint. init must run before
 * setLayoutStyle, and setMaxProgress must run once the player knows its duration.
 */
package com.veldato.players.palyer.controller.view.controlview;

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

import com.veldato.common.utilcode.util.DensityUtil;
import com.blankj.utilcode.util.LogUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;
import com.veldato.players.R;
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
import com.veldato.players.palyer.controller.util.NetWorkSpeedUtils;
import com.veldato.players.palyer.controller.util.NoDoubleClickListener;
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView;
import com.veldato.players.palyer.controller.view.OpenTabHost;
import com.veldato.players.palyer.controller.view.TVTabLayout;
import com.veldato.players.palyer.controller.view.TabTextView;
import com.veldato.players.palyer.controller.view.TabViewPager;
import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.EpisodeInfo;
import com.veldato.ui.recyclerview.OffsetDecoration;
import com.veldato.ui.recyclerview.VBaseAdapter;
import com.veldato.ui.recyclerview.VOnAdapterListener;

import java.util.ArrayList;
import java.util.List;


public class FullScreenUiController extends UiController implements OpenTabHost.OnTabSelectListener {

  ///////////////////////////////////////    控制更多选项收藏状态   数据源 ///////////////////////////////////////START
  public static ArrayList<MoreSettingModel> moreDatas = new ArrayList<>();
  /**
   * Seekbar maximum in ticks, equal to duration / mSpaceTime; for example, 1,800,000 ms / 1000
   * gives 1800. It stays 0 until setMaxProgress runs, and while it is 0 every computed progress is
   * 0.
   */
  public static int MAX_VIDEO_SEEK = 0;
  public ConstraintLayout flLoading, flError;
  public FrameLayout flConsole, flOption;
  public LiveConsole console;
  public MySeekBar videoSeekBar;
  public String curTitle = "", curSubTitle = "";
  public ShowStyleEnum showStyleEnum;

  public LinearLayout llPauseTitle, optionView;
  public TextView tvPauseTitle, tvSubTitle, mLoadingText;

  public SelectionAdapter episodeAdapter;
  public List<EpisodeInfo> episodeInfos = new ArrayList<>();
  public List<BitStream> bitStreams;
  public int bitSteamId;
  public KeepFocusHorizontalGridView selectEpisodeRsyView, definitionRsyView, moreSettingListView, speedRsyView;
  public ImageView ivOpenvip;
  public View layoutPlayerOptionSameVideo;
  public View layoutPlayerOptionSelectEpisode;
  public View layoutPlayerOptionSelectDefinition;
  public View layoutPlayerOptionSelectSpeed;
  public View layoutPlayerOptionMore;
  public TVTabLayout tabLayout;
  public TabViewPager viewPager;
  public ArrayList<TabTextView> tabViewList;

  public ArrayList<View> pagerViewList;
  public MoreSettingAdapter moreSettingAdapter;
  public PlayerSpeedAdapter playerSpeedAdapter;
  public View mCurrentFocusLayout;
  public View currentFocusView;
  /**
   * Applies a delayed key seek: arg1 carries the target position in the same units as getDuration.
   * It then asks for an immediate progress refresh, so the bar shows the new point, and hides the
   * console.
   */
  public Handler seekHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      seekTo(msg.arg1);
      if (mProgressHandler != null) {
        mProgressHandler.sendMessage(Message.obtain());
      }
      hideLiveConsole();
    }
  };
  public OnProgressUpdateListener onProgressUpdateListener;
  public OnBackPressClickListener onBackPressClickListener;
  public OnMoreItemClickListener onMoreItemClickListener;
  public SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack;
  public boolean isCollected;
  public boolean hasWindowFocus;
  /**
   * currentTabIndex starts at -1 so the first tab selection always differs and reaches the tab
   * callback. SEEKBAR_UPDATE_MSG and SEEK_MSG are message codes, used on mProgressHandler and
   * seekHandler respectively.
   */
  public int currentTabIndex = -1, currentEpisodeNum = 1, SEEKBAR_UPDATE_MSG = 10, SEEK_MSG = 257;
  public long currentPosition = 0;
  public String TAG = FullScreenUiController.class.getSimpleName();
  //刷新进度标识
  public Handler mProgressHandler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Immediate refreshes are posted from several places, so pending ticks are dropped
          // first. This keeps a single chain of delayed ticks instead of several running in
          // parallel.
          if (mProgressHandler.hasMessages(SEEKBAR_UPDATE_MSG)) {
            mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
          }
          long position = _setProgress();
          currentPosition = position;
          if (onProgressUpdateListener != null) {
            onProgressUpdateListener.onProgressUpdate(position);
          }
          Message message = Message.obtain();
          message.what = SEEKBAR_UPDATE_MSG;
          // Aligns the next tick with the next whole interval of playback. At position 12,340 ms
          // the delay is 1000 - 340 = 660 ms. When _setProgress returns 0 (not playing), the delay
          // is a full 1000 ms.
          sendMessageDelayed(message, mSpaceTime - (position % mSpaceTime));
        }
      };
  public boolean isPlaying = true;
  /**
   * Target of a drag or key seek, computed as progress / MAX_VIDEO_SEEK * duration, so it is in
   * the player's position units rather than seekbar ticks. It is volatile and read by seekHandler.
   */
  public volatile int mTargetPosition = 0;//此处的大小就是进度条的大小（非分钟数）
  /**
   * Seekbar tick the user moved to; _setProgress keeps showing it until the real progress catches
   * up, so the thumb does not snap back.
   */
  public int mTargetProgress = 0;  //拖动进度时，seekbar的进度
  public boolean isFirstShowRemoteLayout = true;
  public int errorCode = 0;
  public int mSpaceTime = 1000; // 更新频率
  public OnItemClickListener onItemClickListener;
  public TextView tvLoadingTitle, tvLoadingSubTitle;
  public TextView tvErrorTitle, tvErrorMsg;
  public TextView tvReload;
  public boolean isFullScreen;
  public OnErrorBtnClickListener onErrorBtnClickListener;
  public OnTabSelectCallBackListener onTabSelectCallBackListener;
  public NetWorkSpeedUtils mNetWorkSpeedUtils;
  public volatile Handler mNetSpeedHandler;
  public View layoutRemoteControl;
  public Animation inAnimation, outAnimation;
  public TvVideoPlayer player;
  public int seekInterval = 1500;
  /**
   * Auto-hide timer: only onFinish does work, 5 s after the last resetTimer call. dispatchKeyEvent
   * restarts it on every key event.
   */
  public CountDownTimer timer = new CountDownTimer(5000, 1000) {
    @Override public void onTick(long l) {
    }

    @Override public void onFinish() {

      // 自动隐藏 暂停状态下 底部console 不消失
      if (mCurrentFocusLayout instanceof LiveConsole && !isPlaying) {
        return;
      }
      /**
       * 根据播放器的状态是否显示底部console或者controller
       * mCurrentFocusLayout当前焦点的view
       */
      if (mCurrentFocusLayout != null) {

        // Only the options panel (vp_main_lay) is closed here; a focused console is handled by the
        // showConsoleView call below.
        if (mCurrentFocusLayout.getId() == R.id.vp_main_lay) {

          if (mCurrentFocusLayout != null) {
            mCurrentFocusLayout.setVisibility(GONE);
          }
          flOption.setVisibility(GONE);
          // 从底部左侧开始出现
          if (isFirstShowRemoteLayout) {
            showRemoteControlLayout();
            isFirstShowRemoteLayout = false;
          }
        }
      }

      if (llPauseTitle != null) {
        llPauseTitle.setVisibility(GONE);
      }

      // Showing the console while paused and hiding it while playing: after the timeout, a paused
      // player keeps the console and pause title, and a playing one drops both.
      if (!isPlaying) {
        showConsoleView(true);
      } else {
        showConsoleView(false);
      }
    }
  };
  /**
   * Hides the remote-control hint 3 s after showRemoteControlLayout starts it; dispatchKeyEvent
   * cancels it on any key press.
   */
  public CountDownTimer remoteControlTimer = new CountDownTimer(3000, 1000) {
    @Override public void onTick(long l) {
    }

    @Override public void onFinish() {
      hideRemoteControlLayout();
    }
  };

  /**
   * isFirstShowRemoteLayout decides whether the remote hint slides in the first time the options
   * panel closes. The two other constructors leave player null until setPlayer is called.
   */
  public FullScreenUiController(Context context, boolean isFirstShowRemoteLayout, TvVideoPlayer player) {
    super(context);
    this.player = player;
    this.isFirstShowRemoteLayout = isFirstShowRemoteLayout;
    setFocusable(true);
    setClipChildren(true);
  }

  public FullScreenUiController(Context context) {
    super(context);
  }

  public FullScreenUiController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns the current position, or 0 when there is no player or it is not playing. Example:
   * position 60,000 of 600,000 with MAX_VIDEO_SEEK 600 gives progress 60.
   */
  private long _setProgress() {
    if (player == null) {
      return 0;
    }
    if (!player.isInPlayingState()) {
      return 0;
    }
    long position = player.getCurrentPositionWhenPlaying();
    long duration = player.getDuration();
    if (duration > 0) {
      // Float division; integer division would round every position below the full duration down
      // to 0.
      int progress = (int) ((float) position / (float) duration * MAX_VIDEO_SEEK);
      //当拉动进度条放开手之后，mTargetPosition可能延时大于当前位置，这里进行状态去除
      mTargetPosition = mTargetPosition > player.getCurrentPositionWhenPlaying()
          ? mTargetPosition : (int) player.getCurrentPositionWhenPlaying();
      // With the console hidden, the real position is shown. With it visible (the user may be
      // seeking), the dragged tick mTargetProgress is shown until the real progress reaches it, so
      // the thumb does not jump backwards.
      if (!isConsoleViewVisible()) {
        //未拖动状态
        updateProgressTip(progress, (int) position);
      } else {
        //拖动状态，按进度条渲染，时间进度使用拖动的mTargetPosition，防止跳动
        if (progress >= mTargetProgress) {
          updateProgressTip(progress, (int) mTargetPosition);
        } else {
          updateProgressTip(mTargetProgress, mTargetPosition);
        }
      }
    }
    return position;
  }

  /**
   * Clamps the target inside the clip: a target at or past the duration becomes duration - 1, and
   * 0 becomes 1, so no seek lands exactly on either end.
   */
  private void seekTo(int position) {
    if (position >= player.getDuration()) {
      if (player != null) {
        player.seekTo(player.getDuration() - 1);
      }
    } else if (position == 0) {
      player.seekTo(1L);
    } else if (player != null) {
      LogUtil.d(TAG + "--> onKeyStopTrackingTouch,player.seekTo:" + position);
      player.seekTo(position);
    }
  }

  /**
   * 更新滑动view
   *
   * @param progress
   * @param position
   */
  private void updateProgressTip(int progress, int position) {
    if (player == null) {
      LogUtils.v(TAG, "updateProgressTip:player is null");
      return;
    }
    long duration = player.getDuration();
    console.setTimeText(position >= duration
            ? DateUtils.formatDuringToMinute(duration)
            : DateUtils.formatDuringToMinute(position),
        DateUtils.formatDuringToMinute(duration));
    console.setShowText(progress,
        position < duration ? DateUtils.formatDuringToMinute(position)
            : DateUtils.formatDuringToMinute(duration), MAX_VIDEO_SEEK);
    videoSeekBar.setProgress(progress);
  }

  @Override public int getLayout() {
    // Layout resource inflated by the parent class; init looks up its views by id.
    return R.layout.layout_fullscreen_controller;
  }

  public void setPlayer(TvVideoPlayer player) {
    this.player = player;
  }

  /**
   * initLayoutUI runs first because it finds the pager, the tab layout and speedRsyView, and
   * inflates the option pages that setLayoutStyle later places in the pager.
   */
  @Override public void init() {
    super.init();
    initLayoutUI();
    tvLoadingTitle = (TextView) findViewById(R.id.tvLoadingTitle);
    tvLoadingSubTitle = (TextView) findViewById(R.id.tvLoadingSubTitle);
    flError = (ConstraintLayout) findViewById(R.id.flError);
    tvErrorTitle = (TextView) findViewById(R.id.tvErrorTitle);
    tvErrorMsg = (TextView) findViewById(R.id.tvErrorMsg);
    tvReload = (TextView) findViewById(R.id.tvReload);
    ivOpenvip = (ImageView) findViewById(R.id.iv_openvip);
    flLoading = (ConstraintLayout) findViewById(R.id.flLoading);
    flConsole = (FrameLayout) findViewById(R.id.flConsole);
    console = (LiveConsole) findViewById(R.id.llConsole);
    // The seekbar belongs to the console, so every progress update goes through both console and
    // videoSeekBar.
    videoSeekBar = console.getSeekBar();
    llPauseTitle = (LinearLayout) findViewById(R.id.llPauseTitle);
    tvPauseTitle = (TextView) findViewById(R.id.tvPauseTitle);
    mLoadingText = (TextView) findViewById(R.id.tv_load_msg);
    tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
    flOption = (FrameLayout) findViewById(R.id.flOption);
    optionView = (LinearLayout) findViewById(R.id.vp_main_lay);
    // Any click on the console restarts the auto-hide countdown.
    console.setOnClickListeners(new NoDoubleClickListener() {
      @Override public void onNoDoubleClick(View v) {
        resetTimer();
      }
    });
    layoutRemoteControl = findViewById(R.id.layout_remote_control);

    // Receives text from NetWorkSpeedUtils; only what == 100 messages are used, and their obj
    // string replaces the loading label.
    mNetSpeedHandler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message msg) {
        if (msg.what == 100) {
          if (msg != null && msg.obj != null) {
            LogUtils.d("加载速度:" + msg.obj.toString());
            mLoadingText.setText(msg.obj.toString());
          }
        }
        super.handleMessage(msg);
      }
    };
    //初始化网速加载监听器
    //这里是针对于控制器，所以使用的展示网速
    mNetWorkSpeedUtils = new NetWorkSpeedUtils(getContext().getApplicationContext(), mNetSpeedHandler);
    // Speed reporting starts as soon as the view initialises and stops only in release().
    mNetWorkSpeedUtils.startShowNetSpeed();

    videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      // Only user-driven changes are handled; programmatic setProgress calls from
      // updateProgressTip also fire this callback but are ignored.
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player == null) {
          return;
        }
        long duration = player.getDuration();
        if (duration > 0) {
          if (fromUser) {
            //需要移除所有的消息，以免操作过程中突然seek跳动
            mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
            //拖动的时候长时间不操作取消全局计时器，这样用户看的久了会给出该信息
            resetTimer();
            // Converts the tick into a playback position: tick 300 of 600 on a 600,000 duration
            // gives 300,000.
            mTargetPosition = (int) ((float) progress / (float) MAX_VIDEO_SEEK * (float) duration);
            //当拖动得时候，用户的seekbar进度（非真正移动到的位置）赋值，防止seekbar跳动
            mTargetProgress = progress;
            updateProgressTip(progress, mTargetPosition);
          }
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });

    // Key-driven seeking. Pressing a key stops progress ticks and any pending seek; releasing it
    // schedules one seek seekInterval (1500 ms) later.
    videoSeekBar.setmOnKeySeekBarChangeListener(new MySeekBar.OnKeySeekBarChangeListener() {
      @Override public void onKeyStartTrackingTouch() {
        //移除seekbar更新，否则跳回去了
        mProgressHandler.removeMessages(SEEKBAR_UPDATE_MSG);
        seekHandler.removeMessages(SEEK_MSG);
      }

      @Override public void onKeyStopTrackingTouch() {
        //延迟后移动到点
        if (player != null) {
          // Removing the previous SEEK_MSG means repeated presses within 1500 ms replace each
          // other, so only the final target reaches the player.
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

  /**
   * Option pages are inflated without a parent; PagerViewAdapter attaches them to the pager on
   * demand.
   */
  private void initLayoutUI() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    viewPager = findViewById(R.id.viewpager);
    tabLayout = findViewById(R.id.tv_tab_layout);
    layoutPlayerOptionSameVideo =
        inflater.inflate(R.layout.layout_player_option_same_video, null);
    layoutPlayerOptionSelectEpisode = inflater.inflate(R.layout.layout_player_option_select_episode, null);
    layoutPlayerOptionSelectDefinition =
        inflater.inflate(R.layout.layout_player_option_select_definition, null);
    layoutPlayerOptionSelectSpeed =
        inflater.inflate(R.layout.layout_player_option_select_speed, null);
    layoutPlayerOptionMore =
        inflater.inflate(R.layout.layout_player_option_more, null);

    speedRsyView = layoutPlayerOptionSelectSpeed.findViewById(R.id.kfh_speed);
  }

  /**
   * Requires tabViewList to exist, which setLayoutStyle creates just before calling this. Tab i
   * corresponds to page i of pagerViewList.
   */
  private void initTabView(ArrayList<String> titleList) {
    for (int i = 0; i < titleList.size(); i++) {
      TabTextView tabTextView = getTabView(titleList.get(i));
      tabViewList.add(tabTextView);
      TVTabLayout.TabView tabView = tabLayout.newTabView().setCustomView(tabTextView);
      tabLayout.addTab(tabView);
    }
    // Three or more tabs need a wider strip, 784 dp; setLayoutStyle sets a narrower minimum for
    // smaller tab sets.
    if (titleList.size() >= 3) {
      tabLayout.setMinimumWidth(DensityUtil.dp2px(getContext(), 784));
    }
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setMode(1);
    tabLayout.addOnTabSelectedListener(new TVTabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TVTabLayout.TabView tab, int position) {
        // The tab layout can report positions past the tabs built here, and those are ignored.
        if (position >= tabViewList.size()) {
          return;
        }

        //去除同样的tab重复设置
        if (currentTabIndex != position) {
          if (position < tabViewList.size()) {
            currentTabIndex = position;
            if (onTabSelectCallBackListener != null) {
              TabTextView tabTextView = tabViewList.get(position);
              String toString = tabTextView.getText().toString();
              onTabSelectCallBackListener.onTabSelected(currentTabIndex, toString);
            }
            LogUtil.i(TAG, "--> PlayerUiController TVTabLayout onTabSelected:" + position);
          }
        }

        tabViewList.get(position).setTextColor(Color.WHITE);
      }

      @Override public void onTabUnSelected(TVTabLayout.TabView tab, int position) {
        if (position >= tabViewList.size()) {
          return;
        }

        // A page whose tab loses selection becomes unfocusable, so D-pad navigation cannot move
        // into a page that is no longer shown.
        View view = pagerViewList.get(position);
        if (view != null) {
          view.setFocusable(false);
        }
        tabViewList.get(position).setTextColor(Color.WHITE);
      }
    });

    // DPAD_DOWN or MENU on the tab strip moves focus into the current page, first making it
    // focusable again. This does nothing while the options panel is hidden.
    tabLayout.setOnDispatchKeyEventListener(tabKeyEvent -> {
      if (tabKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
        //tabIndicator 按钮 选集和播放连接 按键处理
        if (tabKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
            || tabKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
          if (!isOptionViewVisiable()) return;
          //走向列表CurrentItemView
          View view = pagerViewList.get(currentTabIndex);
          if (view != null) {
            view.setFocusable(true);
            view.requestFocus();
          }
        }
      }
    });
  }

  /**
   * Offscreen limit 4 keeps up to four neighbouring pages attached. onPageSelected makes only the
   * selected page VISIBLE and sets every other one to GONE.
   */
  private void initViewPager() {
    viewPager.setAdapter(new PagerViewAdapter());
    viewPager.setOffscreenPageLimit(4);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrollStateChanged(int state) {
        switch (state) {
          case ViewPager.SCROLL_STATE_IDLE:
            //空闲状态
            LogUtil.i(TAG, "--> SCROLL_STATE_IDLE");
            break;
          case ViewPager.SCROLL_STATE_DRAGGING:
            //拖动状态
            LogUtil.i(TAG, "--> SCROLL_STATE_DRAGGING");
            break;
          case ViewPager.SCROLL_STATE_SETTLING:
            //滑行状态
            LogUtil.i(TAG, "--> SCROLL_STATE_SETTLING");
            break;
        }
      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtil.i(TAG, "--> onPageScrolled position:" + position + " positionOffset:" + positionOffset);
      }

      @Override public void onPageSelected(int position) {
        for (int i = 0; i < pagerViewList.size(); i++) {
          View view = pagerViewList.get(i);
          if (position == i) {
            view.setVisibility(VISIBLE);
          } else {
            view.setVisibility(GONE);
          }
        }
        LogUtil.i(TAG, "--> onPageSelected position:" + position);
      }
    });

    viewPager.setCurrentItem(0);
  }

  /**
   * Builds one bold, white, 36-size, focusable tab label. The margin block runs only when the view
   * already has margin layout params.
   */
  private TabTextView getTabView(String title) {
    TabTextView tabTextView = new TabTextView(getContext());
    tabTextView.setGravity(Gravity.CENTER);
    tabTextView.setPadding(12, 8, 12, 8);
    Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
    tabTextView.setTypeface(typeface);
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabTextView.getLayoutParams();
    if (layoutParams != null) {
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.leftMargin = FontDisplayUtil.dip2px(getContext(), 64);
      tabTextView.setLayoutParams(layoutParams);
    }
    tabTextView.setTextColor(Color.WHITE);
    tabTextView.setTextSize(36);
    tabTextView.setText(title);

    tabTextView.setClickable(true);
    tabTextView.setFocusable(true);
    tabTextView.setFocusableInTouchMode(true);
    tabTextView.setBackgroundResource(R.drawable.item_player_option_tab_bg);

    return tabTextView;
  }

  /**
   * Episode numbers are 1-based and grid positions 0-based, so episode n sits at position n - 1.
   * An empty infos list keeps the previously stored episodes, and no adapter is built if none were
   * ever stored.
   */
  public void initSelectEpisodeRecyclerView(List<EpisodeInfo> infos) {

    //选集选项View初始化
    selectEpisodeRsyView = (KeepFocusHorizontalGridView) layoutPlayerOptionSelectEpisode.findViewById(R.id.h_gridview);
    selectEpisodeRsyView.setCanFocusOutHorizontal(true);
    //横向间距
    selectEpisodeRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
    //赋值视频选集
    if (infos.size() > 0) {
      episodeInfos.clear();
      episodeInfos.addAll(infos);
    }
    if (episodeInfos != null && episodeInfos.size() > 0) {
      episodeAdapter = new SelectionAdapter(episodeInfos, getContext());
      episodeAdapter.selectIndex = currentEpisodeNum;
      selectEpisodeRsyView.setAdapter(episodeAdapter);
      selectEpisodeRsyView.setVisibility(VISIBLE);
      selectEpisodeRsyView.scrollToPosition(currentEpisodeNum - 1);
      selectEpisodeRsyView.setCurrentFocusPosition(currentEpisodeNum - 1);
      // UP from any episode item returns focus to the tab strip; the definition, speed and more
      // grids use the same pattern.
      episodeAdapter.setOnKeyListener(new SelectionAdapter.OnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
              //向上切换按钮
              tabLayout.requestFocus();
              break;
          }
        }
      });

      episodeAdapter.setOnItemClickListener(new SelectionAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, EpisodeInfo info) {
          // The clicked episode becomes the selection before the listener runs, so the highlight
          // moves even if the host does nothing.
          currentEpisodeNum = info.getEpisodeNum();
          setEpisodeFocusPosition(currentEpisodeNum);
          if (onItemClickListener != null) {
            onItemClickListener.onEpisodeClick(view, info);
          }
        }
      });
    }
  }

  /**
   * Ignores episode numbers of 0 or below, and does nothing until the episode grid exists.
   * Example: episode 3 focuses and scrolls to position 2 and marks selectIndex 3.
   */
  public void setEpisodeFocusPosition(int curEpisodeNum) {
    if (curEpisodeNum <= 0) {
      return;
    }
    if (selectEpisodeRsyView != null) {
      currentEpisodeNum = curEpisodeNum;
      int position = curEpisodeNum - 1;
      selectEpisodeRsyView.setCurrentFocusPosition(position);
      selectEpisodeRsyView.scrollToPosition(position);
      if (episodeAdapter != null) {
        episodeAdapter.selectIndex = curEpisodeNum;
        episodeAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Null or empty lists are ignored; otherwise the stored list is replaced and the grid and
   * adapter are rebuilt.
   */
  public void setEpisodeInfos(List<EpisodeInfo> infos) {
    if (infos != null && infos.size() > 0) {
      episodeInfos.clear();
      episodeInfos.addAll(infos);
      initSelectEpisodeRecyclerView(infos);
    }
  }



  /**
   * Rebuilds the More page from scratch: Home, then Collect (left out in the episode style), then
   * Feedback. Collect status is 1 when collected and 0 otherwise. It runs on setLayoutStyle and on
   * every window-focus gain.
   */
  private void initMoreLayout() {
    moreDatas.clear();
    if (moreSettingListView != null) {
      moreSettingListView.removeAllViews();
    }
    moreSettingListView = (KeepFocusHorizontalGridView) layoutPlayerOptionMore.findViewById(R.id.kfh_more);
    moreSettingListView.setCanFocusOutHorizontal(true);
    //横向间距
    moreSettingListView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));

    MoreSettingModel homeModel = new MoreSettingModel.Builder().setSettingName("首页").setType(MoreSettingModel.MoreType.HOME).build();
    MoreSettingModel feedbackModel = new MoreSettingModel.Builder().setSettingName("意见反馈").setType(MoreSettingModel.MoreType.FEEDBACK).build();

    moreDatas.add(homeModel);
    if (showStyleEnum != ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
      MoreSettingModel collectModel = new MoreSettingModel.Builder().setSettingName("收藏").setType(MoreSettingModel.MoreType.COLLECT).build();
      //展示收藏图片
      collectModel.setStatus(isCollected ? 1 : 0);
      moreDatas.add(collectModel);
    }
    moreDatas.add(feedbackModel);

    if (moreDatas != null && moreDatas.size() > 0) {
      moreSettingAdapter = new MoreSettingAdapter(moreDatas, getContext(),R.drawable.bg_episode_select_btn);
      moreSettingListView.setAdapter(moreSettingAdapter);
      moreSettingListView.setVisibility(VISIBLE);
      moreSettingAdapter.setOnKeyListener(new MoreSettingAdapter.OnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
              //向上切换按钮
              tabLayout.requestFocus();
              break;
          }
        }
      });
      // A click is reported to both the dedicated more-item listener and the general item
      // listener, each only if set.
      moreSettingAdapter.setOnItemClickListener(new MoreSettingAdapter.OnItemClickListener() {
        @Override public void onClick(View view, MoreSettingModel model) {
          if (onMoreItemClickListener != null) {
            onMoreItemClickListener.onItemClick(view, model);
          }
          if (onItemClickListener != null) {
            onItemClickListener.onMoreSettingClick(view, model);
          }
        }
      });
    }
  }

  /**
   * Options panel counts as shown only when flOption exists and is VISIBLE.
   */
  private boolean isOptionViewVisiable() {
    return flOption != null && flOption.getVisibility() == VISIBLE;
  }

  private void hideOptionView() {
    if(isOptionViewVisiable()) {
      flOption.setVisibility(GONE);
    }
  }


  /**
   * Needs bitStreams set first (setDefinition does this); with a null or empty list, no adapter is
   * attached.
   */
  private void initDefinitionRSYView() {
    //清晰度选项View初始化
    definitionRsyView = (KeepFocusHorizontalGridView) layoutPlayerOptionSelectDefinition.findViewById(R.id.kfh_definition);
    definitionRsyView.setCanFocusOutHorizontal(true);
    //横向间距
    definitionRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
    // bitSteamId is used as a list position here. After a click it holds the clicked stream's own
    // id, the same value the adapter keeps.
    definitionRsyView.scrollToPosition(bitSteamId);
    //赋值清晰度
    if (bitStreams != null && bitStreams.size() > 0) {
      DefinitionAdapter adapter = new DefinitionAdapter(bitStreams, getContext(),R.drawable.bg_episode_select_btn);
      adapter.currentBitSteamId = bitSteamId;
      definitionRsyView.setAdapter(adapter);
      definitionRsyView.setVisibility(VISIBLE);

      adapter.setOnKeyListener(new DefinitionAdapter.OnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event) {
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
              //向上切换按钮
              tabLayout.requestFocus();
              break;
          }
        }
      });

      adapter.setOnItemClickListener(new DefinitionAdapter.OnItemClickListener() {
        @Override
        public void onClick(View view, BitStream bitStream) {
          if (onItemClickListener != null) {
            // After a click, the adapter and the field both hold the stream id, while indexOf
            // supplies the list position used for scrolling and focus. Nothing changes unless an
            // item listener is registered.
            adapter.currentBitSteamId = bitStream.getBitStreamId();
            int position = bitStreams.indexOf(bitStream);
            bitSteamId = bitStream.getBitStreamId();
            definitionRsyView.scrollToPosition(position);
            definitionRsyView.setCurrentFocusPosition(position);
            adapter.notifyDataSetChanged();
            onItemClickListener.onDefinitionClick(view, bitStream);
          }
        }
      });
    }
  }

  /**
   * A stored boolean preference under "player_speed_block_model"; when it is true, setLayoutStyle
   * leaves out the speed tab.
   */
  private boolean isNotInPlayerSpeedBlockList() {
    return !SPUtilsGlobal.getInstance().getBoolean("player_speed_block_model", false);
  }
  /**
   * Offers four fixed speeds from 1.0x to 2.0x. speedRsyView comes from initLayoutUI, so init must
   * have run first.
   */
  private void initSpeedRSYView() {
    float[] speedArray = new float[]{
        1.0f
        , 1.25f
        , 1.5f
        , 2.0f
    };
    speedRsyView.setCanFocusOutHorizontal(true);
    speedRsyView.setHorizontalSpacing(FontDisplayUtil.dip2px(getContext(), 16));
    playerSpeedAdapter = new PlayerSpeedAdapter(speedArray, getContext(),R.drawable.bg_episode_select_btn);
    speedRsyView.setAdapter(playerSpeedAdapter);
    speedRsyView.setVisibility(VISIBLE);

    playerSpeedAdapter.setOnKeyListener(new PlayerSpeedAdapter.OnKeyListener() {
      @Override
      public void onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
          case KeyEvent.KEYCODE_DPAD_UP:
            //向上切换按钮
            tabLayout.requestFocus();
            break;
        }
      }
    });

    playerSpeedAdapter.setOnItemClickListener(new PlayerSpeedAdapter.OnItemClickListener() {
      @Override
      public void onClick(View view, float speed) {
        if (onItemClickListener != null) {
          onItemClickListener.onPlayerSpeedClick(view, speed);
        }
      }
    });
  }

  /**
   * Does nothing without a callback. The callback receives the recycler view before its adapter
   * and layout manager are attached.
   */
  private void initSameVideoList() {
    if (onSameVideoAdapterCallBack == null) return;
    EnhanceRecyclerView recyclerView = layoutPlayerOptionSameVideo.findViewById(R.id.list_same_video);
    onSameVideoAdapterCallBack.onProvideRecycleView(recyclerView);
    VBaseAdapter adapter = new SameVideoAdapter(getContext(), onSameVideoAdapterCallBack);
    EnhanceLinearLayoutManager linearLayoutManager = new EnhanceLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(linearLayoutManager);
    OffsetDecoration offsetDecoration = new OffsetDecoration();
    // Adds an 18 dp offset to every item type.
    offsetDecoration.addOffsetForType(new OffsetDecoration.Offset(0, FontDisplayUtil.dip2px(getContext(), 18), 0));
    recyclerView.addItemDecoration(offsetDecoration);
    adapter.setAdapterListener(new VOnAdapterListener() {
      @Override
      public void onItemClicked(RecyclerView.ViewHolder viewHolder, View v) {
        Object tag = viewHolder.itemView.getTag();
        onSameVideoAdapterCallBack.onItemClicked(tag, viewHolder.getAdapterPosition());
      }

      @Override
      public void onItemFocusChange(RecyclerView.ViewHolder viewHolder, View v, boolean hasFocus) {
        // A negative adapter position means the holder is no longer bound to an item, so its focus
        // change is not forwarded.
        if (viewHolder.getAdapterPosition() < 0) return;
        onSameVideoAdapterCallBack.onItemFocusChange(viewHolder, v, hasFocus);
      }
    });
  }

  /**
   * Scales the seekbar to one tick per mSpaceTime of media. Example: 1,800,000 ms gives 1800
   * ticks, which is over 1200, so each key step moves 18 ticks (1%). For 1200 ticks or fewer, the
   * increment stays 0.
   */
  public void setMaxProgress() {

    //设置总时长刻度，默认以最大总时长1200为准
    if (player == null) return;
    if (videoSeekBar == null || console == null) {
      return;
    }
    long duration = player.getDuration();
    //调整SeekBar的最大刻度
    MAX_VIDEO_SEEK = (int) (duration / mSpaceTime);// 最大时长
    videoSeekBar.setKeyProgressIncrement(0);
    videoSeekBar.setMax(MAX_VIDEO_SEEK);
    if (MAX_VIDEO_SEEK > 1200) {
      videoSeekBar.setKeyProgressIncrement(MAX_VIDEO_SEEK / 100);
    }
    console.initSeekBar("00:00/" + DateUtils.formatDuringToMinute(duration)
        , MAX_VIDEO_SEEK);
  }
  ///////////////////////////////////////    更新UI 接口 ///////////////////////////////////////START

  public interface OnTabSelectCallBackListener {
    void onTabSelected(int tabPosition, String title);
  }

  public interface OnMoreItemClickListener {
    void onItemClick(View view, MoreSettingModel model);
  }

  public void setMoreOnItemClickListener(OnMoreItemClickListener onMoreItemClickListener) {
    this.onMoreItemClickListener = onMoreItemClickListener;
  }

  /**
   * Receives the position returned by _setProgress on each tick, which is 0 whenever the player is
   * not playing.
   */
  public interface OnProgressUpdateListener {
    void onProgressUpdate(long progress);
  }

  public interface OnBackPressClickListener {
    boolean onBackPressClick();
  }

  /**
   * 错误回调接口
   */
  public interface OnErrorBtnClickListener {

    /**
     * Called after the error panel has been hidden by the reload button handler.
     */
    void onReloadClick();//重试事件回调

    void onOpenVipClick();//开通会员回调
  }

  public void setOnErrorClickListener(OnErrorBtnClickListener onErrorBtnClickListener) {
    this.onErrorBtnClickListener = onErrorBtnClickListener;
  }

  public void setOnTabSelectCallBackListener(OnTabSelectCallBackListener onTabSelectCallBackListener) {
    this.onTabSelectCallBackListener = onTabSelectCallBackListener;
  }

  public void setOnProgressUpdateListener(OnProgressUpdateListener onProgressUpdateListener) {
    this.onProgressUpdateListener = onProgressUpdateListener;
  }

  /**
   * A visible error is redrawn so the button layout matches the new mode. Leaving full screen also
   * hides the console and the options panel.
   */
  public void isFullScreen(boolean isFullscreen) {
    this.isFullScreen = isFullscreen;
    if (flError.getVisibility() == VISIBLE) {
      showError(true, errorCode, "");
    }
    if (isFullscreen) {
      tvLoadingTitle.setTextSize(DensityUtil.dp2px(getContext(), 56));
      mLoadingText.setTextSize(DensityUtil.dp2px(getContext(), 39));
      tvPauseTitle.setTextSize(DensityUtil.dp2px(getContext(), 48));
    } else {
      mLoadingText.setTextSize(DensityUtil.dp2px(getContext(), 26));
      tvLoadingTitle.setTextSize(DensityUtil.dp2px(getContext(), 32));
      tvPauseTitle.setTextSize(DensityUtil.dp2px(getContext(), 27));
      hideLiveConsole();
      hideOptionView();
    }
  }

  /**
   * Updates the Collect entry of the shared list and redraws the More grid; the value is also
   * reapplied whenever the More page is rebuilt.
   */
  public void setCollected(boolean isCollected) {
    this.isCollected = isCollected;
    if (moreDatas != null && moreDatas.size() > 0) {
      for (MoreSettingModel moreData : moreDatas) {
        if (moreData.getType() == MoreSettingModel.MoreType.COLLECT) {
          //是否收藏
          if (this.isCollected) {
            moreData.setStatus(1);
          } else {
            moreData.setStatus(0);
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
   * Rebuilds the definition grid at once, so call setDefDefinition first if the current stream
   * should be highlighted.
   */
  public void setDefinition(List<BitStream> bitStreams) {
    this.bitStreams = bitStreams;
    initDefinitionRSYView();
  }

  /**
   * Only stores the id; it takes effect the next time the definition grid is built.
   */
  public void setDefDefinition(int id) {
    this.bitSteamId = id;
    LogUtils.dTag(TAG, "setDefDefinition:" + id);
  }

  /**
   * curTitle is also used as the error title by showError.
   */
  public void setTitle(String title) {
    this.curTitle = title;
    if (tvLoadingTitle != null) {
      tvLoadingTitle.setText(title);
    }
    if (tvPauseTitle != null) {
      tvPauseTitle.setText(title);
    }
  }

  public void setSubTitle(String subTitle) {
    this.curSubTitle = subTitle;
    if (tvLoadingSubTitle != null) {
      tvLoadingSubTitle.setText(subTitle);
    }
    if (tvSubTitle != null) {
      tvSubTitle.setText(subTitle);
    }
  }

  /**
   * 控制隐藏弹出层选择器等界面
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

  public boolean isOptionViewVisible() {
    if (flOption == null) {
      return false;
    }
    return isOptionViewVisiable();
  }

  /**
   * Opens the options panel on the first tab with the given episode focused, after hiding the
   * console and restarting the auto-hide countdown. It does nothing when the layout style produced
   * no pages.
   */
  public void showPlayerOption(int curEpisodeNum) {
    LogUtil.i(TAG, "--> showPlayerOption,curEpisodeNum:" + curEpisodeNum);
    if (pagerViewList.size() == 0) {
      return;
    }
    showConsoleView(false);// 先隐藏底部controller选项
    resetTimer();

    if (flOption != null) {
      flOption.setVisibility(VISIBLE);
      optionView.setVisibility(VISIBLE);
      mCurrentFocusLayout = optionView;
      currentEpisodeNum = curEpisodeNum;
      setEpisodeFocusPosition(curEpisodeNum);
      optionView.requestFocus();
      tabLayout.setVisibility(VISIBLE);
      tabLayout.setSelectTabView(0);
      // Reapplies the stored collected state so the Collect item matches it each time the panel
      // opens.
      setCollected(isCollected);
    }
  }


  /**
   * 显示直播暂停提示title
   */
  public void showPauseTitle() {
    // showConsoleView also sets this title's visibility whenever the console is shown or hidden.
    llPauseTitle.setVisibility(View.VISIBLE);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  /**
   * The slide-in animation is loaded and played only on the first call; later calls just show the
   * hint and restart its 3 s timer.
   */
  private void showRemoteControlLayout() {
    if (inAnimation == null) {
      inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
      layoutRemoteControl.startAnimation(inAnimation);
    }
    layoutRemoteControl.setVisibility(View.VISIBLE);
    remoteControlTimer.cancel();
    remoteControlTimer.start();
  }

  /**
   * Hides the hint by playing the slide-out animation, and sets it to GONE when the animation
   * ends.
   */
  public void hideRemoteControlLayout() {
    if (isShowRemoteControlLayout()) {
      remoteControlTimer.cancel();
      if (outAnimation == null) {
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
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

  public boolean isShowRemoteControlLayout() {
    return layoutRemoteControl != null && layoutRemoteControl.getVisibility() == View.VISIBLE;
  }

  public interface OnItemClickListener {
    void onEpisodeClick(View view, EpisodeInfo bitStream);

    void onDefinitionClick(View view, BitStream bitStream);

    void onMoreSettingClick(View view, MoreSettingModel moreModel);

    void onPlayerSpeedClick(View view, float speed);
  }

  /**
   * Resuming hides the console and restarts the progress loop at once. Pausing shows the console,
   * cancels the auto-hide timer so the console stays up, and stops the ticks.
   */
  public void startOrPause(boolean isPlaying) {
    if(player == null) {
      return;
    }
    this.isPlaying = isPlaying;
    if (isPlaying) {
      hideLiveConsole();
      console.pauseImgSwitch(true);
      if (mProgressHandler != null) {
        //立即发消息才能立即更新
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

  public void setOnSameVideoAdapterCallBack(SameVideoAdapter.OnSameVideoAdapterCallBack onSameVideoAdapterCallBack) {
    this.onSameVideoAdapterCallBack = onSameVideoAdapterCallBack;
  }

  public void setOnBackPressClickListener(OnBackPressClickListener onBackPressClickListener) {
    this.onBackPressClickListener = onBackPressClickListener;
  }

  /**
   * Builds the pager pages and tab titles in matching order for the chosen style. Example: episode
   * style with speed allowed gives episode, definition, speed and more, so four tabs and the 784
   * dp strip. VIDEO_BANNER_STYLE adds no pages, so neither showPlayerOption variant opens
   * anything.
   */
  public void setLayoutStyle(ShowStyleEnum style) {
    this.showStyleEnum = style;
    pagerViewList = new ArrayList<>();
    tabViewList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
   if (showStyleEnum == ShowStyleEnum.DEFAULT_STYLE) {
      pagerViewList.add(layoutPlayerOptionMore);
      titleList.add("更多");
      tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 150));
    } else if (showStyleEnum == ShowStyleEnum.SHORT_VIDEO_STYLE) {
      pagerViewList.add(layoutPlayerOptionSameVideo);
      pagerViewList.add(layoutPlayerOptionMore);
      tabLayout.setMinimumWidth(FontDisplayUtil.dip2px(getContext(), 360));
      // 弹出层布局
      titleList.add("精彩系列");
      titleList.add("更多");
      initSameVideoList();
    } else if (showStyleEnum == ShowStyleEnum.EPSIODE_VIDEO_STYLE) {

      pagerViewList.add(layoutPlayerOptionSelectEpisode);
      pagerViewList.add(layoutPlayerOptionSelectDefinition);

      titleList.add("选集列表");
      titleList.add("清晰度");
      if (isNotInPlayerSpeedBlockList()) {
        pagerViewList.add(layoutPlayerOptionSelectSpeed);
        titleList.add("倍速播放");
      }
      titleList.add("更多");
      pagerViewList.add(layoutPlayerOptionMore);
    }
    // The pager adapter is set before the tabs are built, because initTabView calls
    // setupWithViewPager.
    initViewPager();
    initTabView(titleList);
    initMoreLayout();

    initSpeedRSYView();
    // Every style except the episode style opens the options panel right away.
    if (showStyleEnum != ShowStyleEnum.EPSIODE_VIDEO_STYLE) {
      showPlayerOption();
    }
  }

  /**
   * Same as the episode overload, but leaves the episode focus and the collected state unchanged.
   */
  public void showPlayerOption() {
    LogUtil.i(TAG, "--> showPlayerOption:");
    if (pagerViewList == null || pagerViewList.size() == 0) {
      return;
    }
    showConsoleView(false);// 先隐藏底部controller选项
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

  /**
   * Every event restarts the auto-hide countdown. Key-down events are routed in order: open
   * options panel → normal dispatch, visible console → the seekbar takes every key, otherwise the
   * keys below are handled here.
   */
  @Override 
  public boolean dispatchKeyEvent(KeyEvent event) {
    resetTimer();
    if (event.getAction() == KeyEvent.ACTION_DOWN) {

      int keyCode = event.getKeyCode();
      //19 上 20 下 21 左 22 右 23/66 确认 4 返回
      remoteControlTimer.cancel();
      // Any key press stops and hides the remote hint, and clears the flag so it is not shown
      // again on the first options close.
      if (isShowRemoteControlLayout()) {
        isFirstShowRemoteLayout = false;
        hideRemoteControlLayout();
      }
      LogUtil.i(TAG, "--> dispatchKeyEvent keyCode=" + keyCode + ", keyEvent=" + event + ", current" + getFocusedChild());

      // 毫秒级 频繁触发
      resetTimer();
      if (isOptionViewVisiable()) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
          tabLayout.setVisibility(VISIBLE);
        }
        return super.dispatchKeyEvent(event);
      } else if (console != null && console.getVisibility() == View.VISIBLE) {
        // While the console is up, every key, BACK included, goes straight to the seekbar, which
        // turns left and right into key seeks.
        return videoSeekBar.dispatchKeyEvent(event);
      } else {
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_BACK:
          case KeyEvent.KEYCODE_ESCAPE: {
            // 关闭菜单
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
          }
          case KeyEvent.KEYCODE_DPAD_UP:
            // 唤醒直播底部进度控制条
            showLiveConsole();
            return true;
          case KeyEvent.KEYCODE_DPAD_LEFT:
            //左
            showLiveConsole();
            console.seekbarRequestFocus(player);
            return true;
          case KeyEvent.KEYCODE_DPAD_RIGHT:
            //右
            showLiveConsole();
            if (console != null) {
              console.seekbarRequestFocus(player);
            }
            return true;
          case KeyEvent.KEYCODE_DPAD_CENTER:
          case KeyEvent.KEYCODE_ENTER:
          case KeyEvent.KEYCODE_NUMPAD_ENTER:
            // In full screen with the error panel up, CENTER or ENTER presses whichever error
            // button is visible, reload first.
            if (isFullScreen && isErrorShowing()) {
              //全屏错误提示状态
              if (tvReload != null && tvReload.getVisibility() == View.VISIBLE) {
                tvReload.callOnClick();
                return true;
              } else if (ivOpenvip != null && ivOpenvip.getVisibility() == View.VISIBLE) {
                ivOpenvip.callOnClick();
                return true;
              } else {
                super.dispatchKeyEvent(event);
              }
            }
            return super.dispatchKeyEvent(event);
        }
      }

      return super.dispatchKeyEvent(event);
    } else {
      return super.dispatchKeyEvent(event);
    }

  }

  public boolean isErrorShowing() {
    return flError.getVisibility() == View.VISIBLE;
  }

  /**
   * 显示底部控制view
   */
  public void showLiveConsole() {
    LogUtil.i(TAG, "--> showLiveConsole");
    hideOptionView();
    showConsoleView(true);
    // 底部进度条显示后需要开启定时器，定时器内部负责发送消息进行隐藏
    resetTimer();

    mCurrentFocusLayout = console;
  }

  /**
   * 隐藏底部控制view
   */
  public void hideLiveConsole() {
    if (console != null) {
      if (console.getVisibility() == View.VISIBLE) {
        if (mProgressHandler != null) {
          //立即发送消息才能立即更新
          mProgressHandler.sendMessage(Message.obtain());
        }
        LogUtil.i(TAG, "--> hideLiveConsole");
        showConsoleView(false);
      }
    }
  }

  /**
   * @param isShow 真入假出
   */
  private void showConsoleView(boolean isShow) {
    if (console != null && flConsole != null) {
      console.setSeekbarFocusable(isShow);
      if (!isShow) {
        console.setVisibility(View.GONE);
        flConsole.setVisibility(View.GONE);
        if (llPauseTitle != null) {
          llPauseTitle.setVisibility(View.GONE);
        }
      } else {
        if (llPauseTitle != null) {
          llPauseTitle.setVisibility(View.VISIBLE);
        }
        console.setVisibility(View.VISIBLE);
        flConsole.setVisibility(View.VISIBLE);
      }
    }
  }

  public boolean isConsoleViewVisible() {
    return flConsole == null ? false : flConsole.getVisibility() == View.VISIBLE;
  }

  /**
   * 重置隐藏底部控制栏的timer, 延长控制栏消失时间
   */
  private void resetTimer() {
    if (timer != null) {
      timer.cancel();
      timer.start();
    }
  }

  @Override
  public void setState(int playerState) {
  }

  @Override public View focusSearch(View focused, int direction) {
    LogUtils.iTag(TAG, "focusSearch:" + direction + ",focused:" + focused.toString());
    return super.focusSearch(focused, direction);
  }

  @Override public void onTabSelect(OpenTabHost host, View newTab, int index) {

  }

  @Override
  public void showBuffer() {
    // Showing the buffer also hides any error panel.
    flLoading.setVisibility(View.VISIBLE);
    flError.setVisibility(GONE);

  }

  public void hideBuffer() {
    flLoading.setVisibility(View.GONE);
  }

  private boolean isBuffering() {
    return isShowingBuffer();
  }

  private boolean isShowingBuffer() {
    return flLoading.getVisibility() == VISIBLE;
  }

  /**
   * Both handlers are fully cleared first, which stops the progress loop and drops any pending
   * seek. An empty msg keeps the previous message text. In full screen, two specific codes show
   * the open-VIP button and all other codes show reload.
   */
  public void showError(Boolean isShowError, int code, String msg) {
    errorCode = code;
    LogUtils.d("PlayerUiController showError isShowError:" + isShowError + ",isFullScreen:" + isFullScreen);
    mProgressHandler.removeCallbacksAndMessages(null);
    seekHandler.removeCallbacksAndMessages(null);
    if (isShowError) {
      flError.setVisibility(VISIBLE);
      tvErrorTitle.setText(curTitle);
      if (!msg.isEmpty()) {
        tvErrorMsg.setText(msg);
      }
      // 根据isFullScreen区分是iv_openvip还是tvReload显示
      if (isFullScreen) {
        LogUtils.d("PlayerUiController showError isFullScreen");
        if (code != 20010 && code != 20012) {
          ivOpenvip.setVisibility(GONE);
          tvReload.setVisibility(VISIBLE);
          tvReload.requestFocus();
        } else {
          tvReload.setVisibility(GONE);
          ivOpenvip.setVisibility(VISIBLE);
          // Focus is requested on a later frame, after the newly visible button has been laid out.
          ivOpenvip.post(new Runnable() {
            @Override public void run() {
              ivOpenvip.requestFocus();
            }
          });
        }
        // Reload hides the error panel before notifying the host, so the host can start playback
        // without the panel covering it.
        tvReload.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (onErrorBtnClickListener != null) {
              LogUtils.d("PlayerUiController rePlay Click");
              showError(false, code, "");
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
        tvErrorTitle.setTextSize(DensityUtil.dp2px(getContext(), 56));
      } else {
        tvErrorTitle.setTextSize(DensityUtil.dp2px(getContext(), 32));
        ivOpenvip.setVisibility(GONE);
        tvReload.setVisibility(GONE);
      }
    } else {
      flError.setVisibility(GONE);
    }
  }

  /**
   * The More page is rebuilt on every window-focus gain, which resets the shared list and applies
   * the current collected state.
   */
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    this.hasWindowFocus = hasWindowFocus;
    //获取焦点后初始化更多页面
    if (hasWindowFocus) {
      initMoreLayout();
    }
    super.onWindowFocusChanged(hasWindowFocus);
  }

  /**
   * Stops both timers, both handlers and the network-speed utility, and drops the related-video
   * callback.
   */
  public void release() {
    if (timer != null) {
      timer.cancel();
    }
    if (remoteControlTimer != null) {
      remoteControlTimer.cancel();
    }
     this.onSameVideoAdapterCallBack = null;
    if (mProgressHandler != null) {
      mProgressHandler.removeCallbacksAndMessages(null);
    }
    if (seekHandler != null) {
      seekHandler.removeCallbacksAndMessages(null);
    }
    if (mNetWorkSpeedUtils != null) {
      mNetWorkSpeedUtils.release();
    }
  }

  /**
   * Returns the UI to a neutral state and clears the seek state. hidePlayerOption may still show
   * the remote hint if it has never been shown.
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

    currentPosition = 0;
    mTargetPosition = 0;
    mTargetProgress = 0;
  }

  public enum ShowStyleEnum {
   DEFAULT_STYLE, SHORT_VIDEO_STYLE, EPSIODE_VIDEO_STYLE, VIDEO_BANNER_STYLE
  }

  /**
   * Serves the pre-inflated views in pagerViewList as pages. The page count is the list size, each
   * view is its own key, and a page is added to the container when requested and removed when
   * destroyed.
   */
  public class PagerViewAdapter extends a {
    @Override
    public int e() {
      return pagerViewList.size();
    }

    @Override
    public boolean k(View view, Object object) {
      return view == object;
    }

    @Override
    public void b(ViewGroup container, int position,
                  Object object) {
      container.removeView(pagerViewList.get(position));
    }

    @Override
    public Object j(ViewGroup container, int position) {
      container.addView(pagerViewList.get(position));
      return pagerViewList.get(position);
    }
  }

}
