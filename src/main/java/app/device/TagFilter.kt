/*
 * Decides whether a log tag should be suppressed. Tags are matched case-insensitively as
 * substrings against a blocked set and a noisy set. shouldSuppress combines those checks with a
 * critical flag and the low-memory switch.
 */
package app.device

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object TagFilter {
    
    private val blockedTags = setOf(
        "Player",
        "GSYVideoPlayer",
        "VideoDetail",
        "TelnoZa",
        "AuthToken",
        "MainApplication",
        "CrashHandler",
        "DeviceMemory"
    )
    
    private val noisyTags = setOf(
        "Player",
        "GSYVideoPlayer",
        "GSY",
        "IJKPlayer",
        "MediaPlayer",
        "VideoPlayer",
        "AudioManager"
    )
    
    @JvmStatic
    fun isBlockedTag(tag: String?): Boolean {
        // Null or blank tags are never blocked.
        if (tag.isNullOrBlank()) return false
        
        for (blockedTag in blockedTags) {
            // Matching is by substring, so "MyPlayerView" is blocked through "Player".
            if (tag.contains(blockedTag, ignoreCase = true)) {
                return true
            }
        }
        
        return false
    }
    
    @JvmStatic
    fun isLogDisabled(): Boolean {
        return DeviceMemoryConfig.isLowMemory
    }
    
    @JvmStatic
    fun isNoisyTag(tag: String?): Boolean {
        // Null or blank tags are never noisy.
        if (tag.isNullOrBlank()) return false
        
        for (noisyTag in noisyTags) {
            if (tag.contains(noisyTag, ignoreCase = true)) {
                return true
            }
        }
        
        return false
    }
    
    @JvmStatic
    @JvmOverloads
    fun shouldSuppress(tag: String?, isCritical: Boolean = false): Boolean {
        // The first true result wins. Otherwise the result is isLogDisabled, which is true
        // on a low-memory device.
        if (isCritical) return true
        if (isBlockedTag(tag)) return true
        // A tag such as "GSY-Render" is not in the blocked set but returns true here through
        // "GSY".
        if (isNoisyTag(tag)) return true
        return isLogDisabled()
    }
}
