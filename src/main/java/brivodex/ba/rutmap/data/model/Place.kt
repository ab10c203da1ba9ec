/*
 * Holds one place record as an immutable data class and flattens it into an Android Parcel so it
 * can be passed between components. writeToParcel writes all 43 properties in declaration order,
 * using writeInt for the three Int properties (id, parentCatId, `package`) and writeString for the
 * rest. The CREATOR in the companion object rebuilds a Place by reading them back. A Parcel
 * carries no field names, so the write order here and the read order in the creator must match
 * exactly.
 */
package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable

/**
 * As a data class, equality, hashCode and copy cover all 43 constructor properties; coordinates
 * such as lat and lon are kept as Strings, so callers must parse them before any numeric use.
 */
@Suppress("unused")
@SuppressLint("ParcelCreator")
data class Place(
    val id: Int,
    val naziv: String,
    val nazivEn: String,
    val alias: String,
    val description: String,
    val descriptionEn: String,
    val category: String,
    val categoryParent: String?,
    val categoryEn: String?,
    val categoryParentEn: String?,
    val cat_id: String,
    val parentCatId: Int,
    val coords: String,
    val lat: String,
    val lon: String,
    val centar1: String?,
    val centar2: String?,
    val centar3: String?,
    val centar4: String?,
    val opSlika: String?,
    val opImgUrl: String,
    val opImgUrl2: String,
    val opImgUrl3: String,
    val objectClassImg: String,
    val telefon: String,
    val mail: String,
    val web: String?,
    val slika: String?,
    val slider: String?,
    val address: String?,
    val street_id: String?,
    val people: String,
    val rating: String?,
    val categoryClass: String?,
    val vrsta: String,
    val streetNumber: String,
    val minZoom: String,
    val `package`: Int,
    val showOnSearch: String,
    val tags: String,
    val tagsEn: String,
    val workTime: String?,
    val sv: String?,
) : AutoParcelable {

    /**
     * flags is never consulted, so every call writes the same sequence whatever context it comes
     * from.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The stream starts with an Int because the creator's first call is readInt; moving or
        // retyping any line here shifts every later read.
        parcel.writeInt(id)
        parcel.writeString(naziv)
        parcel.writeString(nazivEn)
        parcel.writeString(alias)
        parcel.writeString(description)
        parcel.writeString(descriptionEn)
        parcel.writeString(category)
        // Nullable properties also go through writeString, which records null so readString
        // returns null for it on the read side.
        parcel.writeString(categoryParent)
        parcel.writeString(categoryEn)
        parcel.writeString(categoryParentEn)
        parcel.writeString(cat_id)
        // parentCatId is an Int sitting between String fields, so its position and readInt on the
        // other side must stay paired.
        parcel.writeInt(parentCatId)
        parcel.writeString(coords)
        parcel.writeString(lat)
        parcel.writeString(lon)
        parcel.writeString(centar1)
        parcel.writeString(centar2)
        parcel.writeString(centar3)
        parcel.writeString(centar4)
        parcel.writeString(opSlika)
        parcel.writeString(opImgUrl)
        parcel.writeString(opImgUrl2)
        parcel.writeString(opImgUrl3)
        parcel.writeString(objectClassImg)
        parcel.writeString(telefon)
        parcel.writeString(mail)
        parcel.writeString(web)
        parcel.writeString(slika)
        parcel.writeString(slider)
        parcel.writeString(address)
        parcel.writeString(street_id)
        parcel.writeString(people)
        parcel.writeString(rating)
        parcel.writeString(categoryClass)
        parcel.writeString(vrsta)
        parcel.writeString(streetNumber)
        parcel.writeString(minZoom)
        // The property is backticked because package is a Kotlin keyword; it is the third and last
        // Int in the stream.
        parcel.writeInt(`package`)
        parcel.writeString(showOnSearch)
        parcel.writeString(tags)
        parcel.writeString(tagsEn)
        parcel.writeString(workTime)
        parcel.writeString(sv)
    }

    /**
     * Zero means no special objects such as file descriptors are in the written data.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        // Reads the fields back in the same order writeToParcel writes them
        @JvmField
        val CREATOR: Parcelable.Creator<Place> = `Place$$AutoCreator`()
    }

}
