/*
 * Episode request parameters; accountId defaults to currentAccountId(), evaluated at each
 * construction.
 */
package com.veldato.ralnono.data.param

import app.device.currentAccountId

data class EpisodeInfoParam(
    val episodeNo: String,
    val accountId: String? = currentAccountId(),
) : BaseParam()
