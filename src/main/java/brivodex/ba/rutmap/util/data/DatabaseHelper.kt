/*
 * Local data access for the app's SQLite database, written as extension functions built on Anko's
 * query helpers. The DataManager readers each open the database through ctx.database.use, run one
 * select, and turn rows into models either with rowParser, with StreetsParser or by walking the
 * cursor with retrievePlace. The SQLiteDatabase insert functions seed the categories, event
 * categories, sliders, ads, streets, guides and places tables from string resources or JSON
 * assets, which the readers later query. Results are assigned to a local variable inside the exec
 * block because the cursor is only read there. The bookmark functions read and write the bookmarks
 * table by id.
 */
package brivodex.ba.rutmap.util.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.rowParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.AdsTable
import brivodex.ba.rutmap.data.local.table.BookmarksTable
import brivodex.ba.rutmap.data.local.table.CategoriesTable
import brivodex.ba.rutmap.data.local.table.EventCategoriesTable
import brivodex.ba.rutmap.data.local.table.EventsTable
import brivodex.ba.rutmap.data.local.table.GuidesTable
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.local.table.SlidersTable
import brivodex.ba.rutmap.data.local.table.StreetsTable
import brivodex.ba.rutmap.data.model.Bookmark
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.EventCategory
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Slider
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.model.StreetBuilding
import brivodex.ba.rutmap.data.remote.GuidesResponse
import brivodex.ba.rutmap.data.remote.PlacesResponse
import brivodex.ba.rutmap.data.remote.StreetsResponse
import brivodex.ba.rutmap.util.data.model.createCategoriesQuery
import brivodex.ba.rutmap.util.data.model.createChildQuery
import brivodex.ba.rutmap.util.data.model.createPlacesQuery
import brivodex.ba.rutmap.util.data.model.isParent

// Events

fun DataManager.loadLocalEvents(): List<Event> {
    // Starts empty so that, if exec's block never assigns, the caller gets an empty list rather
    // than null.
    var result = emptyList<Event>()
    ctx.database.use {
        // Rows come back in ascending eventTime order, the default direction of orderBy.
        select(EventsTable.NAME)
                .orderBy("eventTime")
                .exec {
                    result = parseList(rowParser(::Event))
                }
    }
    return result
}

/**
 * Returns events whose title or titleEn contains input anywhere, because input is wrapped in %
 * wildcards.
 */
fun DataManager.searchLocalEvents(input: String): List<Event> {
    var result = emptyList<Event>()

    ctx.database.use {

        // The two ? placeholders are bound to the same wrapped input, so user text is passed as
        // arguments and not spliced into the SQL.
        select(EventsTable.NAME)
                .whereSimple("UPPER(title) LIKE ?" +
                        "  OR UPPER(titleEn) LIKE ?", "%$input%", "%$input%")
                .exec {
                    result = parseList(rowParser(::Event))
                }
    }

    return result
}


// Categories

fun DataManager.loadLocalCategories(placeList: List<Place>? = null): List<Category> {
    var result = emptyList<Category>()

    ctx.database.use {

        // The builder is changed in place by where and orderBy below, so the val never needs
        // reassigning.
        val query = select(CategoriesTable.NAME)

        // Without a place list, all categories are returned.
        placeList?.let {
            // With a list, the where clause from createCategoriesQuery limits which categories are
            // read.
            query
                    .where(createCategoriesQuery(placeList))
        }

        // Sorting by parent_id first keeps each parent's children together, ordered by name within
        // that group.
        query.orderBy("parent_id, name")
        query.exec {
            result = parseList(rowParser(::Category))
        }

    }

    return result
}


//**
// Loads local event category
// */
fun DataManager.loadLocalEventCategory(id: Int): EventCategory? {
    var result: EventCategory? = null

    ctx.database.use {
        // The id is an Int, so the interpolated clause is always a plain number comparison.
        select(EventCategoriesTable.NAME)
                .where("id = $id")
                .exec {
                    // parseOpt gives null when no event category has this id.
                    result = parseOpt(rowParser(::EventCategory))
                }
    }

    return result
}


