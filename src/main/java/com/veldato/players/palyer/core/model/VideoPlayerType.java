package com.veldato.players.palyer.core.model;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * The decoder the player uses: 0 IJK with MediaCodec (default), 1 the system player, 2 IJK with
 * software decoding. A temporary system fallback (after a decoder failure) holds until cleared.
 */
public enum VideoPlayerType {
    IJK_PLAYER(0),
    SYSTEM_PLAYER(1),
    IJK_SOFT_PLAYER(2);

    private static volatile boolean temporarySystemFallback = false;

    private final int value;

    VideoPlayerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values are the default, IJK with MediaCodec. */
    public static VideoPlayerType fromValue(int value) {
        for (VideoPlayerType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return IJK_PLAYER;
    }

    public static void enableTemporarySystemFallback() {
        temporarySystemFallback = true;
    }

    public static void clearTemporarySystemFallback() {
        temporarySystemFallback = false;
    }

    public static boolean isTemporarySystemFallback() {
        return temporarySystemFallback;
    }

    /** Points the GSY engine at this decoder (the system player while the fallback holds). */
    public void setPlayerType() {
        VideoPlayerType effective = temporarySystemFallback ? SYSTEM_PLAYER : this;
        switch (effective) {
            case SYSTEM_PLAYER:
                PlayerFactory.setPlayManager(SystemPlayerManager.class);
                break;
            case IJK_SOFT_PLAYER:
                PlayerFactory.setPlayManager(IjkPlayerManager.class);
                GSYVideoType.disableMediaCodec();
                break;
            default:
                PlayerFactory.setPlayManager(IjkPlayerManager.class);
                GSYVideoType.enableMediaCodec();
                break;
        }
    }
}
