/*
 * Wraps one contractCode, declared var so it can be reassigned after construction.
 */
package com.veldato.ralnono.data.param

data class ReleaseContactParam(var contractCode: String) : BaseParam()
