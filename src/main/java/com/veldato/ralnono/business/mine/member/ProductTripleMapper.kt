/*
 * Maps an indexed product to a triple of the fixed tab index, the product's position in that tab,
 * and the product itself.
 */
package com.veldato.ralnono.business.mine.member

import com.veldato.ralnono.data.rsp.Product
import kotlin.collections.IndexedValue

class ProductTripleMapper(val tabIndex: Int) : (IndexedValue<Product>) -> Triple<Int, Int, Product> {

    override fun invoke(indexedValue: IndexedValue<Product>): Triple<Int, Int, Product> {
        return Triple(tabIndex, indexedValue.index, indexedValue.value)
    }
}
