/*
 * Holds one guided tour and moves it between Android components as a Parcelable. writeToParcel
 * writes the id and eleven strings in constructor order, and Guide$$AutoCreator reads them back in
 * that order, so both must change together. CREATOR is the static field Android looks up to
 * rebuild a Guide.
 */
package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable

/**
 * Constructor order follows the guides table's columns, so rowParser(::Guide) reads a row.
 */
@SuppressLint("ParcelCreator")
data class Guide(
    val id: Int,
    val tourname: String,
    val tournameEn: String,
    val alias: String,
    val description: String,
    val descriptionEn: String,
    val opSlika: String,
    val objects: String,
    val distanceFinal: String,
    val duration: String,
    val distance: String,
    val formlink: String
) : AutoParcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(tourname)
        parcel.writeString(tournameEn)
        parcel.writeString(alias)
        parcel.writeString(description)
        parcel.writeString(descriptionEn)
        parcel.writeString(opSlika)
        parcel.writeString(objects)
        parcel.writeString(distanceFinal)
        parcel.writeString(duration)
        parcel.writeString(distance)
        parcel.writeString(formlink)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Guide> = `Guide$$AutoCreator`()
    }
}

/**
 * Reads a Guide back in the order writeToParcel writes it.
 */
class `Guide$$AutoCreator` : Parcelable.Creator<Guide> {
    override fun newArray(size: Int): Array<Guide?> = arrayOfNulls(size)

    /**
     * Every string field is non-null, so each read ends in !!, and a null in the parcel at any of
     * them throws. The strings are positional, so swapping two writes would silently swap, say,
     * description and descriptionEn.
     */
    override fun createFromParcel(parcel: Parcel): Guide = Guide(
        parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!
    )
}
