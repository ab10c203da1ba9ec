/*
 * Defines the slider table schema; createWith builds it with columns matching the Slider model's
 * four fields.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object SlidersTable: BaseTable() {
    override val NAME: String = "slider"

    override fun createWith(db: SQLiteDatabase) {
        // The true argument adds IF NOT EXISTS, so calling this on an existing table leaves it
        // untouched.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "object_id" to INTEGER,
                "image" to TEXT,
                "sort" to INTEGER)
    }
}
