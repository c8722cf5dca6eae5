// Replacement for EasyWindow's ScreenOrientationMonitor (not served; see EasyWindow.java): only the callback type
// that the app's ScreenOrientationUtil names.
package com.veldato.common.utils.window;

public final class ScreenOrientationMonitor {
    private ScreenOrientationMonitor() {
    }

    public interface OnScreenOrientationCallback {
        void onScreenOrientationChange(int rotation);
    }
}
