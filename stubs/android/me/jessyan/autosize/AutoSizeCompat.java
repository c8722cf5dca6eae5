// Plain stand-in for AndroidAutoSize's me.jessyan.autosize.AutoSizeCompat (not served): leaves the Resources as
// they are.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
