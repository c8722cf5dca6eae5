/*
 * Holds a process-wide string map of playback diagnostics that crash reporting can read. Each put,
 * remove and clear updates CONTEXT_MAP first and then forwards the change to every registered
 * CrashUserDataSink. Any Throwable a sink throws is swallowed, so one failing sink does not stop
 * the others from being notified. An owner token set by beginOwner lets a player session write
 * through the ForOwner methods only while it still owns the context; those methods, beginOwner and
 * clearIfOwner all lock CONTEXT_MAP, so the owner check and the write are not interleaved with one
 * another. triggerEmergencyLog passes a read-only snapshot copy to every EmergencyLogSink.
 */
package com.veldato.common.crash;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 卡顿/崩溃诊断上下文（轻量级，无 Android 依赖）
 *
 * <p>维护当前播放会话的状态快照，供各组件在崩溃时读取，
 * 便于线上问题排查。
 *
 * <p>所有 put/get 操作线程安全（ConcurrentHashMap）。
 * 所有字段均有固定 key。
 */
public final class PlaybackCrashContext {

    // ============ 固定 Key ============
    public static final String KEY_PLAY_SID          = "play_sid";
    public static final String KEY_PLAY_STAGE        = "play_stage";
    public static final String KEY_EPISODE_NUM       = "episode_num";
    public static final String KEY_DRAMA_ID          = "drama_id";
    public static final String KEY_PLAY_URL          = "play_url";
    public static final String KEY_CDN_NODE          = "cdn_node";
    public static final String KEY_PLAY_POSITION     = "play_position";
    public static final String KEY_RENDER_TYPE       = "render_type";
    public static final String KEY_PLAYER_TYPE       = "player_type";
    public static final String KEY_DECODER_MODE      = "decoder_mode";
    public static final String KEY_BUFFER_COUNT      = "buffer_count";
    public static final String KEY_HTTP_CODE         = "http_code";
    public static final String KEY_RECOVERY_ATTEMPT  = "recovery_attempt";
    public static final String KEY_CANDIDATE_IP      = "candidate_ip";
    public static final String KEY_STARTUP_FUNNEL    = "startup_funnel";
    public static final String KEY_STARTUP_TOTAL_MS  = "startup_total_ms";
    public static final String KEY_STARTUP_BOTTLENECK = "startup_bottleneck";

    /**
     * Stage values stored under KEY_PLAY_STAGE; updateRecovery writes STAGE_RECOVERING itself.
     */
    public static final String STAGE_INIT          = "init";
    public static final String STAGE_PREPARING     = "preparing";
    public static final String STAGE_POST_ROLL_AD = "post_roll_ad";

    // ============ 常用 Stage 值常量 ============
    public static final String STAGE_PREPARED   = "prepared";
    public static final String STAGE_PLAYING    = "playing";
    public static final String STAGE_RECOVERING = "recovering";
    public static final String STAGE_BUFFERING  = "buffering";
    public static final String STAGE_ERROR      = "error";
    public static final String STAGE_COMPLETED  = "completed";
    public static final String STAGE_PAUSED     = "paused";
    public static final String STAGE_SEEKING    = "seeking";
    public static final String STAGE_STOPPED    = "stopped";

    // ============ 内部存储 ============
    private static final Map<String, String> CONTEXT_MAP = new ConcurrentHashMap<>();

    /** 业务层数据源列表 */
    private static final CopyOnWriteArrayList<CrashUserDataSink> SINKS = new CopyOnWriteArrayList<>();
    /**
     * Volatile so threads reading it see the latest value; beginOwner sets it, and clear resets it
     * to an empty string.
     */
    private static volatile String contextOwner = "";
    private static final CopyOnWriteArrayList<EmergencyLogSink> EMERGENCY_SINKS = new CopyOnWriteArrayList<>();

    private PlaybackCrashContext() {}

    /**
     * 注册用户数据源
     * 当 put/remove 上下文时，同步写入所有已注册的 Sink。
     */
    public static void registerSink(CrashUserDataSink sink) {
        // A new sink is first replayed every current entry so it starts in step with CONTEXT_MAP;
        // the contains check keeps a sink from being listed twice and notified twice per change.
        if (sink != null && !SINKS.contains(sink)) {
            SINKS.add(sink);
            for (Map.Entry<String, String> entry : CONTEXT_MAP.entrySet()) {
                try {
                    sink.onUserDataChanged(entry.getKey(), entry.getValue());
                } catch (Throwable ignore) {}
            }
        }
    }

