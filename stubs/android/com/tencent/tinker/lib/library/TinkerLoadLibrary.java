// Stand-in for Tinker's TinkerLoadLibrary (not served): no patch is loaded, so no library comes from a
// patch; loadArmLibrary loads the installed library as Tinker does when no patch holds it.
package com.tencent.tinker.lib.library;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;

public final class TinkerLoadLibrary {
    private TinkerLoadLibrary() {
    }

    public static boolean installNavitveLibraryABI(Context context, String currentABI) {
        return Tinker.with(context).isTinkerLoaded();
    }

    public static void loadArmLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }

    public static boolean loadLibraryFromTinker(Context context, String relativePath, String libName) {
        return Tinker.with(context).isTinkerLoaded();
    }
}
