/*
 * Hosts video for a caller-supplied ViewGroup by pairing an SdkPlayerController with an
 * AndroidSurfaceView. init builds the controller, then publicInit fetches the AudioManager,
 * creates the surface and attaches it to the container. When the surface is created, this class's
 * callback gives the holder to the player and sets its data source, so init must run first.
 * Playback commands go to the controller and update its integer state code, which pause and
 * restart branch on. release saves the play position, then releasePlayer drops the controller and
 * surface, after which state reads return 0.
 */
package com.veldato.players.palyer.controller.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.IPlayerStatusChangeCallback;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.player.common.NiceUtil;

public class SdkPlayerView implements SurfaceHolder.Callback {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 实现播放功能的实体
     */
    private SdkPlayerController systemPlayerController;

    /**
     * 控制音量
     */
    private AudioManager mAudioManager;
    /**
     * Surface宿主容器
     */
    private ViewGroup viewGroup;
    /**
     * 当前播放进度
     */
    private int lastProgress;
    /**
     * Surface
     */
    private AndroidSurfaceView surfaceView;
    /**
     * 实例
     */
    private static SdkPlayerView instance;

    /**
     * Optional observer told about each surface lifecycle event before this class reacts to it;
     * while it is null, no one is notified.
     */
    public OnSurfaceChangeListener onSurfaceChangeListener;
    public void setOnSurfaceChangeListener(OnSurfaceChangeListener listener){
        this.onSurfaceChangeListener = listener;
    }


    /**
     * Creates a new controller on every call, then runs publicInit, and returns this so calls can
     * be chained. The container must be non-null or the surface is never attached and so never
     * created.
     */
    public SdkPlayerView init(Context context, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        LogUtil.i("SdkPlayerView,start of initialization");
        this.context = context;
        systemPlayerController = new SdkPlayerController(context);
        publicInit();

        LogUtil.i("SdkPlayerView,initialize end");
        return this;
    }


    /**
     * Lets a caller observe the same three surface callbacks this class receives, with the same
     * arguments.
     */
    public interface OnSurfaceChangeListener {

        void surfaceCreated(SurfaceHolder holder);

        void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void surfaceDestroyed(SurfaceHolder holder);

    }

    /**
     * 常规初始化，实例化后的动作
     */
    public void publicInit() {
        // Order matters: addSurfaceView returns early while surfaceView is still null, so the
        // surface must be created first.
        initAudioManager();
        initSurfaceView();
        addSurfaceView();
    }

