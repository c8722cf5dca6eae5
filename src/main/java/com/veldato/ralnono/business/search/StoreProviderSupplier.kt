/*
 * A no-argument factory that returns a new EpisodeAdapter on every call.
 */
package com.veldato.ralnono.business.search

import app.adapter2.EpisodeAdapter

object StoreProviderSupplier : () -> EpisodeAdapter {
    override fun invoke(): EpisodeAdapter {
        return EpisodeAdapter()
    }
}
