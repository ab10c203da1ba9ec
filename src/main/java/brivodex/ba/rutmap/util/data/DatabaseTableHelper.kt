/*
 * Resets the local SQLite tables and fills them again: clearDatabase drops and then recreates each
 * table in turn, and insertData adds rows to seven of them using the given Context. A caller runs
 * clearDatabase before insertData, because clearing afterwards would drop the rows that insertData
 * just added.
 */
package brivodex.ba.rutmap.util.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import brivodex.ba.rutmap.data.local.table.AdsTable
import brivodex.ba.rutmap.data.local.table.BookmarksTable
import brivodex.ba.rutmap.data.local.table.CategoriesTable
import brivodex.ba.rutmap.data.local.table.EventCategoriesTable
import brivodex.ba.rutmap.data.local.table.EventsTable
import brivodex.ba.rutmap.data.local.table.GuidesTable
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.local.table.SlidersTable
import brivodex.ba.rutmap.data.local.table.StreetsTable

/**
 * Each table is dropped and recreated back to back, so bookmarks are wiped along with every other
 * table.
 */
fun SQLiteDatabase.clearDatabase() {
    this.run {

        EventsTable.dropWith(db = this)
        EventsTable.createWith(db = this)

        CategoriesTable.dropWith(db = this)
        CategoriesTable.createWith(db = this)

        EventCategoriesTable.dropWith(db = this)
        EventCategoriesTable.createWith(db = this)

        SlidersTable.dropWith(db = this)
        SlidersTable.createWith(db = this)

        GuidesTable.dropWith(db = this)
        GuidesTable.createWith(db = this)

        StreetsTable.dropWith(db = this)
        StreetsTable.createWith(db = this)

        PlacesTable.dropWith(db = this)
        PlacesTable.createWith(db = this)

        BookmarksTable.dropWith(db = this)
        BookmarksTable.createWith(db = this)

        AdsTable.dropWith(db = this)
        AdsTable.createWith(db = this)

    }
}

/**
 * Events and bookmarks get no rows here.
 */
fun SQLiteDatabase.insertData(ctx: Context) {
    this.run {

        insertCategories(ctx = ctx)
        insertEventCategories(ctx = ctx)
        insertPlaces(ctx = ctx)
        insertGuides(ctx = ctx)
        insertSliders(ctx = ctx)
        insertStreets(ctx = ctx)
        insertAds(ctx = ctx)
    }
}
