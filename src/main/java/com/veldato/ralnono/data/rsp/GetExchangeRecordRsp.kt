/*
 * Holds one page of exchange records, each with account, mobile, card type, time and code, plus
 * the page size and position.
 */
package com.veldato.ralnono.data.rsp

data class GetExchangeRecordRsp(
    val list: List<ExchangeRecord>,
    val page: Page
) {
    data class ExchangeRecord(
        val accountId: String,
        val userMobile: String,
        val exchangeCardTypeName: String,
        val exchangeTime: String,
        val exchangeCode: String
    )

    data class Page(
        val pageSize: Int,
        val currentPage: Int,
        val totalPages: Int
    )
}
