/*
 * Rebuilds a Place from a Parcel for the Parcelable.Creator contract that Place exposes as
 * CREATOR. createFromParcel reads values one by one in the exact order Place.writeToParcel wrote
 * them, then passes them positionally to the Place constructor. newArray only allocates an empty
 * typed array for the framework.
 */
package brivodex.ba.rutmap.data.model

import android.os.Parcel
import android.os.Parcelable

class `Place$$AutoCreator` : Parcelable.Creator<Place> {
    /**
     * Every slot starts as null; the framework fills the array afterwards.
     */
    override fun newArray(size: Int): Array<Place?> {
        return arrayOfNulls(size)
    }
    /**
     * Each read consumes the next value from the parcel's current position, so the sequence of
     * readInt and readString calls is the only thing tying values to fields.
     */
    override fun createFromParcel(parcel: Parcel): Place {
        val id = parcel.readInt()
        val naziv = parcel.readString()
        val nazivEn = parcel.readString()
        val alias = parcel.readString()
        val description = parcel.readString()
        val descriptionEn = parcel.readString()
        val category = parcel.readString()
        val categoryParent = parcel.readString()
        val categoryEn = parcel.readString()
        val categoryParentEn = parcel.readString()
        // The local is named catId but lands in the cat_id constructor slot purely by position.
        val catId = parcel.readString()
        val parentCatId = parcel.readInt()
        val coords = parcel.readString()
        val lat = parcel.readString()
        val lon = parcel.readString()
        val centar1 = parcel.readString()
        val centar2 = parcel.readString()
        val centar3 = parcel.readString()
        val centar4 = parcel.readString()
        val opSlika = parcel.readString()
        val opImgUrl = parcel.readString()
        val opImgUrl2 = parcel.readString()
        val opImgUrl3 = parcel.readString()
        val objectClassImg = parcel.readString()
        val telefon = parcel.readString()
        val mail = parcel.readString()
        val web = parcel.readString()
        val slika = parcel.readString()
        val slider = parcel.readString()
        val address = parcel.readString()
        val streetId = parcel.readString()
        val people = parcel.readString()
        val rating = parcel.readString()
        val categoryClass = parcel.readString()
        val vrsta = parcel.readString()
        val streetNumber = parcel.readString()
        val minZoom = parcel.readString()
        // Third readInt, matching writeInt(`package`) after minZoom in writeToParcel.
        val `package` = parcel.readInt()
        val showOnSearch = parcel.readString()
        val tags = parcel.readString()
        val tagsEn = parcel.readString()
        val workTime = parcel.readString()
        val sv = parcel.readString()
        // For non-null String properties the parcel must hold a non-null value at that position,
        // since !! throws NullPointerException otherwise; nullable ones are passed through as
        // read.
        return Place(
            id, naziv!!, nazivEn!!, alias!!, description!!, descriptionEn!!, category!!, categoryParent, categoryEn, categoryParentEn, catId!!, parentCatId,
            coords!!, lat!!, lon!!, centar1, centar2, centar3, centar4, opSlika, opImgUrl!!, opImgUrl2!!, opImgUrl3!!, objectClassImg!!,
            telefon!!, mail!!, web, slika, slider, address, streetId, people!!, rating,
            categoryClass, vrsta!!, streetNumber!!, minZoom!!, `package`, showOnSearch!!, tags!!, tagsEn!!, workTime, sv
        )
    }
}
