/*
 * Flattens one indexed tab of the product list into a lazy sequence of (tab index, product index,
 * product) triples.
 */
package com.veldato.ralnono.business.mine.member

import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRspItem
import kotlin.collections.IndexedValue
import kotlin.sequences.Sequence

object ProductSequenceMapper : (IndexedValue<ProductListRspItem>) -> Sequence<Triple<Int, Int, Product>> {

    override fun invoke(pair: IndexedValue<ProductListRspItem>): Sequence<Triple<Int, Int, Product>> {
        val tabIndex = pair.index
        val item = pair.value
        // A null productList yields an empty sequence; for example, tab 2 with products [p, q]
        // gives (2,0,p) and (2,1,q).
        return item.productList?.asSequence()?.withIndex()?.map(ProductTripleMapper(tabIndex))
            ?: emptySequence()
    }
}
