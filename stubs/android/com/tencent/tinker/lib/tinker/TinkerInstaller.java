// Stand-in for Tinker's TinkerInstaller (not served): install keeps the listener and the result service;
// a received patch goes to the listener, which refuses it.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public final class TinkerInstaller {
    private TinkerInstaller() {
    }

    public static Tinker install(DefaultApplicationLike applicationLike, DefaultLoadReporter loadReporter,
                                 DefaultPatchReporter patchReporter, DefaultPatchListener listener,
                                 Class<? extends DefaultTinkerResultService> resultServiceClass,
                                 UpgradePatch upgradePatch) {
        // Both reporters and upgradePatch are ignored in this stub, unlike Tinker, whose install
        // builds its instance with them; only the listener and the result service class are kept.
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.patchListener = listener;
        tinker.resultServiceClass = resultServiceClass;
        return tinker;
    }

    public static void setLogIml(ShareTinkerLog.TinkerLogImp imp) {
        ShareTinkerLog.setTinkerLogImp(imp);
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker.with(context).getPatchListener().onPatchReceived(patchLocation);
    }
}
