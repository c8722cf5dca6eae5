// Plain stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSize (not served): the members the app calls.
// It adapts nothing; screens keep the density the system gives them.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;

public final class AutoSize {
    private AutoSize() {
    }

    /** The library would start adapting here; the stand-in only remembers that it was asked. */
    public static void checkAndInit(Application application) {
        AutoSizeConfig.getInstance().init(application);
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}
