/*
 * Maps GSY render view constants to enum values and applies the chosen one to GSYVideoType;
 * fromValue turns a stored number back into a constant.
 */
package com.veldato.players.palyer.core.model;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

/**
 * The render view: -1 leaves the current choice alone, 0 TextureView, 1 SurfaceView, 2 GLSurfaceView.
 */
public enum VideoRenderType {
    DEFAULT(-1),
    TEXTURE(GSYVideoType.TEXTURE),
    SURFACE(GSYVideoType.SUFRACE),
    GL_SURFACE(GSYVideoType.GLSURFACE);

    private final int value;

    VideoRenderType(int value) {
        this.value = value;
    }

    /**
     * An unmatched number, such as 7, gives DEFAULT, and setRenderType then leaves the engine's
     * current render type unchanged.
     */
    public static VideoRenderType fromValue(int value) {
        for (VideoRenderType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return DEFAULT;
    }

    public void setRenderType() {
        if (this != DEFAULT) {
            GSYVideoType.setRenderType(value);
        }
    }
}
