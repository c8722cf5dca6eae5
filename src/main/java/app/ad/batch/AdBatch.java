package app.ad.batch;

import com.veldato.ralnono.ad.manager.contract.data.Ad;

import java.util.List;
import java.util.UUID;

import playback.AdPosition;

/**
 * One batch of ads for one position, played in order by AdPlayerView. The constants are empty
 * batches of a position that loaders derive() from to report a failed or empty load.
 */
public class AdBatch {
    public static final AdBatch SPLASH = new AdBatch(AdPosition.Splash, 0);
    public static final AdBatch PRE_ROLL = new AdBatch(AdPosition.PreRoll, 0);
    public static final AdBatch SHOWN = new AdBatch(null, 0);
    public static final AdBatch HIDDEN = new AdBatch(null, 0);

    public List<Ad> ads;
    public AdPosition position;
    /** 0 for a popup batch that a middle-insert or pause batch may interrupt and resume. */
    public int type;
    /** -1 until the server gives the batch an id. */
    public long batchId = -1;
    public int batchNo;
    /** Seconds after which the batch may be skipped; -1 when it can't be skipped. */
    public int skipTime = -1;
    /** Sum of the ads' durations, in seconds. */
    public int totalDuration;
    /** Second of the film at which a middle-insert or popup batch starts. */
    public int startSeconds;
    public int playSecond;
    /** True when the material was taken from the local cache. */
    public boolean cached;
    private final String playId = UUID.randomUUID().toString();

    public AdBatch(int type) {
        this.type = type;
    }

    private AdBatch(AdPosition position, int type) {
        this.position = position;
        this.type = type;
    }

    /** A new empty batch of the same position with the given type and its own play id. */
    public AdBatch derive(int type) {
        return new AdBatch(position, type);
    }

    public boolean isValid() {
        return position != null && ads != null && !ads.isEmpty();
    }

    public boolean isSkippable() {
        return skipTime >= 0;
    }

    public boolean isCached() {
        return cached;
    }

    public String getPlayId() {
        return playId;
    }

    /** The ids of the batch's ads joined by "_", or "-1" for an empty batch. */
    public String getMaterialId() {
        if (ads == null || ads.isEmpty()) {
            return "-1";
        }
        StringBuilder sb = new StringBuilder();
        for (Ad ad : ads) {
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(ad.adId);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "AdBatch{position=" + position + ", type=" + type + ", batchId=" + batchId + ", batchNo=" + batchNo
                + ", skipTime=" + skipTime + ", totalDuration=" + totalDuration + ", startSeconds=" + startSeconds
                + ", ads=" + ads + '}';
    }
}
