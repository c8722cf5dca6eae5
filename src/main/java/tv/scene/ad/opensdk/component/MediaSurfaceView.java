/*
 * A FrameLayout that hosts a SurfaceView and drives an IAdCorePlayerShell for ad playback. The
 * constructor adds a full-size SurfaceView whose surfaceCreated callback stores the holder and
 * calls startPlayback. That start opens whatever dataSource setDataSource stored beforehand. The
 * shell itself only ever comes from the previousPlay argument of play, which also sets playState
 * to 2 and targets the given overlay. Listeners forward first frame, error and completion to the
 * INormalMediaPlayListener. Completion resets, releases and clears the shell. Failures are logged
 * and reported with code "009" instead of thrown.
 */
package tv.scene.ad.opensdk.component;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.AdErrorReporter;

import tv.scene.ad.opensdk.basecallback.SimpleSurfaceHolder;
import tv.scene.ad.opensdk.core.player.i.IAdCorePlayerShell;
import tv.scene.ad.opensdk.core.player.i.OnCompletionListener;
import tv.scene.ad.opensdk.core.player.i.OnErrorListener;
import tv.scene.ad.opensdk.core.player.i.OnFirstFrameListener;
import tv.scene.ad.opensdk.utils.HwLogUtils;

/**
 * 媒体播放器
 */

public class MediaSurfaceView extends FrameLayout {
    public Context context;

    /**
     * Only ever set to 2, meaning an outside player was supplied; nothing in this class resets it.
     */
    public int playState; // 类型

    public SurfaceHolder surfaceHolder;

    public String dataSource;


    public IAdCorePlayerShell playerShell;

    public INormalMediaPlayListener playListener; // 播放回调

    public boolean muted; // 是否处于静音状态

    /**
     * 默认不静音.
     */
    public MediaSurfaceView(Context context) {
        this(context, false);
    }

    /**
     * true为静音.
     */
    public MediaSurfaceView(Context context, boolean muted) {
        super(context);
        this.context = context;
        this.muted = muted;
        // Only the surface is built here; surfaceCreated fires later, once the view is attached
        // and shown.
        createSurfaceView();
    }

    public final void createSurfaceView() {
        HwLogUtils.e("========================> createSurfaceView <================================");
        SurfaceView surfaceView = new SurfaceView(context);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        surfaceHolder.setKeepScreenOn(true);

        surfaceHolder.addCallback(new SimpleSurfaceHolder() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                MediaSurfaceView.this.surfaceHolder = holder;

                // Because playback starts on surface creation, dataSource must already be set for
                // anything to open.
                startPlayback();

            }
        });

        addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


    }


    public void play(ViewGroup overlayView, IAdCorePlayerShell previousPlay) {
        try {

            // With an outside player, the surface check is skipped because the player is given
            // overlayView as its parent.
            if (previousPlay != null) {

                playState = 2;

            } else {

                // With no outside player and no surface yet, the call returns quietly;
                // surfaceCreated calls play again later.
                if (surfaceHolder == null) { // surface还没创建完成

                    return;

                }

            }


            // Listeners are bound only when no shell is current, so repeated play calls reuse the
            // shell and just reopen dataSource.
            if (playerShell == null) { // 保证一次只有一个播放器在工作

                bindPlayerListeners(previousPlay);
            }

            if (playState == 2) {

                playerShell.setParentView(overlayView);
            }

            // dataSource is null here if setDataSource was never called.
            playerShell.open(dataSource);


        } catch (Exception e) {
            // Exceptions are logged and reported rather than propagated to the caller.
            HwLogUtils.e(e + "");
            AdErrorReporter.report("009", "playStart:" + e.getMessage());
        }
    }

    /**
     * 媒体/状态回调
     */
    public final void bindPlayerListeners(IAdCorePlayerShell previousPlay) {

        if (playState == 2) {

            // The shell is adopted only in state 2; otherwise playerShell keeps its current value.
            playerShell = previousPlay;
        }


        if (muted) {

            // Muting is applied once at bind time, so changing muted later does not affect the
            // bound shell.
            playerShell.setVolume(0f, 0f); // 开启静音

        }


        playerShell.setOnFirstFrameListener(new OnFirstFrameListener() {
            @Override
            public void onFirstFrame() {
                if (playListener != null) {
                    playListener.onStart(); // 播放回调

                }
            }
        });


        playerShell.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(int what, String msg, int occurrence) {

                if (playListener != null) {

                    // For example, what 1 and msg "io" give the message "what:1,extra:io";
                    // occurrence is left out.
                    playListener.onPlayError(new Exception("what:" + what + ",extra:" + msg)); // 播放回调

                }
                AdErrorReporter.report("009", "what:" + what + ",extra:" + msg);
            }
        });

        playerShell.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Reset comes before release. Dropping the reference afterwards makes the getters
                // return defaults and lets the next play bind listeners again.
                reset();
                release();
                playerShell = null;

                if (playListener != null) {
                    playListener.onComplete();
                }

            }
        });


    }

    /**
     * 是否正在播放.
     */
    public boolean isPlaying() {
        try {
            if (playerShell != null) {

                return playerShell.isPlaying();
            }

        } catch (Exception e) {
            HwLogUtils.e(e + "");
            AdErrorReporter.report("009", "isPlaying:" + e.getMessage());
        }
        return false;
    }

    /**
     * 当前播放位置.
     */
    public int getCurrentPosition() {
        try {
            // Position is read only while playing, so a paused shell reports 0.
            if (playerShell != null && playerShell.isPlaying()) {

                return playerShell.getCurrentPosition();

            } else {
                return 0;
            }
        } catch (Exception e) {
            HwLogUtils.e(e + "");
            AdErrorReporter.report("009", "getCurrentPosition:" + e.getMessage());
        }
        return 0;
    }

    /**
     * 视频时长.
     */
    public int getDuration() {
        try {
            if (playerShell != null) {
                return playerShell.getDuration();
            } else {
                return 0;
            }
        } catch (Exception e) {

            HwLogUtils.e(e + "");
            AdErrorReporter.report("009", "getDuration:" + e.getMessage());
        }
        return 0;
    }

    /**
     * 开始播放.
     */
    public void startPlayback() {

        // Null overlay and null previous player select the surface-based path in play.
        play(null, null);
    }

    /**
     * 释放资源.
     */
    public void release() {
        HwLogUtils.e("will release ====");
        try {
            if (playerShell != null) {
                playerShell.releasePlay();
            }
        } catch (Exception e) {
            HwLogUtils.e(e + "");
            AdErrorReporter.report("009", "release:" + e.getMessage());
        }

    }

    /**
     * 重置.
     */
    public void reset() {
        if (playerShell != null) {
            try {
                playerShell.resetPlay();
            } catch (Exception e) {
                e.printStackTrace();
                AdErrorReporter.report("009", "reset:" + e.getMessage());
            }
        }
    }

    /**
     * data source.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * playListener.
     */
    public void setVideoPlayListener(INormalMediaPlayListener playListener) {
        this.playListener = playListener;
    }


}
