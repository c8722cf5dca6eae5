/*
 * Shows the current wall-clock time as zero-padded 24-hour "HH:mm" text and refreshes it every 30
 * seconds through an inner Handler. The constructor paints the time at once, then posts a start
 * that queues the first delayed tick. Each tick repaints and queues the next one while the
 * handler's stopped flag is false. Detaching from the window calls stopTimer, which clears queued
 * work and drops the handler.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class CustomTimeView extends AppCompatTextView {
    private ClockHandler mTimehandler;

    private Runnable timeRunnable;

    private CustomTimeView textView = this;
    private String time;

    public CustomTimeView(Context context) {
        this(context, null);
    }

    public CustomTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (mTimehandler == null) {
            mTimehandler = new ClockHandler();
        }
        try {
            updateClock();
            // start2 is posted to the handler's looper, so the later updates run there and a
            // pending start is dropped by stopTimer.
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    mTimehandler.start2();
                }
            };
            mTimehandler.post(timeRunnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads the local calendar and pads single digits, so 9:05 becomes "09:05" and 14:37 stays
     * "14:37". The result is kept in time so stopTimer can return it.
     */
    private void updateClock() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        String h = hour < 10? "0"+hour :""+hour;
        String m = min < 10 ? "0"+min :""+min + "";
        time = h+":"+m;
        textView.setText(time);
    }

    public class ClockHandler extends Handler {
        public boolean stopped;

        public final void scheduleTick() {
            // Message what 0 is the only tick type, and the delay is 30,000 ms, so the shown
            // minute can trail the real one by up to half a minute.
            sendMessageDelayed(obtainMessage(0), 1000 * 30);
        }

        public ClockHandler() {
        }

        public void start2() {
            stopped = false;
            scheduleTick();
        }

        public void stop() {
            stopped = true;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // stop sets this flag and removes what-0 messages, so a tick that is already running
            // does not schedule another.
            if (!stopped) {
                updateClock();
                scheduleTick();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Removes every queued callback and message, including a start that has not run yet, then
     * nulls the handler so repeated calls do nothing more. Returns the last displayed text, or
     * null if no update finished.
     */
    public String stopTimer() {

        if (mTimehandler != null) {
            mTimehandler.removeCallbacksAndMessages(null);
            mTimehandler.stop();
            mTimehandler = null;
        }
        return time;
    }
}
