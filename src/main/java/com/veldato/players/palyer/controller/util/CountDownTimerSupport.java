/*
 * Wraps android's CountDownTimer, which cannot be paused, by cancelling it on pause and building a
 * new one from the remaining time on resume. mMillisUntilFinished holds that remaining time. It is
 * updated on each tick and set back to the full duration on stop and on finish. mTimerState gates
 * start, pause and resume. The ad model and id are stored for callers and are not used by the
 * timing.
 */
package com.veldato.players.palyer.controller.util;

import android.os.CountDownTimer;

import com.veldato.players.palyer.core.model.AdModel;

/**
 * A count-down that can pause and resume (android's CountDownTimer restarted with what is left).
 */
public class CountDownTimerSupport implements ITimerSupport {
    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /**
     * Updated only in onTick, so a resume restarts from the last reported value. With a last tick
     * of 3000 ms, the new timer counts 3000 ms even if the pause came slightly later.
     */
    private long mMillisUntilFinished;
    private CountDownTimer mTimer;
    private OnCountDownTimerListener mOnCountDownTimerListener;
    private TimerState mTimerState = TimerState.FINISH;
    private AdModel adModel;
    private int adId;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mOnCountDownTimerListener = listener;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public void setAdModel(AdModel adModel) {
        this.adModel = adModel;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    @Override
    public void start() {
        // Starting while already in START does nothing. From PAUSE it continues with the remaining
        // time, and from FINISH it runs the full duration because stop and onFinish reset that
        // time.
        if (mTimer == null || mTimerState != TimerState.START) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = createTimer(mMillisUntilFinished);
            mTimer.start();
            mTimerState = TimerState.START;
        }
    }

    @Override
    public void pause() {
        if (mTimer != null && mTimerState == TimerState.START) {
            mTimer.cancel();
            mTimerState = TimerState.PAUSE;
        }
    }

    @Override
    public void resume() {
        // Only a paused timer resumes; after stop or finish, resume does nothing.
        if (mTimerState == TimerState.PAUSE) {
            start();
        }
    }

    @Override
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mMillisUntilFinished = mMillisInFuture;
        mTimerState = TimerState.FINISH;
    }

    @Override
    public void reset() {
        stop();
    }

    public void destroy() {
        stop();
        // Once the listener is dropped, no tick or finish is delivered, even if start is called
        // again.
        mOnCountDownTimerListener = null;
    }

    public boolean isStart() {
        return mTimerState == TimerState.START;
    }

    public boolean isPause() {
        return mTimerState == TimerState.PAUSE;
    }

    public boolean isFinish() {
        return mTimerState == TimerState.FINISH;
    }

    private CountDownTimer createTimer(long millisInFuture) {
        return new CountDownTimer(millisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillisUntilFinished = millisUntilFinished;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mMillisUntilFinished = mMillisInFuture;
                mTimerState = TimerState.FINISH;
                mTimer = null;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onFinish();
                }
            }
        };
    }
}
