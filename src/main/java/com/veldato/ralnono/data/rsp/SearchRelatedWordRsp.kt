/*
 * Wraps a non-null list of similar name strings.
 */
package com.veldato.ralnono.data.rsp

data class SearchRelatedWordRsp(
    val similarNames: List<String>
)
