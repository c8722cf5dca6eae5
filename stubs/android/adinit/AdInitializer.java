// Stand-in for the third-party splash ad SDK's initializer (SDK not served): there is no ad service to
// set up, so it does nothing.
package adinit;

import android.app.Application;

public final class AdInitializer {
    private AdInitializer() {
    }

    public static void init(Application application) {
    }
}
