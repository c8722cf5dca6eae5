/*
 * Abstract Tinker application delegate that installs MultiDex and Tinker while the base context is
 * attached, then hands control to subclass hooks. Both lifecycle overrides are final, so
 * subclasses plug in only through the two abstract methods. initTinker switches on upgrade-patch
 * retry, routes Tinker logging to HotpatchLogImp, and installs Tinker with default reporters and
 * listener, UpgradePatch as the patch step and HotpatchResultService to receive results.
 */
package com.veldato.hotpatch.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.tencent.tinker.entry.DefaultApplicationLike
import com.veldato.hotpatch.log.HotpatchLogImp
import com.veldato.hotpatch.service.HotpatchResultService
import androidx.multidex.MultiDex
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.reporter.DefaultPatchReporter
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.util.UpgradePatchRetry

abstract class HotpatchApplicaitonLike(
    application: Application?,
    tinkerFlags: Int,
    tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long,
    applicationStartMillisTime: Long,
    tinkerResultIntent: Intent?,
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime,
    tinkerResultIntent
) {
    /**
     * Instance field, not shared, so it guards only repeat installs made through this same object.
     */
    private var isTinkerInstalled = false

    /**
     * The Context parameter is nullable here, but onBaseContextAttached always passes its non-null
     * base.
     */
    abstract fun onApplicationBaseContextAttached(base: Context?)

    abstract fun onApplicationCreate(application: Application)

    /**
     * Final so the order cannot be changed: super, then MultiDex, then Tinker setup, and
     * the subclass hook last, after patch setup.
     */
    final override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)

        MultiDex.install(base)
        initTinker(this)
        onApplicationBaseContextAttached(base)
    }

    /**
     * Subclass code in onApplicationCreate runs only after the inherited onCreate has finished.
     */
    final override fun onCreate() {
        super.onCreate()
        onApplicationCreate(application)
    }

    private fun initTinker(applike: HotpatchApplicaitonLike) {
        UpgradePatchRetry.getInstance(applike.application)
            .setRetryEnable(
                true
            )

        // Set before installTinker so that messages logged during install already go through
        // HotpatchLogImp.
        TinkerInstaller.setLogIml(HotpatchLogImp())
        installTinker(this)
        // The returned Tinker instance is not kept.
        Tinker.with(applike.application)
    }


    /**
     * Runs once per instance. The flag is set only after TinkerInstaller.install returns, so if that call throws, a
     * later call tries again.
     */
    private fun installTinker(appLike: HotpatchApplicaitonLike) {
        if (isTinkerInstalled) {
            TinkerLog.w("Tinker.installTinker", "Tinker had been installed, ignore......")
            return
        }
        val application = appLike.application
        // HotpatchResultService is the service Tinker sends each patch result to.
        TinkerInstaller.install(
            appLike, DefaultLoadReporter(application), DefaultPatchReporter(application),
            DefaultPatchListener(application), HotpatchResultService::class.java, UpgradePatch()
        )
        isTinkerInstalled = true
    }


}
