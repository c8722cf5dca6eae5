/*
 * Holds a purchasable product's prices, duration, display material and reward list, and passes it
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and createFromParcel reads them back in that same order. Any added, removed or reordered field
 * must therefore change in both methods together. Each nullable Int and the reward list is
 * preceded by a 0/1 presence flag.
 */
package com.veldato.ralnono.data.rsp

import android.os.Parcel
import android.os.Parcelable

data class Product(
    val backgroundMaterialUrl: String?,
    val crossPrice: Int?,
    val days: Int,
    val desc: String?,
    val iconUrl: String,
    val id: Long,
    val piconeMaterialUrl: String?,
    val pictwoMaterialUrl: String?,
    val priceConfig: Int?,
    val priceType: Int,
    val autoPay: Int,
    val productName: String?,
    val rewardList: List<Reward>?,
    val salePrice: Int,
    val unitPrice: Int,
    val sequence: Int,
    val showIcon: Int,
    val uncheckMaterialUrl: String?
) : Parcelable{
    /**
     * Declared outside the primary constructor, so it is not part of equals, hashCode or copy and
     * is not written to the parcel; a recreated Product starts at 0.
     */
    var loadElapsedRealtime = 0L //产品信息加载完成的时间

    /**
     * Recomputed on every read from the raw priceType Int.
     */
    val priceTypeEnum
        get() = PriceType.fromValue(priceType)


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundMaterialUrl)
        // 0 means null and nothing follows; 1 means the Int follows. createFromParcel reads the
        // flag first.
        if (crossPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(crossPrice)
        }
        parcel.writeInt(days)
        parcel.writeString(desc)
        parcel.writeString(iconUrl)
        parcel.writeLong(id)
        parcel.writeString(piconeMaterialUrl)
        parcel.writeString(pictwoMaterialUrl)
        if (priceConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priceConfig)
        }
        parcel.writeInt(priceType)
        parcel.writeInt(autoPay)
        parcel.writeString(productName)
        // Writes the flag, then the count, then each Reward; e.g. two rewards give 1, 2, then both
        // Rewards' fields.
        if (rewardList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rewardList.size)
            for (reward in rewardList) {
                reward.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(salePrice)
        parcel.writeInt(unitPrice)
        parcel.writeInt(sequence)
        parcel.writeInt(showIcon)
        parcel.writeString(uncheckMaterialUrl)
    }


    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            val backgroundMaterialUrl = parcel.readString()
            val crossPrice = if (parcel.readInt() == 0) null else parcel.readInt()
            val days = parcel.readInt()
            val desc = parcel.readString()
            // The !! throws if null was read here; writeToParcel always writes the non-null
            // iconUrl, so a matching round-trip succeeds.
            val iconUrl = parcel.readString()!!
            val id = parcel.readLong()
            val piconeMaterialUrl = parcel.readString()
            val pictwoMaterialUrl = parcel.readString()
            val priceConfig = if (parcel.readInt() == 0) null else parcel.readInt()
            val priceType = parcel.readInt()
            val autoPay = parcel.readInt()
            val productName = parcel.readString()
            // An empty list comes back as an empty list (flag 1, size 0), not as null.
            val rewardList = if (parcel.readInt() == 0) null else ArrayList<Reward>().apply {
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Reward.CREATOR.createFromParcel(parcel))
                }
            }
            val salePrice = parcel.readInt()
            val unitPrice = parcel.readInt()
            val sequence = parcel.readInt()
            val showIcon = parcel.readInt()
            val uncheckMaterialUrl = parcel.readString()
            // The arguments must stay in constructor order.
            return Product(backgroundMaterialUrl, crossPrice, days, desc, iconUrl, id, piconeMaterialUrl,
                pictwoMaterialUrl, priceConfig, priceType, autoPay, productName, rewardList, salePrice, unitPrice,
                sequence, showIcon, uncheckMaterialUrl)


        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
