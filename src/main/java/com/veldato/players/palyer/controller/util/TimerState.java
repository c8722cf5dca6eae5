/*
 * Lists the three states a timer can be in: started, paused or finished.
 */
package com.veldato.players.palyer.controller.util;

public enum TimerState {
    START,
    PAUSE,
    FINISH
}
