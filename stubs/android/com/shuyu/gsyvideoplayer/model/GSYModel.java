/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.model;

import java.io.File;
import java.util.Map;

/** What one prepare needs: the URL and how to play it. */
public class GSYModel {
    private final String url;
    private final Map<String, String> mapHeadData;
    private final boolean looping;
    private final float speed;
    private final boolean isCache;
    private final File cachePath;
    private final String overrideExtension;
    private final String optionsJson;

    public GSYModel(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean isCache,
                    File cachePath, String overrideExtension, String optionsJson) {
        this.url = url;
        this.mapHeadData = mapHeadData;
        this.looping = loop;
        this.speed = speed;
        this.isCache = isCache;
        this.cachePath = cachePath;
        this.overrideExtension = overrideExtension;
        this.optionsJson = optionsJson;
    }

    public String getUrl() { return url; }

    public Map<String, String> getMapHeadData() { return mapHeadData; }

    public boolean isLooping() { return looping; }

    public float getSpeed() { return speed; }

    public boolean isCache() { return isCache; }

    public File getCachePath() { return cachePath; }

    public String getOverrideExtension() { return overrideExtension; }

    public String getOptionsJson() { return optionsJson; }
}
