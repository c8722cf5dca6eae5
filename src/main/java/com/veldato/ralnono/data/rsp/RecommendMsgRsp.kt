/*
 * Carries one recommended message as a Parcelable, with optional nested content and
 * RecommendMsgRes payloads, and orders messages by type through compareTo. writeToParcel writes
 * the fields in a fixed sequence that CREATOR.createFromParcel reads back one for one, so adding
 * or moving a field means changing both. Sorting a list of these uses getMsgPriority, and
 * isValidData lets callers drop entries that have nothing to show.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import androidx.annotation.Keep

@Keep
data class RecommendMsgRsp(
    val createTime: Long?,
    val id: Long?,
    val bizLog:String?,
    val msgContent: String?,
    val msgTitle: String?,
    val messageType: Int,
    val msgContentRes: MsgContentRes?,
    val recommendMsgRes: RecommendMsgRes?
) : Parcelable, Comparable<RecommendMsgRsp> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (createTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createTime)
        }
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(bizLog)
        parcel.writeString(msgContent)
        parcel.writeString(msgTitle)
        parcel.writeInt(messageType)
        // Each nested object gets a 1/0 presence flag. When it is present, its own writeToParcel
        // appends its fields inline, so the reader must consume exactly those fields before it
        // reads the recommendMsgRes flag.
        if (msgContentRes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            msgContentRes.writeToParcel(parcel, flags)
        }
        if (recommendMsgRes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            recommendMsgRes.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun compareTo(other: RecommendMsgRsp): Int {
        // Subtraction cannot overflow here, because priorities are only 1 to 4 or Int.MAX_VALUE.
        // For example, messageType 3 (priority 1) against messageType 1 (priority 3) gives 1 - 3 =
        // -2, so type 3 sorts first.
        return getMsgPriority() - other.getMsgPriority()
    }

    // Lower value sorts first; unknown types sort last
    private fun getMsgPriority(): Int {
        return when (messageType) {
            1 -> 3
            2 -> 4
            3 -> 1
            Int.MAX_VALUE -> 2
            else -> Int.MAX_VALUE
        }
    }
    // 验证数据的健壮性
    fun isValidData(): Boolean {
        // Returns false only when both title and content are null or blank; one non-blank field is
        // enough for the message to count as valid.
        return !(msgTitle.isNullOrBlank() && msgContent.isNullOrBlank())
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecommendMsgRsp> {
            override fun createFromParcel(parcel: Parcel): RecommendMsgRsp {
                return RecommendMsgRsp(
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                    parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<MsgContentRes>().createFromParcel(parcel) },
                    parcel.readInt().takeIf { it != 0 }?.let { RecommendMsgRes.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<RecommendMsgRsp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
