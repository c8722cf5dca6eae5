// Stand-in for Tinker's UpgradePatchRetry (not served): keeps the retry switch; no patch is retried here.
package com.tencent.tinker.lib.util;

import android.content.Context;

public final class UpgradePatchRetry {
    private static UpgradePatchRetry instance;
    private boolean retryEnable;

    private UpgradePatchRetry() {
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void setRetryEnable(boolean enable) {
        retryEnable = enable;
    }
}
