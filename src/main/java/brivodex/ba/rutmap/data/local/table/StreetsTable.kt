/*
 * Defines the streets table schema; createWith builds it with an autoincrement integer id and
 * seven TEXT columns, municipality_id among them, stored as text rather than an integer.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase

import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object StreetsTable: BaseTable() {
    override val NAME: String = "streets"

    override fun createWith(db: SQLiteDatabase) {
        // The true flag adds IF NOT EXISTS, so a repeated call makes no change.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "full_name" to TEXT,
                "alias" to TEXT,
                "coords" to TEXT,
                "polilines" to TEXT,
                "municipality_id" to TEXT,
                "points" to TEXT)

    }
}
