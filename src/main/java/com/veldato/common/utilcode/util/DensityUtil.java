package com.veldato.common.utilcode.util;

import android.content.Context;

/**
 * dp to px by the context's display density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** Rounded to the nearest pixel, e.g. 10dp at density 1.5 gives 15. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
