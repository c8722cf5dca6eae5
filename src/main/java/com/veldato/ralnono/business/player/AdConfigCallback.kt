/*
 * Hands the fetched ad config list to the activity's pending listener once, then clears it so
 * later responses reach nobody.
 */
package com.veldato.ralnono.business.player

import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig

internal class AdConfigCallback(
    private val activity: VideoDetailActivity,
) : (IHttpRes<List<AdConfig>>) -> Unit {
    override fun invoke(res: IHttpRes<List<AdConfig>>) {
        activity.adConfigCallback?.onGet(res.data)
        activity.adConfigCallback = null
    }
}
