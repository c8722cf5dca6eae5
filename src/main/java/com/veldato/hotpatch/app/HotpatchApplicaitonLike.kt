package com.veldato.hotpatch.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.tencent.tinker.entry.DefaultApplicationLike
import com.veldato.hotpatch.log.HotpatchLogImp
import com.veldato.hotpatch.service.HotpatchResultService
import multidex.MultiDexInstaller
import o7.b_2
import p7.c_2
import playtest.PlayTestViewModel

/**
 * Subclasses get onApplicationBaseContextAttached and onApplicationCreate because both lifecycle
 * overrides below are final.
 */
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
    private var isTinkerInstalled = false

    abstract fun onApplicationBaseContextAttached(base: Context?)

    abstract fun onApplicationCreate(application: Application)

    /**
     * Final so the order cannot be changed: super, then MultiDexInstaller, then Tinker setup, and
     * the subclass hook last, after patch setup.
     */
    final override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)

        MultiDexInstaller.install(base)
        initTinker(this)
        onApplicationBaseContextAttached(base)
    }

    final override fun onCreate() {
        super.onCreate()
        onApplicationCreate(application)
    }

    private fun initTinker(applike: HotpatchApplicaitonLike) {
        c_2.b(applike.application)
            .g(
                true
            )

        b_2.c(HotpatchLogImp())
        installTinker(this)
        o7.a_2.y(applike.application)
    }


    /**
     * Runs once per instance. The flag is set only after b_2.a returns, so if that call throws, a
     * later call tries again.
     */
    private fun installTinker(appLike: HotpatchApplicaitonLike) {
        if (isTinkerInstalled) {
            p7.a_2.c("Tinker.installTinker", "Tinker had been installed, ignore......")
            return
        }
        val application = appLike.application
        b_2.a(
            appLike, m7.a_2(application), m7.b_2(application),
            k7.a_2(application), HotpatchResultService::class.java, PlayTestViewModel()
        )
        isTinkerInstalled = true
    }


}