    /**
     * 取消注册用户数据源
     */
    public static void unregisterSink(CrashUserDataSink sink) {
        if (sink != null) {
            SINKS.remove(sink);
        }
    }

    /**
     * 注册紧急日志 sink。
     */
    public static void registerEmergencySink(EmergencyLogSink sink) {
        if (sink != null && !EMERGENCY_SINKS.contains(sink)) {
            EMERGENCY_SINKS.add(sink);
        }
    }

    public static void unregisterEmergencySink(EmergencyLogSink sink) {
        if (sink != null) {
            EMERGENCY_SINKS.remove(sink);
        }
    }

    /**
     * 写入（或更新）一个上下文字段。
     * 同步写入所有已注册的外部 Sink。
     */
    public static void put(String key, String value) {
        if (isEmpty(key)) {
            return;
        }
        // A null value counts as removal, because ConcurrentHashMap rejects null values; for
        // example, put(KEY_CDN_NODE, null) deletes that key and sends onUserDataRemoved.
        if (value == null) {
            remove(key);
            return;
        }
        // The map is written before sinks are told, so a sink calling get(key) inside its callback
        // sees the new value.
        CONTEXT_MAP.put(key, value);
        for (CrashUserDataSink sink : SINKS) {
            try {
                sink.onUserDataChanged(key, value);
            } catch (Throwable ignore) {}
        }
    }

    public static void putForOwner(String owner, String key, String value) {
        // Holding the CONTEXT_MAP lock keeps the owner check and the write together against
        // beginOwner and clearIfOwner, so a session that has lost ownership cannot write into the
        // next session's context.
        synchronized (CONTEXT_MAP) {
            if (owner == null || !owner.equals(contextOwner)) {
                return;
            }
            put(key, value);
        }
    }

    /**
     * 移除一个字段
     */
    public static void remove(String key) {
        if (isEmpty(key)) {
            return;
        }
        CONTEXT_MAP.remove(key);
        // Sinks are notified even when the key was not present.
        for (CrashUserDataSink sink : SINKS) {
            try {
                sink.onUserDataRemoved(key);
            } catch (Throwable ignore) {}
        }
    }

    /**
     * 读取一个字段
     */
    public static String get(String key) {
        // ConcurrentHashMap.get throws NullPointerException for a null key, whereas put and remove
        // return early on null or empty keys.
        return CONTEXT_MAP.get(key);
    }

    /**
     * 清空所有上下文
     */
    public static void clear() {
        CONTEXT_MAP.clear();
        // Clearing also drops the owner, so ForOwner calls from the previous owner are rejected
        // until beginOwner names them again.
        contextOwner = "";
        for (CrashUserDataSink sink : SINKS) {
            try {
                sink.onUserDataCleared();
            } catch (Throwable ignore) {}
        }
    }

    public static void beginOwner(String owner) {
        synchronized (CONTEXT_MAP) {
            // clear must run before the new owner is stored, because clear resets contextOwner to
            // empty.
            clear();
            contextOwner = owner == null ? "" : owner;
        }
    }

    public static void clearIfOwner(String owner) {
        synchronized (CONTEXT_MAP) {
            if (owner != null && owner.equals(contextOwner)) {
                clear();
                contextOwner = "";
            }
        }
    }

    /**
     * 获取当前上下文快照（只读）
     */
    public static Map<String, String> snapshot() {
        // Copying into a HashMap first gives callers a fixed view that later puts do not change.
        return Collections.unmodifiableMap(new HashMap<>(CONTEXT_MAP));
    }

    // ============ 便捷更新方法 ============

    /**
     * 一次性更新会话字段，空值跳过
     */
    public static void updateSession(String sid, String episodeNum, String dramaId,
                                     String playUrl, String renderType,
                                     String playerType, String decoderMode) {
        // Each field is written separately, so sinks receive up to seven onUserDataChanged calls;
        // the URL is stored without its query string.
        if (!isEmpty(sid))        put(KEY_PLAY_SID, sid);
        if (!isEmpty(episodeNum)) put(KEY_EPISODE_NUM, episodeNum);
        if (!isEmpty(dramaId))    put(KEY_DRAMA_ID, dramaId);
        if (!isEmpty(playUrl))    put(KEY_PLAY_URL, cleanUrl(playUrl));
        if (!isEmpty(renderType)) put(KEY_RENDER_TYPE, renderType);
        if (!isEmpty(playerType)) put(KEY_PLAYER_TYPE, playerType);
        if (!isEmpty(decoderMode)) put(KEY_DECODER_MODE, decoderMode);
    }

