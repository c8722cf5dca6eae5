package com.veldato.ralnono.business.search

import app.adapter2.RelatedWordSource

/**
 * Each call returns a new RelatedWordSource, never a shared one.
 */
object SearchTaskSupplier : () -> RelatedWordSource {
    override fun invoke(): RelatedWordSource {
        return RelatedWordSource()
    }
}
