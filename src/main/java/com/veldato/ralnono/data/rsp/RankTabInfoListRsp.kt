/*
 * Holds one ranking tab's names, id, mutable selection flag and the position that starts focused.
 */
package com.veldato.ralnono.data.rsp

data class RankTabInfoListRsp(
    val rankingName: String, val rankingTitle: String, val id: Long,
    var isSelect: Boolean = false,
    val startFocus: Int
){

    fun isSelected(): Boolean{
        return isSelect;
    }

    fun isStartFocus(pos: Int): Boolean{
        return startFocus == pos
    }


}
