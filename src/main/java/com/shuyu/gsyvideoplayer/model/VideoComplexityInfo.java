/*
 * Holds the codec details of one video stream (mime type, profile, level and size) and turns them
 * into readable profile and level names, a 0–100 complexity score and a compatibility warning tag.
 * setCodecInfo fills the fields and stamps the wall-clock time, and reset clears them. Every
 * derived method first checks isValid, which needs a mime type and a positive profile. Until
 * setCodecInfo supplies both, the score is 0, the warning is "none" and toDiagLogString returns an
 * empty string.
 */
package com.shuyu.gsyvideoplayer.model;

import java.util.Locale;

public class VideoComplexityInfo {

    private String mimeType;
    private int profile;
    private int level;
    private int width;
    private int height;
    private long timestamp;

    /**
     * Leaves the object invalid, because mimeType becomes null and profile becomes 0.
     */
    public void reset() {
        this.mimeType = null;
        this.profile = 0;
        this.level = 0;
        this.width = 0;
        this.height = 0;
        this.timestamp = 0;
    }

    /**
     * The timestamp is taken here, and toDiagLogString is the only place that reads it.
     */
    public void setCodecInfo(String mimeType, int profile, int level, int width, int height) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.level = level;
        this.width = width;
        this.height = height;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Matches the mime type by case-sensitive substring, so "video/avc" counts as H.264. A null
     * mime type gives lowercase "unknown", while an unmapped profile or codec gives "Unknown(n)".
     */
    public String getProfileName() {
        if (mimeType == null) return "unknown";

        if (mimeType.contains("avc") || mimeType.contains("h264")) {
            // H.264 profile
            switch (profile) {
                case 66: return "Baseline";
                case 77: return "Main";
                case 88: return "Extended";
                case 100: return "High";
                case 110: return "High10";
                case 122: return "High422";
                case 244: return "High444";
                default: return "Unknown(" + profile + ")";
            }
        } else if (mimeType.contains("hevc") || mimeType.contains("h265")) {
            // HEVC profile
            switch (profile) {
                case 1: return "Main";
                case 2: return "Main10";
                case 3: return "MainStill";
                default: return "Unknown(" + profile + ")";
            }
        }
        // Mime types that are neither H.264 nor HEVC end up here, for example "Unknown(3)".
        return "Unknown(" + profile + ")";
    }

    public String getLevelName() {
        if (mimeType == null) return "unknown";

        if (mimeType.contains("avc") || mimeType.contains("h264")) {
            // H.264 level (stored as int, e.g., 41 = Level 4.1)
            int major = level / 10;
            int minor = level % 10;
            // Divides by 10.0f, so 41 becomes "Level 4.1", 40 becomes "Level 4.0" and 9 becomes
            // "Level 0.9". Locale.US keeps the decimal separator a dot on every device locale.
            return String.format(Locale.US, "Level %.1f", level / 10.0f);
        } else if (mimeType.contains("hevc") || mimeType.contains("h265")) {
            // HEVC level
            switch (level) {
                // Only the listed values get a name: 123 gives "Level 4.1", but 124 gives
                // "Unknown(124)".
                case 30: return "Level 1";
                case 60: return "Level 2";
                case 63: return "Level 2.1";
                case 90: return "Level 3";
                case 93: return "Level 3.1";
                case 120: return "Level 4";
                case 123: return "Level 4.1";
                case 150: return "Level 5";
                case 153: return "Level 5.1";
                case 156: return "Level 5.2";
                case 180: return "Level 6";
                case 183: return "Level 6.1";
                case 186: return "Level 6.2";
                default: return "Unknown(" + level + ")";
            }
        }
        return "Unknown(" + level + ")";
    }

