/*
 * Holds one nullable episodePy string, so callers may pass null.
 */
package com.veldato.ralnono.data.param

data class SearchRelatedWordParam(val episodePy: String?):BaseParam()
