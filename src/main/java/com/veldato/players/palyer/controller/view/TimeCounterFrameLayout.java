/*
 * Runs a one-second countdown over an ad's duration, hides this layout when the countdown ends,
 * and forwards each tick and the finish to an optional callback. initTimeCounter builds and starts
 * the timer and keeps it in a field that pause, resume and onDestroy later act on. Calling
 * initTimeCounter again destroys the held timer before starting a new one.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.CountDownTimerSupport;
import com.veldato.players.palyer.controller.util.OnCountDownTimerListener;
import com.veldato.players.palyer.core.model.AdModel;
import com.veldato.players.palyer.core.utils.NumberUtil;

/**
 * Description: 会根据广告时间自动隐藏倒计时view的FrameLayout
 */
public class TimeCounterFrameLayout extends FrameLayout {
    private String TAG = TimeCounterFrameLayout.class.getSimpleName();
    private CountDownTimerSupport countDownTimerSupport;
    private OnCountdownCallback onCountdownCallback;

    public TimeCounterFrameLayout(Context context) {
        this(context, null);
    }

    public TimeCounterFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCounterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null for a null model. A non-positive ad time starts nothing and returns whatever
     * timer is already held, which may be null.
     */
    public CountDownTimerSupport initTimeCounter(final AdModel adModel) {
        if (adModel == null) {
            return null;
        }
        // The ad time is read as a count of seconds from the model's string value.
        int adTime = NumberUtil.stringToInt(adModel.getAdTime());
        if (adTime > 0) {
            // Destroys the earlier timer so that two timers never both tick into the callback or
            // hide the view.
            if (countDownTimerSupport != null) {
                countDownTimerSupport.destroy();
            }
            // Converts seconds to milliseconds with a one-second interval, for example 15 becomes
            // 15000 ms. The long literal keeps the product from overflowing int.
            countDownTimerSupport = new CountDownTimerSupport(adTime * 1000L, 1000L);
            countDownTimerSupport.setAdModel(adModel);
            countDownTimerSupport.setAdId(NumberUtil.stringToInt(adModel.getAdId()));
            countDownTimerSupport.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 14999 ms remaining is reported as 14.
                    int i = (int) (millisUntilFinished / 1000);
                    LogUtil.d(TAG + "--> ID:" + adModel.getAdId() + ",Type:" + adModel.getAdType() + ",onTick: " + i);
                    if (onCountdownCallback != null) {
                        // Passes the field rather than a captured copy, so the callback always
                        // receives the timer this layout currently holds.
                        onCountdownCallback.onTimeCountDown(countDownTimerSupport, i);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtil.d(TAG + "--> ID:" + adModel.getAdId() + ",Type:" + adModel.getAdType() + ",onFinish: ");
                    // Hides the whole layout, children included, before the callback is told that
                    // the countdown finished.
                    setVisibility(GONE);
                    if (onCountdownCallback != null) {
                        onCountdownCallback.onFinish(countDownTimerSupport);
                    }
                }
            });
            countDownTimerSupport.start();
        }
        return countDownTimerSupport;
    }

    public void onDestroy() {
        if (countDownTimerSupport != null) {
            countDownTimerSupport.destroy();
        }
    }

    /**
     * Both pause and resume act only when a timer exists and isStart() reports true.
     */
    public void pause() {
        if (countDownTimerSupport != null && countDownTimerSupport.isStart()) {
            countDownTimerSupport.pause();
        }
    }

    public void resume() {
        if (countDownTimerSupport != null && countDownTimerSupport.isStart()) {
            countDownTimerSupport.resume();
        }
    }

    public void setOnCountdownCallback(OnCountdownCallback onCountdownCallback) {
        this.onCountdownCallback = onCountdownCallback;
    }

    /**
     * Implemented by the owner to mirror ticks in its own UI and react when the ad time runs out.
     */
    public interface OnCountdownCallback {
        void onTimeCountDown(CountDownTimerSupport timer, int time);

        void onFinish(CountDownTimerSupport timer);
    }
}
