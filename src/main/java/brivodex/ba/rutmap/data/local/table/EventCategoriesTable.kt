/*
 * Defines the event category table, which has a text title, class and English title keyed by an
 * auto-incremented id.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object EventCategoriesTable : BaseTable() {

    /**
     * The SQL name is categories_events, not the object's name, so raw queries must use this
     * string.
     */
    override val NAME: String = "categories_events"

    override fun createWith(db: SQLiteDatabase) {
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "title" to TEXT,
                "class" to TEXT,
                "titleEn" to TEXT
            )
    }

}
