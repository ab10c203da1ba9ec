/*
 * Holds one category row and moves it between Android components as a Parcelable. writeToParcel
 * writes the thirteen fields in constructor order, and Category$$AutoCreator reads them back in
 * the same order with matching int and string calls. A field that is added, removed or reordered
 * must therefore change in both places at once. CREATOR is the static field Android looks up to
 * rebuild a Category from a parcel.
 */
package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable

/**
 * Constructor order follows the categories table's columns, so rowParser(::Category) reads a row.
 */
@SuppressLint("ParcelCreator")
data class Category(
    val id: Int,
    val name: String,
    val parent_id: Int,
    val params: String?,
    val status: Int,
    val classname: String?,
    val html: String?,
    val alias: String?,
    val lang_del: Int,
    val nameLatin: String?,
    val nameEn: String,
    val nameLatinEn: String,
    val aliasEn: String
) : AutoParcelable {

    /**
     * Nullable strings are written as they are, since Parcel.writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(parent_id)
        parcel.writeString(params)
        parcel.writeInt(status)
        parcel.writeString(classname)
        parcel.writeString(html)
        parcel.writeString(alias)
        parcel.writeInt(lang_del)
        parcel.writeString(nameLatin)
        parcel.writeString(nameEn)
        parcel.writeString(nameLatinEn)
        parcel.writeString(aliasEn)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = `Category$$AutoCreator`()
    }
}

/**
 * Reads a Category back in the order writeToParcel writes it.
 */
class `Category$$AutoCreator` : Parcelable.Creator<Category> {
    override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)

    /**
     * Fields are read in write order. The !! on name and on the three English fields throws if the
     * parcel holds null at that slot.
     */
    override fun createFromParcel(parcel: Parcel): Category = Category(
        parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString(), parcel.readInt(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(),
        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
    )
}
