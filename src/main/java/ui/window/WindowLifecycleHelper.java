/*
 * Each of the three static hooks accepts a window and its lifecycle callback and returns at once
 * without calling either.
 */
package ui.window;

import com.veldato.common.utils.window.EasyWindow;

/**
 * No-op lifecycle callbacks.
 */
public final class WindowLifecycleHelper {
    public static void onWindowCreated(EasyWindow.OnWindowLifecycle lifecycle, EasyWindow window) {
    }

    public static void onWindowShown(EasyWindow.OnWindowLifecycle lifecycle, EasyWindow window) {
    }

    public static void onWindowDismissed(EasyWindow.OnWindowLifecycle lifecycle, EasyWindow window) {
    }
}
