/*
 * Holds a single integer put position, with BaseParam as its supertype.
 */
package com.veldato.ralnono.data.param

data class MaterialIndexParam(val putPosition: Int) : BaseParam()
