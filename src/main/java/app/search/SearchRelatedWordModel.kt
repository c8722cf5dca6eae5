/*
 * Value type pairing a related search word with an integer index.
 */
package app.search

data class SearchRelatedWordModel(val name: String, val index: Int)
