/*
 * Gives every OnStateChangedListener method an empty body, so a subclass compiles without any
 * overrides. The class is still abstract, so it has to be subclassed, often anonymously, before it
 * can be instantiated.
 */
package com.veldato.players.palyer.core.listener;

/**
 * 仅是对OnStateChangedListener的简单实现，需要哪些方法就重写哪些方法
 */
public abstract class SimpleOnStateChangeListener implements OnStateChangedListener {

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onAdStart() {

    }

    /**
     * The parameter is named adPostion here, while the interface calls it adType. Only the int
     * type matters for overriding, so both names bind the same argument.
     */
    @Override
    public void onAdEnd(int adPostion) {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onAdPaused() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }
}
