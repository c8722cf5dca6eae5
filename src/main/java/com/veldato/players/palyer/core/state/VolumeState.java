/*
 * Int volume actions: 2 raises the volume, 1 lowers it and 0 mutes it.
 */
package com.veldato.players.palyer.core.state;

public class VolumeState {
    //加音量
    public static int VOLUMEADD = 2;
    public static int VOLUMEREDUCE = 1;
    public static int VOLUMEMUTE = 0;
}
