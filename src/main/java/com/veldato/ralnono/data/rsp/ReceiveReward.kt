/*
 * Carries one received reward and writes it to an Android Parcel field by field; CREATOR rebuilds
 * it by reading the same fields in the same order. Each nullable Int and the product list is
 * preceded by a 0/1 presence marker, so the writer and reader must change together.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class ReceiveReward(
    val directUrl: String,
    val effectTime: Long,
    val popStyle: String,
    val rewardDesc: String?,
    val rewardImage: String,
    val rewardName: String,
    val showEndTime: Int,
    val userRewardCode: String,
    val rewardId: String?,
    val type: Int?,
    val prizeType: Int?,
    val productList: List<MyCouponRsp.RelationProduct>?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the wire format, because createFromParcel reads by position. Adding or
     * reordering a field here without mirroring it there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(directUrl)
        dest.writeLong(effectTime)
        dest.writeString(popStyle)
        dest.writeString(rewardDesc)
        dest.writeString(rewardImage)
        dest.writeString(rewardName)
        dest.writeInt(showEndTime)
        dest.writeString(userRewardCode)
        dest.writeString(rewardId)
        // Example: type = 3 writes 1 then 3, and type = null writes only 0, so the reader skips
        // the second readInt.
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type)
        }
        if (prizeType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(prizeType)
        }
        if (productList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count is written before the items so the reader knows how many serializable
            // entries follow; an empty list writes 1, then 0, and no items.
            dest.writeInt(productList.size)
            productList.forEach {
                dest.writeSerializable(it)
            }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReceiveReward> = object :
            Parcelable.Creator<ReceiveReward> {
            override fun createFromParcel(source: Parcel): ReceiveReward {
                // The !! reads throw if the parcel holds null where a non-null String field is
                // expected.
                return ReceiveReward(
                    source.readString()!!,
                    source.readLong(),
                    source.readString()!!,
                    source.readString(),
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt(),
                    source.readString()!!,
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else {
                        val list = mutableListOf<MyCouponRsp.RelationProduct>()
                        repeat(source.readInt()) {
                            list.add(source.readSerializable() as MyCouponRsp.RelationProduct)
                        }
                        list
                    }
                )
            }

            override fun newArray(size: Int): Array<ReceiveReward?> {
                return arrayOfNulls(size)
            }

        }
    }
}
