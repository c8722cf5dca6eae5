/*
 * Combines a nullable episodePy with currentPage and pageSize integers, which are not
 * range-checked.
 */
package com.veldato.ralnono.data.param

data class SearchResultParam(val episodePy: String?, val currentPage: Int, val pageSize: Int):BaseParam()
