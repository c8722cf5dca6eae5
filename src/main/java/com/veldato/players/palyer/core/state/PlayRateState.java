/*
 * Lists five playback speed multipliers as floats, from 0.75 up to 2.
 */
package com.veldato.players.palyer.core.state;

public class PlayRateState {
    public static float SPEED75X = 0.75f;
    public static float SPEED1X = 1f;
    public static float SPEED2X = 1.25f;
    public static float SPEED3X = 1.5f;
    public static float SPEED4X = 2f;
}
