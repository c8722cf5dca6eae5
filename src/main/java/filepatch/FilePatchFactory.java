/*
 * Picks the patcher. It returns the PatchManager custom patcher when one is registered and
 * enableCustomPatch is true, otherwise a new BsFilePatcher, and logs the choice.
 */
package filepatch;

import android.content.Context;
import android.util.Log;

import patch.PatchManager;

public class FilePatchFactory {
    public static FilePatcher createPatcher(Context mContext, boolean enableCustomPatch) {
        if (PatchManager.with(mContext).getCustomPatcher() != null && enableCustomPatch) {
            Log.i("MicroMsg.FilePatchFactory", "CustomPatcher");
            return PatchManager.with(mContext).getCustomPatcher();
        }
        Log.i("MicroMsg.FilePatchFactory", "BsFilePatch");
        return new BsFilePatcher();
    }
}
