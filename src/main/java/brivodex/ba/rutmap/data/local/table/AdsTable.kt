/*
 * Describes the "ads" table as an object that can create itself on a given database. Its column
 * list matches PlacesTable column for column, so one row mapper or copy routine can serve both.
 * Only id, parentCatId and package are INTEGER, and everything else, coordinates and rating
 * included, is TEXT.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object AdsTable : BaseTable() {

    override val NAME: String = "ads"

    override fun createWith(db: SQLiteDatabase) {
        // The true flag makes this CREATE TABLE IF NOT EXISTS, so on an existing table it does
        // nothing even when columns here have changed; call dropWith first to apply a new schema.
        // Because lat, lon, rating and minZoom are TEXT, SQL ordering on them is textual: "10"
        // sorts before "9". AUTOINCREMENT means ids of deleted rows are not handed out again.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "naziv" to TEXT,
                "nazivEn" to TEXT,
                "alias" to TEXT,
                "description" to TEXT,
                "descriptionEn" to TEXT,
                "category" to TEXT,
                "categoryParent" to TEXT,
                "categoryEn" to TEXT,
                "categoryParentEn" to TEXT,
                "cat_id" to TEXT,
                "parentCatId" to INTEGER,
                "coords" to TEXT,
                "lat" to TEXT,
                "lon" to TEXT,
                "centar1" to TEXT,
                "centar2" to TEXT,
                "centar3" to TEXT,
                "centar4" to TEXT,
                "opSlika" to TEXT,
                "opImgUrl" to TEXT,
                "opImgUrl2" to TEXT,
                "opImgUrl3" to TEXT,
                "objectClassImg" to TEXT,
                "telefon" to TEXT,
                "mail" to TEXT,
                "web" to TEXT,
                "slika" to TEXT,
                "slider" to TEXT,
                "address" to TEXT,
                "street_id" to TEXT,
                "people" to TEXT,
                "rating" to TEXT,
                "categoryClass" to TEXT,
                "vrsta" to TEXT,
                "streetNumber" to TEXT,
                "minZoom" to TEXT,
                "package" to INTEGER,
                "showOnSearch" to TEXT,
                "tags" to TEXT,
                "tagsEn" to TEXT,
                "workTime" to TEXT,
                "ulica" to TEXT,
                "ulica_id" to TEXT,
                "thumbSlika" to TEXT,
                "glavna" to TEXT,
                "glasovi" to TEXT,
                "ljudi" to TEXT,
                "kategorijaParent" to TEXT,
                "kategorija" to TEXT,
                "kategorijaParentEn" to TEXT,
                "kategorijaEn" to TEXT,
                "sv" to TEXT)
    }

}
