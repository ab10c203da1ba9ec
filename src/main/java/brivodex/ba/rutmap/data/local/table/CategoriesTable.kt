/*
 * Defines the "categories" table, where parent_id, status and lang_del are integers that fall back
 * to defaults when an insert leaves them out.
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

object CategoriesTable : BaseTable() {

    override val NAME: String = "categories"

    override fun createWith(db: SQLiteDatabase) {
        // DEFAULT("0") and DEFAULT("1") are emitted as SQL defaults, so a row inserted with only
        // name set gets parent_id 0, status 1 and lang_del 1. Those defaults apply only when a
        // column is omitted, not when null is passed explicitly.
        db.createTable(NAME, true,
                "id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "parent_id" to INTEGER + DEFAULT("0"),
                "params" to TEXT,
                "status" to INTEGER + DEFAULT("1"),
                "classname" to TEXT,
                "html" to TEXT,
                "alias" to TEXT,
                "lang_del" to INTEGER + DEFAULT("1"),
                "nameLatin" to TEXT,
                "nameEn" to TEXT,
                "nameLatinEn" to TEXT,
                "aliasEn" to TEXT)
    }

}
