package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable

/**
 * One house number of a street, as stored in the street's points JSON.
 */
@SuppressLint("ParcelCreator")
data class StreetBuilding(
    val lat: String,
    val lng: String,
    val streetnumber: String,
    val street: String
) : AutoParcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(streetnumber)
        parcel.writeString(street)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreetBuilding> = `StreetBuilding$$AutoCreator`()
    }
}

/**
 * Reads a StreetBuilding back in the order writeToParcel writes it.
 */
class `StreetBuilding$$AutoCreator` : Parcelable.Creator<StreetBuilding> {
    override fun newArray(size: Int): Array<StreetBuilding?> = arrayOfNulls(size)

    override fun createFromParcel(parcel: Parcel): StreetBuilding =
        StreetBuilding(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
}
