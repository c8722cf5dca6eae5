/*
 * Holds one contract record with every field as a string.
 */
package com.veldato.ralnono.data.rsp

data class ContractInfo(
    val productName: String,
    val contractTime: String,
    val nextApplyTime: String,
    val contractStatus: String,
    val contractCode: String,
    val fee: String
) {
    /**
     * This is an exact, case-sensitive match, so any other status counts as unsigned.
     */
    fun isSigned() = contractStatus == "SIGN"
}
