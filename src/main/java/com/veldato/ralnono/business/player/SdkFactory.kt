/*
 * Returns a new TvbcSdk on every call; nothing is cached.
 */
package com.veldato.ralnono.business.player

import com.veldato.players.palyer.core.TvbcSdk

/**
 * 创建播放 SDK 实例。
 */
internal object SdkFactory : () -> TvbcSdk {

    override fun invoke(): TvbcSdk = TvbcSdk()
}
