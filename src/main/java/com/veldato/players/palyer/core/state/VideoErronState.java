/*
 * Two integer video error codes, 401 and 402, held as static fields.
 */
package com.veldato.players.palyer.core.state;

public class VideoErronState {
    public static int NOTSEEKTYPEERRON = 401;
    public static int VIDEOERRON = 402;
}
