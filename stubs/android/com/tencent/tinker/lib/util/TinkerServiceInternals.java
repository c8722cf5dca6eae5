// Stand-in for Tinker's TinkerServiceInternals (not served): no patch service process ever runs here,
// so there is nothing to kill.
package com.tencent.tinker.lib.util;

import android.content.Context;

public final class TinkerServiceInternals {
    private TinkerServiceInternals() {
    }

    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
