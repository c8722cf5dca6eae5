/*
 * Carries a price kept as a String, not a number.
 */
package com.veldato.ralnono.data.param

data class PayQrcodeParam(val price: String) : BaseParam()
