/*
 * Holds the top-bar materials as a plain ArrayList of MaterialTopBarBean entries.
 */
package com.veldato.ralnono.data.rsp

class MaterialTopBarRsp : ArrayList<MaterialTopBarBean>()
