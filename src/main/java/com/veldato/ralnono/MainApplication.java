/*
 * Tinker entry Application class that names MainApplicationLike as its delegate and TinkerLoader
 * as its loader.
 */
package com.veldato.ralnono;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MainApplication extends TinkerApplication {
    public MainApplication() {
        super(15,"com.veldato.ralnono.MainApplicationLike", "com.tencent.tinker.loader.TinkerLoader",false,false,false);
    }
}