    public static void updateSessionForOwner(String owner, String sid, String episodeNum,
                                             String dramaId, String playUrl, String renderType,
                                             String playerType, String decoderMode) {
        synchronized (CONTEXT_MAP) {
            if (owner == null || !owner.equals(contextOwner)) {
                return;
            }
            updateSession(sid, episodeNum, dramaId, playUrl, renderType, playerType, decoderMode);
        }
    }

    /**
     * 更新播放阶段
     */
    public static void updateStage(String stage) {
        put(KEY_PLAY_STAGE, stage);
    }

    public static void updateStageForOwner(String owner, String stage) {
        putForOwner(owner, KEY_PLAY_STAGE, stage);
    }

    /**
     * 更新播放位置
     */
    public static void updatePosition(long positionMs, long totalDurationMs) {
        // Stored as position and total joined by a slash; for example, 12000 and 60000 become
        // "12000/60000".
        put(KEY_PLAY_POSITION, positionMs + "/" + totalDurationMs);
    }

    public static void updatePositionForOwner(String owner, long positionMs, long totalDurationMs) {
        putForOwner(owner, KEY_PLAY_POSITION, positionMs + "/" + totalDurationMs);
    }

    /**
     * 更新缓冲次数
     */
    public static void updateBufferCount(int count) {
        put(KEY_BUFFER_COUNT, String.valueOf(count));
    }

    /**
     * 更新 CDN 信息
     */
    public static void updateCdnNode(String cdnHost, int httpCode) {
        if (!isEmpty(cdnHost)) put(KEY_CDN_NODE, cdnHost);
        // Codes of 0 or below are skipped, leaving the last positive code in place.
        if (httpCode > 0)      put(KEY_HTTP_CODE, String.valueOf(httpCode));
    }

    public static void updateRecovery(int attempt, String candidateIp) {
        // The stage is forced to recovering before the attempt number is recorded; an empty
        // candidateIp leaves any earlier candidate IP in place.
        put(KEY_PLAY_STAGE, STAGE_RECOVERING);
        put(KEY_RECOVERY_ATTEMPT, String.valueOf(attempt));
        if (!isEmpty(candidateIp)) {
            put(KEY_CANDIDATE_IP, candidateIp);
        }
    }

    public static void updateRecoveryForOwner(String owner, int attempt, String candidateIp) {
        synchronized (CONTEXT_MAP) {
            if (owner == null || !owner.equals(contextOwner)) {
                return;
            }
            updateRecovery(attempt, candidateIp);
        }
    }

    public static void triggerEmergencyLog(String reason) {
        if (reason != null) {
            // The reason is stored before the snapshot is taken, so the snapshot handed to sinks
            // includes it; a null reason leaves any earlier reason in the map, and sinks receive
            // "unknown".
            put("emergency_reason", reason);
        }
        Map<String, String> snapshot = snapshot();
        String sid = snapshot.get(KEY_PLAY_SID);
        for (EmergencyLogSink sink : EMERGENCY_SINKS) {
            try {
                sink.onEmergencyLogTriggered(reason != null ? reason : "unknown", sid, snapshot);
            } catch (Throwable ignore) {}
        }
    }

    public static void triggerEmergencyLogForOwner(String owner, String reason) {
        // The owner check and the trigger run under the same lock as beginOwner, so a stale owner
        // cannot fire logs against a newer session.
        synchronized (CONTEXT_MAP) {
            if (owner == null || !owner.equals(contextOwner)) {
                return;
            }
            triggerEmergencyLog(reason);
        }
    }

    /** 去掉 URL query 参数，只保存路径 */
    public static String cleanUrl(String url) {
        if (isEmpty(url)) return "";
        // Keeps everything before the first '?'; for example, "/v/a.m3u8?t=1" becomes "/v/a.m3u8",
        // and a URL without '?' is returned unchanged.
        int idx = url.indexOf('?');
        return idx >= 0 ? url.substring(0, idx) : url;
    }

    private static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Receives the reason or "unknown", the session id taken from the snapshot (null if none was
     * set), and the read-only snapshot.
     */
    public interface EmergencyLogSink {
        void onEmergencyLogTriggered(String logType, String sid, Map<String, String> snapshot);
    }

    // ============ CrashUserDataSink（业务层数据源接口） ============

    /**
     * 业务层数据源接口
     *
     * <p>实现此接口的类会在 put/remove/clear 上下文时接收回调。
     */
    public interface CrashUserDataSink {
        /**
         * Called once per written key, including the entries replayed when the sink registers.
         */
        void onUserDataChanged(String key, String value);
        void onUserDataRemoved(String key);
        void onUserDataCleared();
    }
}
