// Stand-in for Tinker's DefaultPatchReporter (not served): no patch is applied, so nothing is reported.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter {
    public DefaultPatchReporter(Context context) {
    }
}
