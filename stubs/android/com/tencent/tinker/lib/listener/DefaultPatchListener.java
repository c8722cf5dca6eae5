// Stand-in for Tinker's DefaultPatchListener (not served): patching is not available, so every received
// patch is refused, and the installed result service is told that it failed.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;

public class DefaultPatchListener {
    /** Tinker's ShareConstants.ERROR_PATCH_DISABLE */
    public static final int ERROR_PATCH_DISABLE = -1;
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public int onPatchReceived(String path) {
        Class<? extends DefaultTinkerResultService> service = Tinker.with(context).getResultServiceClass();
        if (service != null) {
            PatchResult result = new PatchResult();
            result.isSuccess = false;
            result.rawPatchFilePath = path;
            result.e = new UnsupportedOperationException("patching is not available in this build");
            DefaultTinkerResultService.runResultService(context, result, service);
        }
        return ERROR_PATCH_DISABLE;
    }
}
