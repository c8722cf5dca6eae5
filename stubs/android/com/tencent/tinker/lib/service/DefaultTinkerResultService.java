// Replacement for Tinker's DefaultTinkerResultService (not served): an IntentService that hands the
// PatchResult it is started with to onPatchResult.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.tinker.Tinker;

import java.io.File;

public class DefaultTinkerResultService extends IntentService {
    private static final String RESULT_EXTRA = "result_extra";

    public DefaultTinkerResultService() {
        super("TinkerResultService");
    }

    public static void runResultService(Context context, PatchResult result, Class<? extends DefaultTinkerResultService> service) {
        context.startService(new Intent(context, service).putExtra(RESULT_EXTRA, result));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
    }

    public void onPatchResult(PatchResult result) {
    }

    public void deleteRawPatchFile(File rawFile) {
        if (rawFile != null && rawFile.isFile()) {
            rawFile.delete();
        }
    }

    /** A new patch takes effect only after a restart when none is loaded yet, as always here. */
    public boolean checkIfNeedKill(PatchResult result) {
        return !Tinker.with(getApplicationContext()).isTinkerLoaded();
    }
}
