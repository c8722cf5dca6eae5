/*
 * Pairs each indexed product with the tab index given at construction, returning (tab index,
 * position in tab, product).
 */
package com.veldato.ralnono.business.mine.member

import com.veldato.ralnono.data.rsp.Product
import kotlin.collections.IndexedValue

class TabProductTripleMapper(val tabIndex: Int) : (IndexedValue<Product>) -> Triple<Int, Int, Product> {

    override fun invoke(indexedValue: IndexedValue<Product>): Triple<Int, Int, Product> {
        return Triple(tabIndex, indexedValue.index, indexedValue.value)
    }
}
