// Stand-in for the Konka TV SDK's KKCommonManager (vendor SDK, not served): this is not a Konka TV,
// so it answers as the SDK's absence does on other devices, by failing.
package com.konka.android.tv;

import android.content.Context;

public final class KKCommonManager {
    private KKCommonManager() {
    }

    public static KKCommonManager getInstance(Context context) {
        throw new UnsupportedOperationException("not a Konka TV");
    }

    public String getPlatform() {
        throw new UnsupportedOperationException("not a Konka TV");
    }

    public String getVersion() {
        throw new UnsupportedOperationException("not a Konka TV");
    }
}
