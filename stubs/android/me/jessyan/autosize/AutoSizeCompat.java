// Replacement for AndroidAutoSize's me.jessyan.autosize.AutoSizeCompat (not served): sets the density so that
// the screen's width in pixels spans the design width, on the given Resources and on the application's.
package me.jessyan.autosize;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (config.getDesignWidthInDp() <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = (float) metrics.widthPixels / config.getDesignWidthInDp();
        float fontScale = config.isExcludeFontScale() ? 1f : resources.getConfiguration().fontScale;
        setDensity(metrics, density, density * fontScale);
        Application application = config.getApplication();
        if (application != null) {
            setDensity(application.getResources().getDisplayMetrics(), density, density * fontScale);
        }
    }

    private static void setDensity(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = scaledDensity;
    }
}
