/*
 * Declares the lifecycle calls a timer exposes: reset, start, pause, resume and stop.
 */
package com.veldato.players.palyer.controller.util;

public interface ITimerSupport {
    void reset();

    void start();

    void pause();

    void resume();

    void stop();
}
