/*
 * Persists two boolean switches through SpUtils: a local episode-skip switch and a feature switch.
 * Both are read with a default of true.
 */
package com.veldato.players.palyer.core.state

import com.veldato.common.utils.SpUtils

object EpisodeSkipSettings {
    /** 本地开关的持久化键，默认打开。 */
    private const val KEY = "player_episode_skip_enabled"
    /** 功能开关的持久化键，默认打开。 */
    private const val FEATURE_KEY = "player_episode_skip_feature_enabled"

    @JvmStatic
    fun isEnabled(): Boolean = SpUtils.getBoolean(KEY, true)

    @JvmStatic
    fun isFeatureEnabled(): Boolean = SpUtils.getBoolean(FEATURE_KEY, true)

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        SpUtils.put(KEY, enabled)
    }

    @JvmStatic
    fun setFeatureEnabled(enabled: Boolean) {
        SpUtils.put(FEATURE_KEY, enabled)
    }

    /**
     * Flips the stored local switch and returns the new value. For example, a stored true is saved
     * as false and false is returned.
     */
    @JvmStatic
    fun toggle(): Boolean = (!isEnabled()).also { setEnabled(it) }
}