//**
// Loads local place category
// */
fun DataManager.loadLocalPlaceCategory(id: String): Category {
    // A place's id may hold several category ids joined by ';'. Only the first is looked up, e.g.
    // "12;7" reads category 12.
    var result: Category? = null

    ctx.database.use {
        select(CategoriesTable.NAME)
                .where("id = ${id.split(";")[0]}")
                .exec {
                    // When no row matches, createEmptyCategory supplies the value, so exec always
                    // leaves result non-null.
                    result = parseOpt(rowParser(::Category)) ?: createEmptyCategory()
                }
    }

    // Non-null here as long as exec's block ran, because the elvis above always assigns a value.
    return result!!
}


//**
// Loads local slides.
// */
fun DataManager.loadLocalSlider(id: Int): Slider {
    var result: Slider? = null

    ctx.database.use {

        // Anko replaces {id} with the paired value, and limit(1) keeps only the first slider for
        // that object.
        select(SlidersTable.NAME)
                .where("object_id = {id}", "id" to id)
                .limit(1)
                .exec {
                    // A missing slider becomes Slider(0, 0, "", 0) instead of null, so callers
                    // always get an object.
                    result = parseOpt(rowParser(::Slider)) ?: Slider(0, 0, "", 0)
                }
    }

    return result!!
}


// Streets

fun DataManager.loadLocalStreets(): List<Street> {
    var result = emptyList<Street>()

    ctx.database.use {

        select(StreetsTable.NAME).exec {
            // A SQLiteException while parsing is printed and swallowed, leaving result as the
            // empty list.
            try {
                // The anonymous TypeToken subclass keeps List<StreetBuilding> at runtime, so Gson builds
                // StreetBuilding elements and not generic maps.
                val buildingsType = object : TypeToken<List<StreetBuilding>>() {}.type
                // Passes true as the third argument, as searchLocalStreets does and
                // loadLocalStreet does not.
                result = parseList(StreetsParser(buildingsType, Gson(), true))
            } catch (e: SQLiteException) {
                e.printStackTrace()
            }
        }
    }

    return result
}

/**
 * Same wildcard matching as the other searches, applied to name and full_name with one bound
 * argument each.
 */
fun DataManager.searchLocalStreets(input: String): List<Street> {
    var result = emptyList<Street>()

    ctx.database.use {

        select(StreetsTable.NAME)
                .whereSimple("UPPER(name) LIKE ?" +
                        " OR UPPER(full_name) LIKE ?", "%$input%", "%$input%")
                .exec {
                    val buildingsType = object : TypeToken<List<StreetBuilding>>() {}.type
                    result = parseList(StreetsParser(buildingsType, Gson(), true))
                }
    }

    return result
}


//**
//  Load local places
// */
fun DataManager.loadLocalPlaces(ids: List<Int>): List<Place> {
    // Rows are added in cursor order, and nothing is added when the query matches no ids.
    val result = ArrayList<Place>()

    ctx.database.use {

        val query = select(PlacesTable.NAME)
        query.where(createPlacesQuery(ids))
        query.exec {

            // moveToFirst returns false on an empty cursor, so the do-while body is skipped and
            // the list stays empty.
            if (moveToFirst()) {

                do {
                    result.add(retrievePlace())

                } while (moveToNext())
            }
        }
    }

    return result
}


