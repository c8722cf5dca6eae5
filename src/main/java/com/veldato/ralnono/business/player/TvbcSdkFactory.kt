/*
 * Creates a new TvbcSdk instance on each call.
 */
package com.veldato.ralnono.business.player

import com.veldato.players.palyer.core.TvbcSdk

internal object TvbcSdkFactory : () -> TvbcSdk {
    override fun invoke(): TvbcSdk = TvbcSdk()
}
