/*
 * A list of ProductListRspItem; removeAt only delegates to ArrayList.
 */
package com.veldato.ralnono.data.rsp

class ProductListRsp: ArrayList<ProductListRspItem>()
{
    override fun removeAt(index: Int): ProductListRspItem
    {
        return super.removeAt(index)
    }
}
