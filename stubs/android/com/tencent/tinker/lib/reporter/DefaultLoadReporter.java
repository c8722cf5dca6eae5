// Stand-in for Tinker's DefaultLoadReporter (not served): no patch is loaded, so nothing is reported.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter {
    public DefaultLoadReporter(Context context) {
    }
}
