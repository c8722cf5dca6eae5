package com.veldato.ralnono.business.player

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig

/**
 * The callback fires at most once per registration because it is cleared right after. Data is
 * passed on even when the request failed.
 */
internal fun VideoDetailActivity.onAdConfigResult(result: IHttpRes<List<AdConfig>>) {
    adConfigCallback?.onGet(result.data)
    adConfigCallback = null
}
