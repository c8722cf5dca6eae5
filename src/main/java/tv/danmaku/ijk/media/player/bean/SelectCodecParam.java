/*
 * Mutable holder for codec selection inputs: a MIME type together with its profile and level
 * integers. The constructor sets all three, and setters can change them afterwards.
 */
package tv.danmaku.ijk.media.player.bean;

/**
 * 解码器选择参数
 */
public class SelectCodecParam {
    private String mimeType;
    private int profile;
    private int level;


    /**
     * Values are stored as given, with no validation, so a null mimeType or any integer is
     * accepted.
     */
    public SelectCodecParam(String mimeType, int profile, int level) {
        this.mimeType = mimeType;
        this.profile = profile;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getProfile() {
        return profile;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }
}