//**
//  Load local places
// */
fun DataManager.loadLocalPlaces(category: Category? = null, onlyPremium: Boolean, onlyRecommended: Boolean = false, isAd: Boolean = false): List<Place> {
    // Rows from the query, before the multi-category filter below.
    val result = ArrayList<Place>()
    // Category ids a multi-category place must share to be kept. It stays empty when no category
    // is given.
    val allCategories = ArrayList<Int>()

    ctx.database.use {

        var query = select(PlacesTable.NAME)

        // The clause is built as text in pieces and later wrapped in parentheses. An empty string
        // means no where clause, so every row is read.
        var whereQuery = ""

        category?.let {

            // A parent category matches places in any of its direct children, so the children's
            // ids become the filter set.
            if (category.isParent()) {
                val childCategory = getChildren(category)
                allCategories.addAll(childCategory.map { it.id })
                whereQuery = createChildQuery(childCategory)
            } else {
                allCategories.add(category.id)
                // For a leaf category, SQL also returns every multi-category place (any cat_id
                // containing ';'). The Kotlin filter below then keeps only those whose ids
                // intersect allCategories. The parentheses keep a package condition below
                // applying to both.
                whereQuery = "(cat_id = ${category.id} OR cat_id Like '%;%')"
            }

            // Joins the category clause to the package clause appended next.
            if (onlyPremium) whereQuery += " AND"

        }

        // Example with no category and onlyPremium true: whereQuery becomes " package > 1", sent
        // as "( package > 1)".
        if (onlyPremium && !isAd) whereQuery += " package > 1"

        // onlyRecommended raises the threshold from package > 1 to package > 2. Example: "(cat_id =
        // 4 OR cat_id Like '%;%') AND package > 1" becomes "... package > 2". Without the premium
        // clause, " package > 2" is appended instead, after " AND" when a category clause
        // precedes it.
        if (onlyRecommended) {
            // If we are already querying Premium objects, replace the '1' with '2'
            if (whereQuery.contains("package > 1"))
                whereQuery = whereQuery.replace("package > 1", "package > 2")
            else if (category != null && !onlyPremium)
                whereQuery = "$whereQuery AND package > 2"
            else
                whereQuery = "$whereQuery package > 2"
        }


        // We are using another Table for Ads and there is no need to check for other categories
        if (isAd) query = select(AdsTable.NAME)

        // Wrapping the whole clause keeps any OR inside it grouped when Anko places it in the
        // query.
        if (whereQuery.isNotEmpty()) query.where("($whereQuery)")

        try {

            // Ordering uses nazivEn, whether the query reads places or ads.
            query.orderBy("nazivEn")
            query.exec {

                if (moveToFirst()) {

                    do {

                        result.add(retrievePlace())

                    } while (moveToNext())
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and the rows read so far are kept, so the caller may get a
            // partial or empty list.
            e.printStackTrace()
        }
    }

    // Places with a single category, plus places with multiple categories that match allCategories.
    val newResult = ArrayList<Place>()

    // This list will get every place with multiple categories
    val multiCategoryPlaces = ArrayList<Place>()

    // Once we have allCategories to check against, filter out places that has no intersection with them and
    // leave every place with only one Category (simple Category)
    if (!isAd) {
        // This splits the rows. Single-category places pass straight through, and multi-category
        // ones go to multiCategoryPlaces for the intersection check. With no category given,
        // allCategories is empty, so multi-category places are never returned.
        val filteredResult = result.filter {

            // Returning false removes multi-category places from filteredResult. They are kept
            // aside and may be added back after the intersection check.
            var flag = true

            if (it.cat_id.contains(";")) {
                multiCategoryPlaces.add(it)
                flag = false
            }

            flag

        }

        // Single-category places go first in SQL order. Matching multi-category ones are appended
        // after them, so the final list is not fully sorted by nazivEn.
        newResult.addAll(filteredResult)

        multiCategoryPlaces.forEach {
            // Example: "4; 9" becomes "4;9" and then [4, 9]. A segment that is not a number makes
            // toInt throw, and that is not caught here.
            val placeCategoryIds = it.cat_id.replace(" ", "").split(";").map { it.toInt() }
            // With allCategories [4], a place "4;9" is kept and "5;9" is dropped.
            if (allCategories.intersect(placeCategoryIds).isNotEmpty())
                newResult.add(it)
        }

        // distinct compares with Place.equals and keeps the first occurrence of each.
        return newResult.distinct()
    }

    // Ads skip the category filter and come back exactly as the query returned them.
    return result
}

fun DataManager.loadLocalGuidePlaces(guide: Guide): List<Place> {
    val result = ArrayList<Place>()
    ctx.database.use {

        val query = select(PlacesTable.NAME)
        // Guide objects is a ';' list of place ids, e.g. "12; 15;20" gives [12, 15, 20]. An empty
        // string splits to [""], whose toInt throws NumberFormatException.
        query.where(createPlacesQuery(guide.objects.replace(" ", "").split(";").map { it.toInt() }.toList()))
        query.exec {

            if (moveToFirst()) {

                do {

                    result.add(retrievePlace())

                } while (moveToNext())
            }
        }
    }

    return result
}


/**
 * Matches input anywhere in the local and English names and tags, with one bound argument for each
 * of the four placeholders.
 */
fun DataManager.searchLocalPlaces(input: String): List<Place> {
    val result = ArrayList<Place>()

    ctx.database.use {

        val query = select(PlacesTable.NAME)
        // Sorting by package in descending order puts places with higher package values first.
        query
                .whereSimple("UPPER(naziv) LIKE ?" +
                        " OR UPPER(nazivEn) LIKE ?" +
                        " OR UPPER(tags) LIKE ?" +
                        " OR UPPER(tagsEn) LIKE ?", "%$input%", "%$input%", "%$input%", "%$input%")
                .orderBy("package", SqlOrderDirection.DESC)
                .exec {

                    if (moveToFirst()) {

                        do {
                            // Inside a Kotlin do-while, continue jumps to the moveToNext()
                            // condition, so skipping a row still moves the cursor forward.
                            val place = retrievePlace()
                            /* Skip the record named NULA */
                            if (place.naziv == "NULA") continue

                            result.add(place)

                        } while (moveToNext())
                    }
                }
    }

    return result
}

/**
 * Returns the place with this id, or an empty place if querying or reading the row throws.
 */
fun DataManager.loadLocalPlace(id: Int): Place? {
    var result: Place? = null

    ctx.database.use {

        try {
            select(PlacesTable.NAME)
                    .where("id = $id")
                    .exec {
                        // The row is read right after moveToFirst. Any exception from this or from
                        // retrievePlace falls to the catch below.
                        moveToFirst()
                        result = retrievePlace()
                    }
        } catch (e: Exception) {
            /* On failure, return an empty place instead of crashing */
            result = createEmptyPlace()
            e.printStackTrace()
        }
    }

    return result
}

/**
 * name is bound to LIKE with no wildcards added, so it matches whole names unless the caller's
 * string contains % or _.
 */
fun DataManager.loadLocalPlace(name: String): Place? {
    var result: Place? = null

    ctx.database.use {

        select(PlacesTable.NAME)
                .whereSimple("naziv LIKE ?", name)
                .exec {

                    // Only the first matching row is used. With no match an empty place is
                    // returned, so this overload does not return null after exec runs.
                    if (moveToFirst()) {

                        result = retrievePlace()
                    } else {
                        result = createEmptyPlace()
                    }
                }
    }

    return result
}


/**
 * parseOpt gives null when no event has this id.
 */
fun DataManager.loadLocalEvent(id: Int): Event? {
    var result: Event? = null

    ctx.database.use {

        select(EventsTable.NAME)
                .where("id = $id")
                .exec {
                    result = parseOpt(rowParser(::Event))
                }
    }

    return result
}


/**
 * The Double is compared as quoted text, e.g. 44.5 gives "lat = '44.5'". The first matching row is
 * used, or an empty place if none match.
 */
fun DataManager.loadLocalPlace(lat: Double): Place? {
    var result: Place? = null

    ctx.database.use {

        select(PlacesTable.NAME)
                .where("lat = '$lat'")
                .exec {

                    if (moveToFirst()) {

                        result = retrievePlace()
                    } else {
                        result = createEmptyPlace()
                    }
                }
    }

    return result
}


fun DataManager.loadLocalStreet(id: Int): Street? {
    var result: Street? = null

    ctx.database.use {

        select(StreetsTable.NAME)
                .where("id = $id")
                .exec {
                    val buildingsType = object : TypeToken<List<StreetBuilding>>() {}.type
                    // A missing street becomes createEmptyStreet(), so callers get a street object
                    // and not null.
                    result = parseOpt(StreetsParser(buildingsType, Gson()))
                            ?: createEmptyStreet()
                }
    }

    return result
}


/**
 * Returns null when no guide has this id.
 */
fun DataManager.loadGuide(id: Int): Guide? {
    var result: Guide? = null

    ctx.database.use {
        select(GuidesTable.NAME)
                .where("id = $id")
                .exec {
                    result = parseOpt(rowParser(::Guide))
                }
    }

    return result
}

/**
 * Unlike loadLocalPlaceCategory, this takes a single Int id and returns null when it is not found.
 */
fun DataManager.loadLocalCategory(id: Int): Category? {
    var result: Category? = null

    ctx.database.use {
        select(CategoriesTable.NAME)
                .where("id = $id")
                .exec {
                    result = parseOpt(rowParser(::Category))
                }
    }

    return result
}

/**
 * Returns every guide, in no set order.
 */
fun DataManager.loadLocalGuides(): List<Guide> {
    var result: List<Guide> = ArrayList()

    ctx.database.use {
        select(GuidesTable.NAME)
                .exec {
                    result = parseList(rowParser(::Guide))
                }
    }

    return result
}

/**
 * Reads only direct children, where parent_id equals the category's id. Grandchildren are not
 * included.
 */
private fun DataManager.getChildren(category: Category): List<Category> {
    var result = emptyList<Category>()

    ctx.database.use {
        select(CategoriesTable.NAME)
                .where("parent_id = ${category.id}")
                .exec {
                    result = parseList(rowParser(::Category))
                }
    }

    return result
}


// Inserting

fun SQLiteDatabase.insertCategories(ctx: Context) {
    // The SQL text lives in a string resource and runs as-is through execSQL.
    // insertEventCategories and insertSliders below follow the same pattern.
    val command = ctx.getString(R.string.insert_categories)
    execSQL(command)
}

fun SQLiteDatabase.insertEventCategories(ctx: Context) {
    val command = ctx.getString(R.string.insert_event_categories)
    execSQL(command)
}

fun SQLiteDatabase.insertSliders(ctx: Context) {
    val command = ctx.getString(R.string.insert_sliders)
    execSQL(command)
}

/**
 * Seeds the ads table from the bundled JSON asset. It has the same columns as insertPlaces, so the
 * place readers and loadLocalPlaces with isAd can read either table.
 */
fun SQLiteDatabase.insertAds(ctx: Context) {

    // Returns null if the asset cannot be read. That null then goes into StringReader below.
    val json = ctx.loadJSONFromAsset("toptesanj.json")
    val reader = JsonReader(StringReader(json))
    // Lenient mode lets JsonReader accept relaxed JSON syntax that strict parsing would reject.
    reader.isLenient = true

    val response = Gson().fromJson<PlacesResponse>(reader, PlacesResponse::class.java)
    val placeList = response.data

    // Anko's transaction marks success only if the block finishes, so an exception in any insert
    // rolls back every row from this asset.
    transaction {
        for (place in placeList) {

            // Each entry writes every Place field to the column of the same name, with package
            // quoted because it is a Kotlin keyword.
            insert(
                    AdsTable.NAME,
                    "id" to place.id,
                    "naziv" to place.naziv,
                    "nazivEn" to place.nazivEn,
                    "alias" to place.alias,
                    "description" to place.description,
                    "descriptionEn" to place.descriptionEn,
                    "category" to place.category,
                    "categoryParent" to place.categoryParent,
                    "categoryEn" to place.categoryEn,
                    "categoryParentEn" to place.categoryParentEn,
                    "cat_id" to place.cat_id,
                    "parentCatId" to place.parentCatId,
                    "coords" to place.coords,
                    "lat" to place.lat,
                    "lon" to place.lon,
                    "centar1" to place.centar1,
                    "centar2" to place.centar2,
                    "centar3" to place.centar3,
                    "centar4" to place.centar4,
                    "opSlika" to place.opSlika,
                    "opImgUrl" to place.opImgUrl,
                    "opImgUrl2" to place.opImgUrl2,
                    "opImgUrl3" to place.opImgUrl3,
                    "objectClassImg" to place.objectClassImg,
                    "telefon" to place.telefon,
                    "mail" to place.mail,
                    "web" to place.web,
                    "slika" to place.slika,
                    "slider" to place.slider,
                    "address" to place.address,
                    "street_id" to place.street_id,
                    "people" to place.people,
                    "rating" to place.rating,
                    "categoryClass" to place.categoryClass,
                    "vrsta" to place.vrsta,
                    "streetNumber" to place.streetNumber,
                    "minZoom" to place.minZoom,
                    "package" to place.`package`,
                    "showOnSearch" to place.showOnSearch,
                    "tags" to place.tags,
                    "tagsEn" to place.tagsEn,
                    "workTime" to place.workTime,
                    "sv" to place.sv
            )
        }
    }
}

/**
 * Street points are nested objects, so they are stored as one JSON string column.
 */
fun SQLiteDatabase.insertStreets(ctx: Context) {

    val json = ctx.loadJSONFromAsset("streetstesanj.json")
    val reader = JsonReader(StringReader(json))
    reader.isLenient = true

    val response = Gson().fromJson<StreetsResponse>(reader, StreetsResponse::class.java)
    val streetList = response.data

    transaction {
        for (street in streetList) {

            // points is written with Gson.toJson. The street readers above pass StreetsParser a
            // Gson and a List<StreetBuilding> type.
            insert(
                    StreetsTable.NAME,
                    "id" to street.id,
                    "name" to street.name,
                    "full_name" to street.full_name,
                    "alias" to street.alias,
                    "coords" to street.coords,
                    "polilines" to street.polilines,
                    "municipality_id" to street.municipality_id,
                    "points" to Gson().toJson(street.points)
            )
        }
    }
}

/**
 * Seeds guides from the bundled asset inside one transaction, like the other asset loaders.
 */
fun SQLiteDatabase.insertGuides(ctx: Context) {

    val json = ctx.loadJSONFromAsset("turetesanj.json")
    val reader = JsonReader(StringReader(json))
    reader.isLenient = true

    val response = Gson().fromJson<GuidesResponse>(reader, GuidesResponse::class.java)
    val guidesList = response.data

    transaction {
        for (guide in guidesList) {

            // Spaces are removed from objects and distance before storing, e.g. "12; 15" is stored
            // as "12;15".
            insert(
                    GuidesTable.NAME,
                    "id" to guide.id,
                    "tourname" to guide.tourname,
                    "tournameEn" to guide.tournameEn,
                    "alias" to guide.alias,
                    "description" to guide.description,
                    "descriptionEn" to guide.descriptionEn,
                    "opSlika" to guide.opSlika,
                    "objects" to guide.objects.replace(" ", ""),
                    "distanceFinal" to guide.distanceFinal,
                    "duration" to guide.duration,
                    "distance" to guide.distance.replace(" ", ""),
                    "formlink" to guide.formlink
            )
        }
    }
}

/**
 * Fills the places table that the place readers query. It uses the same mapping as insertAds, only
 * with a different asset and table.
 */
fun SQLiteDatabase.insertPlaces(ctx: Context) {

    val json = ctx.loadJSONFromAsset("poitesanj.json")
    val reader = JsonReader(StringReader(json))
    reader.isLenient = true

    val response = Gson().fromJson<PlacesResponse>(reader, PlacesResponse::class.java)
    val placeList = response.data

    transaction {
        for (place in placeList) {

                insert(
                        PlacesTable.NAME,
                        "id" to place.id,
                        "naziv" to place.naziv,
                        "nazivEn" to place.nazivEn,
                        "alias" to place.alias,
                        "description" to place.description,
                        "descriptionEn" to place.descriptionEn,
                        "category" to place.category,
                        "categoryParent" to place.categoryParent,
                        "categoryEn" to place.categoryEn,
                        "categoryParentEn" to place.categoryParentEn,
                        "cat_id" to place.cat_id,
                        "parentCatId" to place.parentCatId,
                        "coords" to place.coords,
                        "lat" to place.lat,
                        "lon" to place.lon,
                        "centar1" to place.centar1,
                        "centar2" to place.centar2,
                        "centar3" to place.centar3,
                        "centar4" to place.centar4,
                        "opSlika" to place.opSlika,
                        "opImgUrl" to place.opImgUrl,
                        "opImgUrl2" to place.opImgUrl2,
                        "opImgUrl3" to place.opImgUrl3,
                        "objectClassImg" to place.objectClassImg,
                        "telefon" to place.telefon,
                        "mail" to place.mail,
                        "web" to place.web,
                        "slika" to place.slika,
                        "slider" to place.slider,
                        "address" to place.address,
                        "street_id" to place.street_id,
                        "people" to place.people,
                        "rating" to place.rating,
                        "categoryClass" to place.categoryClass,
                        "vrsta" to place.vrsta,
                        "streetNumber" to place.streetNumber,
                        "minZoom" to place.minZoom,
                        "package" to place.`package`,
                        "showOnSearch" to place.showOnSearch,
                        "tags" to place.tags,
                        "tagsEn" to place.tagsEn,
                        "workTime" to place.workTime,
                        "sv" to place.sv
                )
        }
    }
}

/**
 * Reads the whole asset into a UTF-8 string sized from available(). Returns null if opening or
 * reading throws IOException.
 */
fun Context.loadJSONFromAsset(fileName: String): String? {
    var json: String? = null
    try {

        val inputStream = assets.open(fileName)

        val size = inputStream.available()

        val buffer = ByteArray(size)

        inputStream.read(buffer)

        inputStream.close()

        json = String(buffer, Charsets.UTF_8)


    } catch (ex: IOException) {
        // The exception is only printed, and json stays null.
        ex.printStackTrace()
    }

    return json
}


// Bookmarks

fun DataManager.isLocalBookmarked(objectId: Int): Boolean {
    // Returns true only when exactly one bookmark row has this id.
    var result = false

    ctx.database.use {

        select(BookmarksTable.NAME)
                .where("id = $objectId")
                .exec {
                    // count is the number of rows matched by the select.
                    result = count == 1
                }
    }

    return result
}

/**
 * Adds a row with the bookmark's id and type. SQLiteDatabase.insert returns -1 instead of throwing
 * when a row cannot be inserted, and that result is ignored here.
 */
fun DataManager.saveLocalBookmark(bookmark: Bookmark) {

    ctx.database.use {

        insert(
                BookmarksTable.NAME,
                "id" to bookmark.id,
                "type" to bookmark.type
        )
    }
}

/**
 * Removes every bookmark row with this id. The id is inlined in the clause, so no selection
 * arguments are passed.
 */
fun DataManager.deleteLocalBookmark(bookmark: Bookmark) {

    ctx.database.use {
        delete(BookmarksTable.NAME, "id = ${bookmark.id}", null)
    }
}

/**
 * Returns all stored bookmarks, with no ORDER BY.
 */
fun DataManager.loadLocalBookmarks(): List<Bookmark> {
    var result = emptyList<Bookmark>()

    ctx.database.use {
        select(BookmarksTable.NAME)
                .exec {
                    result = parseList(rowParser(::Bookmark))
                }
    }

    return result
}
