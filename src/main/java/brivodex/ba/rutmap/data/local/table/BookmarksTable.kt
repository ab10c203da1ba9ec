/*
 * Defines the "bookmarks" table, holding an id and a type text per row.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object BookmarksTable : BaseTable() {

    override val NAME: String = "bookmarks"

    override fun createWith(db: SQLiteDatabase) {
        // id is the primary key without AUTOINCREMENT, so each id can appear once, and inserting
        // an existing id hits a constraint conflict.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY,
                "type" to TEXT)
    }

}