    /**
     * 初始化音量获取
     */
    private void initAudioManager() {
        // Fetched only once. It stays null if context is null, and then every volume method does
        // nothing or returns 0.
        if (mAudioManager == null) {
            if (context != null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
    }

    /**
     * 初始化SurfaceView
     */
    private void initSurfaceView() {
        // The null guard makes a repeated publicInit reuse the existing surface instead of
        // registering this callback a second time.
        if (surfaceView == null) {
            LogUtil.i("initialize surfaceView");
            surfaceView = new AndroidSurfaceView(context);
            //设置Surface生命周期回调
            surfaceView.getHolder().addCallback(this);
        }
    }

    /**
     * 将SurfaceView添加到父容器
     */
    private void addSurfaceView() {
        if (viewGroup == null || surfaceView == null) {
            return;
        }


        // Clearing the container first leaves only one surface after repeated calls. Index 0 puts
        // the surface beneath any children added later.
        viewGroup.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        viewGroup.addView(surfaceView, 0, lp);
    }

    public void setVideoView(int verticalVideo, int widthPixels, int videoWidth) {
        setSurfaceSize(verticalVideo, widthPixels, videoWidth);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i("surfaceCreated");
        // The listener hears about creation before the player is attached to the new surface.
        if (onSurfaceChangeListener != null) {
            onSurfaceChangeListener.surfaceCreated(holder);
        }
        // Attaching the display here, not in init, means the controller only ever receives a
        // holder whose surface already exists.
        openMediaPlayer();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i("surfaceChanged");
        if (onSurfaceChangeListener != null) {
            onSurfaceChangeListener.surfaceChanged(holder,format,width,height);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i("surfaceDestroyed");
        if (onSurfaceChangeListener != null) {
            onSurfaceChangeListener.surfaceDestroyed(holder);
        }
    }

    /**
     * 打开播放器，连接surface
     */
    private void openMediaPlayer() {
        // Needs both the controller and surfaceView to be non-null. restart also calls it to
        // reopen the player from states 5 or -1.
        systemPlayerController.setDisplay(surfaceView.getHolder());
        systemPlayerController.setDataSource();
        LogUtil.d("openMediaPlayer()");
    }

    /**
     * Passes mode flag 1 to adaptVideoSize, while setVideoSize passes 0.
     */
    private void setSurfaceSize(int verticalVideo, int widthPixels, int videoWidth) {
        if (surfaceView != null) {
            surfaceView.adaptVideoSize(verticalVideo, widthPixels, 1);
        }

    }


    public void setVideoSize(int widthPixels, int videoWidth) {
        if(surfaceView != null){
            surfaceView.adaptVideoSize(widthPixels, videoWidth, 0);
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // Does nothing unless both the controller and the container exist. The parent's size is
        // only logged.
        if (systemPlayerController != null) {
            if (viewGroup != null) {
                ViewGroup parent = (ViewGroup) viewGroup.getParent();
                if (parent != null) {
                    int mParentWidth = parent.getWidth();
                    int mParentHeight = parent.getHeight();
                    LogUtil.i("mParentWidth" + mParentWidth + "mParentHeight" + mParentHeight);
                }

                systemPlayerController.start();
                // Records state 3, which pause and release check for.
                setCurrentPlayerState(3);
            }
        }
    }

    /**
     * 跳转到指定位置
     */
    public void start(int startPosition) {

        if (null != systemPlayerController) {
            systemPlayerController.seekTo(startPosition);

        }
    }


    /**
     * 暂停
     */
    public void pause() {
        // These are two separate ifs, but the first moves the state to 4, so at most one runs per
        // call. State 3 becomes 4, 8 becomes 9, and any other state is left alone.
        if (getCurrentPlayerState() == 3) {
            systemPlayerController.pause();
            setCurrentPlayerState(4);
            LogUtil.d("STATE_PAUSED");
        }
        if (getCurrentPlayerState() == 8) {
            systemPlayerController.pause();
            setCurrentPlayerState(9);
            LogUtil.d("STATE_BUFFERING_PAUSED");
        }
    }

    /**
     * 重新开始播放
     */
    public void restart() {
        // Undoes pause: 4 goes back to 3 and 9 back to 8. States 5 and -1 reset the controller and
        // reopen it on the current surface, which also sets the data source again.
        if (getCurrentPlayerState() == 4) {
            systemPlayerController.start();
            setCurrentPlayerState(3);
            LogUtil.d("STATE_PLAYING");
        } else if (getCurrentPlayerState() == 9) {
            systemPlayerController.start();
            setCurrentPlayerState(8);
        } else if (getCurrentPlayerState() == 5 || getCurrentPlayerState() == -1) {
            systemPlayerController.reset();
            openMediaPlayer();
        } else {
            LogUtil.d("NiceVideoPlayer在mCurrentState == " + getCurrentPlayerState() + ",not call restart().");
        }
    }


    public void setDataSource(String videoPath){
        if(systemPlayerController == null){
            return;
        }
        systemPlayerController.setDataSource(videoPath);

    }

    /**
     * The no-argument form leaves the choice of source to the controller, the same call
     * openMediaPlayer makes.
     */
    public void setDataSource(){
        if(systemPlayerController == null){
            return;
        }
        systemPlayerController.setDataSource();

    }


    public void stopPlay(){
        if(systemPlayerController != null){
            systemPlayerController.stopPlay();
        }

    }


    public void seekTo(int progress){
        if(systemPlayerController != null){
            systemPlayerController.seekTo(progress);
        }

    }



    /**
     * 继续播放
     */
    public void resume() {
        if (systemPlayerController != null) {
            // Unlike restart, this sets state 3 whatever the previous state was.
            systemPlayerController.resume();
            setCurrentPlayerState(3);
        }
    }

    /**
     * 释放资源，注意：不是destroy()！！！
     */
    public void release() {
        if (systemPlayerController != null) {
            // States 3, 4, 8 and 9 store the current position under the current URL. State 5
            // stores position 0. Any other state stores nothing.
            if (systemPlayerController.getCurrentState() == 3 ||
                    systemPlayerController.getCurrentState() == 4 ||
                    systemPlayerController.getCurrentState() == 9 ||
                    systemPlayerController.getCurrentState() == 8) {
                NiceUtil.savePlayPosition(context, systemPlayerController.gettVideoPlayUrl(), systemPlayerController.getCurrentPosition());
                LogUtil.i("release(): save play position ," + "URL:"+systemPlayerController.gettVideoPlayUrl()+",duration:" + systemPlayerController.getCurrentPosition());
            } else if (systemPlayerController.getCurrentState() == 5) {
                LogUtil.i("release(): save play position" + ",STATE_PLAY_END," + "position: " + 0);
                NiceUtil.savePlayPosition(context, systemPlayerController.gettVideoPlayUrl(), 0L);
            }
        }

        lastProgress = 0;
        // Runs whether or not a position was saved.
        releasePlayer();
    }


    public void reset(){
        if(systemPlayerController != null){
            systemPlayerController.reset();
        }

    }

    public void setPlayRate(float playRate){
        if(systemPlayerController != null){
            systemPlayerController.setPlayRate(playRate);
        }
    }

    public void setVideoPlayUrl(String videoUrl){
        LogUtil.i("set_playback_parameters Url");
        // A null URL is dropped here and never reaches the controller.
        if(videoUrl != null){
            if(systemPlayerController != null){
                LogUtil.i("set_playback_parameters_url:" + videoUrl);
                systemPlayerController.setVideoPlayUrl(videoUrl);
            }
        }

    }

    public boolean isInPrepare(){
        if(systemPlayerController == null){
            return false;
        }
        return systemPlayerController.isPrepare();
    }





    /**
     * 释放资源，注意：不是destroy()！！！
     */
    public void releasePlayer() {

        LogUtil.i("releasePlayer():");
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        if (systemPlayerController != null) {
            // State 0 is set before release so isInReleaseState holds. Once the reference is
            // nulled, getCurrentPlayerState returns 0 as well.
            systemPlayerController.setCurrentPlayerState(0);
            systemPlayerController.release();
            systemPlayerController = null;
        }
        if (surfaceView != null) {
            // Removing the callback stops later surface events from reaching openMediaPlayer once
            // the controller is gone. A later init then builds a new surface.
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }


        LogUtil.i("releasePlayer():  successfully released the player");
    }


    public void resetPlayer(){

        if(systemPlayerController != null){
            systemPlayerController.resetPlayer();
        }

    }

    /**
     * Mute
     */
    public void setMute(boolean isMute) {
        if (mAudioManager != null) {
            if (isMute) {
                // From API 23 (M), muting uses adjustStreamVolume; older releases use
                // setStreamMute. Flag 0 shows no volume UI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_MUTE, 0);
                } else {
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_UNMUTE, 0);
                } else {
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
            }
        }
    }

    public int getMaxVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public void setVolume(int volume) {
        if (mAudioManager != null) {
            // The value is passed straight through; getMaxVolume gives the upper bound to use.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }





    public int getDuration() {
        // Returns 0 outside the controller's play state, so an unavailable duration reads the same
        // as a zero one.
        if (systemPlayerController != null && systemPlayerController.isInPlayState()) {
            return systemPlayerController.getDuration();
        } else {
            return 0;
        }
    }

    public int getCurrentPosition() {
        if (systemPlayerController != null && systemPlayerController.isInPlayState()) {
            return systemPlayerController.getCurrentPosition();
        }
        return 0;
    }

    public int getmBufferPercentage(){
        if(systemPlayerController == null){
            return 0;
        }else {
            return systemPlayerController.getmBufferPercentage();
        }

    }

    public int getLoadCount(){
        if(systemPlayerController == null){
            return 0;
        }else {
            return systemPlayerController.getLoadCount();
        }

    }




    /**
     * In this class it is only ever set, to 0, in release.
     */
    public int getLastProgress() {
        return lastProgress;
    }

    /**
     * 0 here doubles as the released code, and isInReleaseState relies on that.
     */
    public int getCurrentPlayerState() {
        if(systemPlayerController == null){
            return 0;
        }else {
            return systemPlayerController.getCurrentPlayerState();
        }

    }

    public AndroidSurfaceView getSurfaceView() {
        return surfaceView;
    }
    public boolean isPlaying() {
        if(systemPlayerController == null){
            return false;
        }

        return systemPlayerController.isPlaying();
    }

    public boolean isInReleaseState(){
        return (getCurrentPlayerState() == 0);
    }

    public boolean isInPlayState() {
        if(systemPlayerController == null){
            return false;
        }else {
            return systemPlayerController.isInPlayState();
        }

    }



    /**
     * Requires a live controller, so it can only be called after init and before releasePlayer.
     */
    public void setCurrentPlayerState(int currentPlayerState) {
        systemPlayerController.setCurrentPlayerState(currentPlayerState);
    }

    /**
     * Ignored while there is no controller, so set it after init.
     */
    public void setPlayerCallback(IPlayerStatusChangeCallback callback){
        if(systemPlayerController!=null){
            systemPlayerController.setPlayerCallback(callback);
        }
    }






}
