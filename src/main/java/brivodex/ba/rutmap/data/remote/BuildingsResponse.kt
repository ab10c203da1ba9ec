/*
 * Parcelable list of StreetBuilding that writes itself by hand and reads back through
 * BuildingsResponseAutoCreator, so the two must keep one field order.
 */
package brivodex.ba.rutmap.data.remote

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import io.mironov.smuggler.AutoParcelable

import brivodex.ba.rutmap.data.model.StreetBuilding

@SuppressLint("ParcelCreator")
data class BuildingsResponse(val ulice: List<StreetBuilding>) : AutoParcelable {

    /**
     * Writes what BuildingsResponseAutoCreator reads: a presence flag, the size, then each building.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This flag is always 1, so the creator's null branch never runs for parcels written here.
        parcel.writeInt(1)
        parcel.writeInt(ulice.size)
        ulice.forEach { parcel.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuildingsResponse> = BuildingsResponseAutoCreator()
    }
}
