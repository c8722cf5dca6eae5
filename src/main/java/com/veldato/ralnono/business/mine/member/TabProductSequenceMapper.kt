/*
 * Does the same flattening as the product sequence mapper, but through TabProductTripleMapper:
 * each product of one indexed tab becomes (tab index, product index, product), and a null
 * productList gives an empty sequence.
 */
package com.veldato.ralnono.business.mine.member

import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRspItem
import kotlin.collections.IndexedValue
import kotlin.sequences.Sequence

object TabProductSequenceMapper :
    (IndexedValue<ProductListRspItem>) -> Sequence<Triple<Int, Int, Product>> {

    override fun invoke(pair: IndexedValue<ProductListRspItem>): Sequence<Triple<Int, Int, Product>> {
        val tabIndex = pair.index
        val item = pair.value
        return item.productList?.asSequence()?.withIndex()?.map(TabProductTripleMapper(tabIndex))
            ?: emptySequence()
    }
}
