/*
 * Describes the table stored as "objects" under the name PlacesTable. Its columns repeat those of
 * AdsTable exactly, so a change to one list usually has to be made in the other too or shared
 * row-mapping code will break. Creation goes through createWith, and removal through the inherited
 * dropWith, which uses the same name.
 */
package brivodex.ba.rutmap.data.local.table

import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.plus

object PlacesTable : BaseTable() {

    /**
     * Raw SQL must use "objects", not "places", because this string is what both createWith and
     * dropWith use.
     */
    override val NAME: String = "objects"

    override fun createWith(db: SQLiteDatabase) {
        // IF NOT EXISTS semantics mean an existing table keeps its old columns after this list
        // changes, until dropWith runs first. Only id, parentCatId and package are INTEGER.
        // Coordinates sit in both coords and the separate lat and lon columns, all as TEXT, so any
        // numeric comparison has to convert them first, since in SQL "10" sorts before "9".
        // AUTOINCREMENT keeps ids of deleted places from being reused.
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
                "sv" to TEXT )
    }

}
