// Replacement for AndroidAutoSize's me.jessyan.autosize.AutoSizeConfig (not served): holds the settings the
// app makes and the design size the manifest gives (meta-data design_width_in_dp, design_height_in_dp).
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private Application application;
    private boolean excludeFontScale;
    private int designWidthInDp;
    private int designHeightInDp;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    AutoSizeConfig init(Application application) {
        this.application = application;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                designWidthInDp = metaData.getInt("design_width_in_dp");
                designHeightInDp = metaData.getInt("design_height_in_dp");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Without design_width_in_dp in the manifest this gives 0, and AutoSizeCompat then leaves the
     * density as it is, unlike AndroidAutoSize, whose getter throws when the value is not set.
     */
    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }
}
