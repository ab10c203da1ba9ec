/*
 * Holds one street with its buildings and moves it between components as a Parcelable.
 * writeToParcel writes the id, six strings and then points as a nested Parcelable, and
 * Street$$AutoCreator reads them back in the same order.
 */
package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable
import brivodex.ba.rutmap.data.remote.BuildingsResponse

/**
 * Constructor order follows the streets table's columns; points holds the street's buildings.
 */
@SuppressLint("ParcelCreator")
data class Street(
    val id: Int,
    val name: String,
    val full_name: String,
    val alias: String,
    val coords: String,
    val polilines: String,
    val municipality_id: String?,
    val points: BuildingsResponse
) : AutoParcelable {

    /**
     * writeParcelable records the class name before the contents, which is why the reader must
     * pass a class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(full_name)
        parcel.writeString(alias)
        parcel.writeString(coords)
        parcel.writeString(polilines)
        parcel.writeString(municipality_id)
        parcel.writeParcelable(points, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Street> = `Street$$AutoCreator`()
    }
}

/**
 * Reads a Street back in the order writeToParcel writes it.
 */
class `Street$$AutoCreator` : Parcelable.Creator<Street> {
    override fun newArray(size: Int): Array<Street?> = arrayOfNulls(size)

    /**
     * The class loader lets readParcelable find BuildingsResponse. The !! throws if no points were
     * written.
     */
    override fun createFromParcel(parcel: Parcel): Street = Street(
        parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString(),
        parcel.readParcelable<BuildingsResponse>(BuildingsResponse::class.java.classLoader)!!
    )
}
