/*
 * Holds MineAdListBeanRspItem entries in an ArrayList, and every override here only forwards to
 * ArrayList, so behaviour matches a plain ArrayList.
 */
package com.veldato.ralnono.data.rsp

class MineAdListBeanRsp : ArrayList<MineAdListBeanRspItem>(){
    override val size: Int
        get() = super.size

    override fun contains(element: MineAdListBeanRspItem) = super.contains(element)

    override fun indexOf(element: MineAdListBeanRspItem) = super.indexOf(element)

    override fun lastIndexOf(element: MineAdListBeanRspItem) = super.lastIndexOf(element)

    /**
     * removeAt returns the removed item, while remove returns whether an equal element was found
     * and removed.
     */
    override fun removeAt(index: Int) = super.removeAt(index)

    override fun remove(element: MineAdListBeanRspItem) = super.remove(element)

}
