/*
 * Defines the "guides" table, holding names and descriptions in two language variants with text
 * fields for objects, distance, duration and a form link.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object GuidesTable : BaseTable() {

    override val NAME: String = "guides"

    override fun createWith(db: SQLiteDatabase) {
        // distance, distanceFinal and duration are TEXT, so sorting on them in SQL is textual:
        // "12" sorts before "9". The objects column is a single text value per guide, not a
        // separate linking table.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "tourname" to TEXT,
                "tournameEn" to TEXT,
                "alias" to TEXT,
                "description" to TEXT,
                "descriptionEn" to TEXT,
                "opSlika" to TEXT,
                "objects" to TEXT,
                "distanceFinal" to TEXT,
                "duration" to TEXT,
                "distance" to TEXT,
                "formlink" to TEXT)
    }

}
