// Stand-in for Tinker's Tinker (not served): holds what TinkerInstaller.install was given; no patch is
// ever loaded.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;

public class Tinker {
    private static Tinker instance;
    private final Context context;
    DefaultPatchListener patchListener;
    Class<? extends DefaultTinkerResultService> resultServiceClass;

    private Tinker(Context context) {
        this.context = context;
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public DefaultPatchListener getPatchListener() {
        if (patchListener == null) {
            patchListener = new DefaultPatchListener(context);
        }
        return patchListener;
    }

    public Class<? extends DefaultTinkerResultService> getResultServiceClass() {
        return resultServiceClass;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    /** No patch is ever applied, so there is none to clean. */
    public void cleanPatch() {
    }
}
