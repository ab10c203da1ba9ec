// Stand-in for Anko's SQLiteDatabase extensions (org.jetbrains.anko.db), written for this app: only the members it calls.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/** Quotes a table or column name for SQL. */
internal fun quoteName(name: String): String = "\"" + name.replace("\"", "\"\"") + "\""

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    val cols = columns.joinToString(", ") { (name, type) -> "${quoteName(name)} ${type.definition}" }
    execSQL("CREATE TABLE $ifNot${quoteName(tableName)}($cols)")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val ifEx = if (ifExists) "IF EXISTS " else ""
    execSQL("DROP TABLE $ifEx${quoteName(tableName)}")
}

/**
 * Inserts one row. Returns the new row id, or -1 when SQLite rejects the row (as SQLiteDatabase.insert).
 */
fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long =
        insert(tableName, null, toContentValues(values))

/**
 * Runs [code] in a transaction, committed only when [code] returns normally.
 */
fun <T> SQLiteDatabase.transaction(code: SQLiteDatabase.() -> T): T {
    beginTransaction()
    try {
        val result = code()
        setTransactionSuccessful()
        return result
    } finally {
        endTransaction()
    }
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

private fun toContentValues(values: Array<out Pair<String, Any?>>): ContentValues {
    val cv = ContentValues(values.size)
    for ((key, value) in values) {
        when (value) {
            null -> cv.putNull(key)
            is Int -> cv.put(key, value)
            is Long -> cv.put(key, value)
            is String -> cv.put(key, value)
            is Double -> cv.put(key, value)
            is Float -> cv.put(key, value)
            is Boolean -> cv.put(key, value)
            is ByteArray -> cv.put(key, value)
            is Short -> cv.put(key, value)
            is Byte -> cv.put(key, value)
            else -> throw IllegalArgumentException(
                    "Column $key has unsupported value type ${value.javaClass.name}")
        }
    }
    return cv
}
