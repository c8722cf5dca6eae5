/*
 * Control bar for live playback that inflates a layout with a seek bar, a pause button and current
 * and total time labels into itself. It exposes setters that update those child views. Only the
 * pause button is placed in viewsList, so setOnClickListeners wires a click listener to that
 * button alone. setType is called from the constructor but has an empty body.
 */
package com.veldato.players.palyer.controller.view.controlview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.player.TvVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class LiveConsole extends FrameLayout {
    private MySeekBar mySeekBar;
    private ImageView btnPause;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private List<View> viewsList = new ArrayList<>();

    /**
     * Only the attribute-taking constructor exists, so the view is built from XML or with an
     * explicit AttributeSet.
     */
    public LiveConsole(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setType();
    }

    private void initView(Context context){
        // Attaches the layout's children to this view, so the lookups below search them. An id
        // missing from the layout leaves its field null.
        inflate(context, R.layout.layout_live_console, this);
        mySeekBar = findViewById(R.id.progressSeekView);
        btnPause = findViewById(R.id.btnPause);
        tvTotalTime = (TextView)findViewById(R.id.tv_total_time);
        tvCurrentTime = (TextView)findViewById(R.id.tv_current_time);
        viewsList.add(btnPause);
    }

    public void setType(){

    }

    public MySeekBar getSeekBar() {
        return mySeekBar;
    }

    /**
     * 初始化SeekBar组件的数据，首次初始化
     *
     * @param label
     * @param duration
     */
    public void initSeekBar(String label, int duration) {
        mySeekBar.init(label, duration);
    }

    /**
     * Passing true shows the play icon and passing false shows the pause icon.
     */
    public void pauseImgSwitch(boolean ifPaused){
        if(ifPaused){
            btnPause.setImageResource(R.drawable.play_selector);
        }else{
            btnPause.setImageResource(R.drawable.pause_selector);
        }
    }

    /**
     * Gives focus to the seek bar first and then hands it the player.
     */
    public void seekbarRequestFocus(TvVideoPlayer player){
        mySeekBar.requestFocus();
        mySeekBar.setPlayer(player);
    }

    /**
     * A null listener is ignored, which leaves any listener already set in place.
     */
    public void setOnClickListeners(View.OnClickListener listener){
        if (listener != null) {
            for (int i = 0, size = viewsList.size(); i < size; i++) {
                viewsList.get(i).setOnClickListener(listener);
            }
        }
    }

    public void setSeekbarFocusable(boolean focusable){
        if(mySeekBar != null){
            mySeekBar.setFocusable(focusable);
        }
    }

    public void setShowText(int currentPosition, String label, int duration){
        mySeekBar.update(currentPosition, label, duration);
    }

    /**
     * An empty current time skips both labels, so the total time is not updated either.
     */
    public void setTimeText(String currentTime,String totalTime){
        if(TextUtils.isEmpty(currentTime)){
            return ;
        }
        if(tvCurrentTime != null){
            tvCurrentTime.setText(currentTime);
        }
        if(tvTotalTime != null){
            tvTotalTime.setText(totalTime);
        }
    }
}
