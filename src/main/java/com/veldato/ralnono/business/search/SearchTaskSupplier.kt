/*
 * A no-argument factory that returns a new RelatedWordSource on every call.
 */
package com.veldato.ralnono.business.search

object SearchTaskSupplier : () -> RelatedWordSource {
    override fun invoke(): RelatedWordSource {
        return RelatedWordSource()
    }
}
