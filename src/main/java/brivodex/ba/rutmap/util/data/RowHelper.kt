/*
 * Turns the cursor's current row into a Place by looking up each column by name. Also builds empty
 * Place, Category and Street values with zero ids for lookups that find nothing.
 */
package brivodex.ba.rutmap.util.data

import android.database.Cursor
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.remote.BuildingsResponse

/**
 * Reads the cursor's current row of the objects or ads table into a Place, by column name.
 */
fun Cursor.retrievePlace(): Place {
    // getColumnIndexOrThrow throws IllegalArgumentException when a named column is missing, so a
    // query that leaves one out fails here.
    fun text(column: String) = getString(getColumnIndexOrThrow(column))
    fun number(column: String) = getInt(getColumnIndexOrThrow(column))
    // Arguments are positional and must follow the Place constructor; only id, parentCatId and
    // package are read as ints.
    return Place(
        number("id"), text("naziv"), text("nazivEn"), text("alias"), text("description"), text("descriptionEn"),
        text("category"), text("categoryParent"), text("categoryEn"), text("categoryParentEn"), text("cat_id"),
        number("parentCatId"), text("coords"), text("lat"), text("lon"), text("centar1"), text("centar2"),
        text("centar3"), text("centar4"), text("opSlika"), text("opImgUrl"), text("opImgUrl2"), text("opImgUrl3"),
        text("objectClassImg"), text("telefon"), text("mail"), text("web"), text("slika"), text("slider"),
        text("address"), text("street_id"), text("people"), text("rating"), text("categoryClass"), text("vrsta"),
        text("streetNumber"), text("minZoom"), number("package"), text("showOnSearch"), text("tags"),
        text("tagsEn"), text("workTime"), text("sv")
    )
}

/**
 * Placeholders returned when a lookup finds no row.
 */
fun createEmptyPlace() = Place(
    0, "", "", "", "", "", "", null, null, null, "", 0, "", "", "", null, null, null, null, null, "", "", "", "",
    "", "", null, null, null, null, null, "", null, null, "", "", "0", 0, "", "", "", null, null
)

fun createEmptyCategory() = Category(0, "", 0, null, 1, null, null, null, 1, null, "", "", "")

/**
 * points gets a BuildingsResponse built from an empty list, since the field is non-null.
 */
fun createEmptyStreet() = Street(0, "", "", "", "", "", null, BuildingsResponse(emptyList()))
