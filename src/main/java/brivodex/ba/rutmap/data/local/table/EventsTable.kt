/*
 * Defines the "events" table, storing titles and details in two language variants plus links to an
 * object and a category by id.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object EventsTable : BaseTable() {

    override val NAME: String = "events"

    override fun createWith(db: SQLiteDatabase) {
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "objectTitle" to TEXT,
                "objectTitleEn" to TEXT,
                "title" to TEXT,
                "titleEn" to TEXT,
                "objectId" to INTEGER,
                "alias" to TEXT,
                "aliasEn" to TEXT,
                "details" to TEXT,
                "detailsEn" to TEXT,
                "mainPic" to TEXT + DEFAULT("'/look/events/DesavanjaDefault.jpg'"),
                "bigimg" to TEXT,
                "tel" to TEXT,
                "eventTime" to TEXT,
                "catId" to INTEGER,
                "catTitle" to TEXT,
                "catTitleEn" to TEXT,
                "catClass" to TEXT,
                "spec" to INTEGER)
    }

}
