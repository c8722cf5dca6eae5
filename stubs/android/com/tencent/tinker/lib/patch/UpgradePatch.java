// Stand-in for Tinker's UpgradePatch (not served): patching is not available, so it applies nothing.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {
}
