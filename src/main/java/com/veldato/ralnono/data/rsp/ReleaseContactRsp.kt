/*
 * Carries a contract release outcome with its contract code.
 */
package com.veldato.ralnono.data.rsp

data class ReleaseContactRsp(
    val resultState: Int,
    val contractCode: String,
) {
    //状态是否成功
    fun isSucceed(): Boolean {
        // Any resultState other than 1 reports failure.
        return resultState == 1
    }
}
