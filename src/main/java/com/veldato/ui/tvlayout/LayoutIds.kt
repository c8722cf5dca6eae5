package com.veldato.ui.tvlayout

/**
 * The anchor name that stands for the parent itself, as "parent" does in a ConstraintLayout.
 */
const val parent_id = "parent"

private val layoutIds = HashMap<String, Int>()

/**
 * The Int id of a layout id given as a string: the same string always gives the same id, different
 * strings different ids, counting from 1 (so never the -1 that means "not anchored").
 */
fun toLayoutId(id: String): Int = synchronized(layoutIds) {
    layoutIds.getOrPut(id) { layoutIds.size + 1 }
}
