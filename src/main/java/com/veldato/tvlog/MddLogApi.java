package com.veldato.tvlog;

import android.content.Context;

import com.veldato.common.utils.XLogUtil;

/**
 * The app's event dots ("埋点"): each event is written as one line through the app's log (XLogUtil, so it lands
 * in the log files that the log uploads send). The server's system config may switch the dots off (isOpen) and
 * sets the batch limits, which this plain logger keeps but does not need, as it writes each event at once.
 */
public class MddLogApi {
    public static final String TAG = "MddLogApi";

    /** Event type of the five- and six-argument forms. */
    public static final int DEFAULT_EVENT_TYPE = 2;

    /** Off once the system config says so (logUploadOpen == 0); then no event is written. */
    public static volatile boolean isOpen = true;
    /** Events to collect before a write (system config logUploadCountlimit). */
    public static volatile int UPLOAD_COUNT_LIMIT = 20;
    /** Seconds to wait before a write (system config logUploadTimelimit). */
    public static volatile int READ_COUNT_WAIT_TIME = 30;

    public static void eventDot(Context context, String category, String action, String label, String value) {
        eventDot(context, DEFAULT_EVENT_TYPE, category, action, label, value, LogDataUtil.NONE, "");
    }

    public static void eventDotWithDetail(Context context, String category, String action, String label,
                                          String value, String detail) {
        eventDot(context, DEFAULT_EVENT_TYPE, category, action, label, value, LogDataUtil.NONE, detail);
    }

    /**
     * One line: type|category|action|label|value|extend|detail, where detail carries the injected common
     * fields (LogDataUtil.wrapDetail) and a missing field is written as "-1".
     */
    public static void eventDot(Context context, int eventType, String category, String action, String label,
                                String value, String extendJson, String detail) {
        if (!isOpen) {
            return;
        }
        XLogUtil.i(TAG, formatEvent(eventType, category, action, label, value, extendJson, detail));
    }

    static String formatEvent(int eventType, String category, String action, String label, String value,
                              String extendJson, String detail) {
        return eventType
                + "|" + LogDataUtil.getStr(category)
                + "|" + LogDataUtil.getStr(action)
                + "|" + LogDataUtil.getStr(label)
                + "|" + LogDataUtil.getStr(value)
                + "|" + LogDataUtil.getStr(extendJson)
                + "|" + LogDataUtil.getStr(LogDataUtil.wrapDetail(detail));
    }

    /** Called when the home screen closes: writes out what the log still buffers. */
    public static void saveToDB() {
        XLogUtil.flush(false);
    }

    /** Called when the app exits: writes out the buffered events at once, before the process ends. */
    public static void uploadLogInfos() {
        XLogUtil.flush(true);
    }
}
