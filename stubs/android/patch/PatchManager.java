// Stand-in for Tinker's patch manager (Tinker is not served): no custom patcher is registered,
// so FilePatchFactory falls back to the BSPatch copy in the tree.
package patch;

import android.content.Context;
import filepatch.FilePatcher;

public class PatchManager {
    private static final PatchManager INSTANCE = new PatchManager();

    public static PatchManager with(Context context) {
        return INSTANCE;
    }

    public FilePatcher getCustomPatcher() {
        return null;
    }
}