    /**
     * Adds a resolution factor plus, for "avc" only, a profile factor and a level factor, then
     * caps the sum at 100.
     */
    public int getComplexityScore() {
        if (!isValid()) return 0;

        int score = 0;

        // Resolution factor
        if (width >= 1920 || height >= 1080) {
            // Either dimension is enough, so 1920x800 and a portrait 1080x1920 both score 30.
            score += 30;  // 1080p+
        } else if (width >= 1280 || height >= 720) {
            score += 15;  // 720p
        } else {
            score += 5;   // SD
        }

        // Profile factor (higher profile scores higher)
        if (mimeType != null && mimeType.contains("avc")) {
            // H.264 profiles
            switch (profile) {
                // These points apply only when the mime type contains "avc". HEVC, or a type that
                // only says "h264", scores on resolution alone, and a profile missing from this
                // list adds nothing.
                case 66:   // Baseline
                    score += 5;
                    break;
                case 77:   // Main
                    score += 15;
                    break;
                case 88:   // Extended
                    score += 20;
                    break;
                case 100:  // High
                    score += 35;
                    break;
                case 110:  // High 10-bit
                    score += 45;
                    break;
                case 122:  // High 4:2:2
                    score += 50;
                    break;
                case 244:  // High 4:4:4
                    score += 55;
                    break;
            }
        }

        // Level factor
        if (mimeType != null && mimeType.contains("avc")) {
            // Level 50 is below 51, so it falls to the 41+ branch and gets 25.
            if (level >= 51) {
                score += 30;  // 5.1+
            } else if (level >= 41) {
                score += 25;  // 4.1
            } else if (level >= 40) {
                score += 20;  // 4.0
            } else if (level >= 31) {
                score += 15;  // 3.1
            } else {
                score += 5;
            }
        }

        // For example, 1920x1080 at profile 100 and level 41 gives 30+35+25=90. The highest
        // possible sum, 30+55+30=115, is capped to 100.
        return Math.min(score, 100);
    }

    public boolean isHighComplexityForOldDevice() {
        // True when the score reaches 50 or there is any warning tag. Every valid HEVC stream
        // therefore counts as high complexity, while 720p avc at profile 77 and level 31
        // (15+15+15=45) does not.
        return getComplexityScore() >= 50 || !getCompatibilityWarning().equals("none");
    }

    public String getCompatibilityWarning() {
        if (!isValid()) return "none";

        if (mimeType != null && mimeType.contains("avc")) {
            // High profile at level 4 or above
            if (profile >= 100 && level >= 40) {
                if (profile == 100 && level >= 50) {
                    return "high_profile_level5";
                } else {
                    return "high_profile_level4";
                }
            }

            // High 10-bit and above
            if (profile >= 110) {
                // Reached only when the profile is 110 or higher and the level is below 40.
                return "high10_plus";
            }
        }

        // HEVC codec
        if (mimeType != null && mimeType.contains("hevc")) {
            return "hevc_codec";
        }

        return "none";
    }

    // Getters
    public String getMimeType() { return mimeType; }
    public int getProfile() { return profile; }
    public int getLevel() { return level; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    /**
     * The profile must be positive, so a stream whose profile was stored as 0 counts as having no
     * codec info.
     */
    public boolean isValid() { return mimeType != null && profile > 0; }

    public String toDiagLogString() {
        // Produces a single pipe-separated line of key=value pairs, beginning with
        // event=video_codec_info.
        if (!isValid()) return "";

        StringBuilder sb = new StringBuilder();
        sb.append("event=video_codec_info");
        sb.append("|ts=").append(timestamp);
        sb.append("|mime=").append(mimeType != null ? mimeType : "unknown");
        sb.append("|profile=").append(profile);
        sb.append("|level=").append(level);
        sb.append("|profile_name=").append(getProfileName());
        sb.append("|level_name=").append(getLevelName());
        sb.append("|width=").append(width);
        sb.append("|height=").append(height);
        sb.append("|complexity=").append(getComplexityScore());
        sb.append("|warning=").append(getCompatibilityWarning());

        return sb.toString();
    }
}
