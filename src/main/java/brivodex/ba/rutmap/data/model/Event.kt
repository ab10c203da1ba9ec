/*
 * Holds one event, with its place's and category's titles in both languages, and moves it between
 * Android components as a Parcelable. writeToParcel writes the nineteen fields in constructor
 * order, and Event$$AutoCreator reads them back with matching readInt and readString calls, so the
 * two lists must change together. CREATOR is the static field Android looks up to rebuild an
 * Event.
 */
package brivodex.ba.rutmap.data.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import io.mironov.smuggler.AutoParcelable

/**
 * Constructor order follows the events table's columns, so rowParser(::Event) reads a row.
 */
@SuppressLint("ParcelCreator")
data class Event(
    val id: Int,
    val objectTitle: String,
    val objectTitleEn: String,
    val title: String,
    val titleEn: String,
    val objectId: Int,
    val alias: String?,
    val aliasEn: String?,
    val details: String?,
    val detailsEn: String?,
    val mainPic: String,
    val bigimg: String?,
    val tel: String?,
    val eventTime: String,
    val catId: Int,
    val catTitle: String,
    val catTitleEn: String,
    val catClass: String?,
    val spec: Int
) : AutoParcelable {

    /**
     * Ints sit at positions 1, 6, 15 and 19. A mismatch with the reader's calls shifts every later
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(objectTitle)
        parcel.writeString(objectTitleEn)
        parcel.writeString(title)
        parcel.writeString(titleEn)
        parcel.writeInt(objectId)
        parcel.writeString(alias)
        parcel.writeString(aliasEn)
        parcel.writeString(details)
        parcel.writeString(detailsEn)
        parcel.writeString(mainPic)
        parcel.writeString(bigimg)
        parcel.writeString(tel)
        parcel.writeString(eventTime)
        parcel.writeInt(catId)
        parcel.writeString(catTitle)
        parcel.writeString(catTitleEn)
        parcel.writeString(catClass)
        parcel.writeInt(spec)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Event> = `Event$$AutoCreator`()
    }
}

/**
 * Reads an Event back in the order writeToParcel writes it.
 */
class `Event$$AutoCreator` : Parcelable.Creator<Event> {
    override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)

    /**
     * Non-null fields use !!, so a null at, say, mainPic or eventTime makes reading throw instead
     * of building an Event with a null there.
     */
    override fun createFromParcel(parcel: Parcel): Event = Event(
        parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readInt(),
        parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readInt()
    )
}
