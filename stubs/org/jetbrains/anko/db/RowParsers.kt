// Stand-in for Anko's row parsers (org.jetbrains.anko.db), written for this app: only the members it calls.
package org.jetbrains.anko.db

import android.database.Cursor
import kotlin.reflect.KClassifier
import kotlin.reflect.typeOf

/**
 * Turns one row into a value. Row values are INTEGER -> Long, FLOAT -> Double, TEXT -> String,
 * BLOB -> ByteArray and NULL -> null, in the table's column order.
 */
interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

/** Parses every row, starting from the first. */
fun <T> Cursor.parseList(parser: RowParser<T>): List<T> {
    val result = ArrayList<T>(count)
    if (moveToFirst()) {
        do {
            result.add(parser.parseRow(readRow()))
        } while (moveToNext())
    }
    return result
}

/** Null when there is no row; throws when there is more than one. */
fun <T : Any> Cursor.parseOpt(parser: RowParser<T>): T? {
    val rows = count
    if (rows > 1) throw IllegalStateException("parseOpt: expected at most one row, got $rows")
    if (!moveToFirst()) return null
    return parser.parseRow(readRow())
}

/** Throws unless there is exactly one row. */
fun <T> Cursor.parseSingle(parser: RowParser<T>): T {
    val rows = count
    if (rows != 1) throw IllegalStateException("parseSingle: expected exactly one row, got $rows")
    moveToFirst()
    return parser.parseRow(readRow())
}

private fun Cursor.readRow(): Array<Any?> = Array(columnCount) { i ->
    when (getType(i)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> getString(i)
    }
}

/**
 * Converts a row value to the parameter type the parser expects: SQLite hands back integers as
 * Long and reals as Double, while data classes often declare Int, Float, Boolean etc.
 * Anything else passes through unchanged.
 */
@PublishedApi
internal fun convertColumn(value: Any?, target: KClassifier?): Any? = when {
    value is Long && target == Int::class -> value.toInt()
    value is Long && target == Short::class -> value.toShort()
    value is Long && target == Byte::class -> value.toByte()
    value is Long && target == Boolean::class -> value != 0L
    value is Long && target == Double::class -> value.toDouble()
    value is Long && target == Float::class -> value.toFloat()
    value is Double && target == Float::class -> value.toFloat()
    value is Number && target == String::class -> value.toString()
    else -> value
}

/** Checks the column count and converts each value for the matching parameter type. */
@PublishedApi
internal class TypedRowParser<out R>(
        private val types: Array<KClassifier?>,
        private val build: (Array<Any?>) -> R
) : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R {
        if (columns.size != types.size) {
            throw IllegalArgumentException("Row has ${columns.size} columns, parser expects ${types.size}")
        }
        return build(Array(columns.size) { i -> convertColumn(columns[i], types[i]) })
    }
}

// rowParser(::SomeClass): one overload per arity the app uses. A value that does not fit its
// parameter type (e.g. NULL for a non-null String) fails with a cast error naming the type.

inline fun <reified T1, reified T2, R> rowParser(
        noinline parser: (T1, T2) -> R
): RowParser<R> = TypedRowParser(
        arrayOf(
                typeOf<T1>().classifier,
                typeOf<T2>().classifier)
) { c -> parser(c[0] as T1, c[1] as T2) }

inline fun <reified T1, reified T2, reified T3, reified T4, R> rowParser(
        noinline parser: (T1, T2, T3, T4) -> R
): RowParser<R> = TypedRowParser(
        arrayOf(
                typeOf<T1>().classifier,
                typeOf<T2>().classifier,
                typeOf<T3>().classifier,
                typeOf<T4>().classifier)
) { c -> parser(c[0] as T1, c[1] as T2, c[2] as T3, c[3] as T4) }

inline fun <reified T1, reified T2, reified T3, reified T4, reified T5, reified T6, reified T7, reified T8, reified T9, reified T10, reified T11, reified T12, R> rowParser(
        noinline parser: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12) -> R
): RowParser<R> = TypedRowParser(
        arrayOf(
                typeOf<T1>().classifier,
                typeOf<T2>().classifier,
                typeOf<T3>().classifier,
                typeOf<T4>().classifier,
                typeOf<T5>().classifier,
                typeOf<T6>().classifier,
                typeOf<T7>().classifier,
                typeOf<T8>().classifier,
                typeOf<T9>().classifier,
                typeOf<T10>().classifier,
                typeOf<T11>().classifier,
                typeOf<T12>().classifier)
) { c -> parser(c[0] as T1, c[1] as T2, c[2] as T3, c[3] as T4, c[4] as T5, c[5] as T6, c[6] as T7, c[7] as T8, c[8] as T9, c[9] as T10, c[10] as T11, c[11] as T12) }

inline fun <reified T1, reified T2, reified T3, reified T4, reified T5, reified T6, reified T7, reified T8, reified T9, reified T10, reified T11, reified T12, reified T13, R> rowParser(
        noinline parser: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13) -> R
): RowParser<R> = TypedRowParser(
        arrayOf(
                typeOf<T1>().classifier,
                typeOf<T2>().classifier,
                typeOf<T3>().classifier,
                typeOf<T4>().classifier,
                typeOf<T5>().classifier,
                typeOf<T6>().classifier,
                typeOf<T7>().classifier,
                typeOf<T8>().classifier,
                typeOf<T9>().classifier,
                typeOf<T10>().classifier,
                typeOf<T11>().classifier,
                typeOf<T12>().classifier,
                typeOf<T13>().classifier)
) { c -> parser(c[0] as T1, c[1] as T2, c[2] as T3, c[3] as T4, c[4] as T5, c[5] as T6, c[6] as T7, c[7] as T8, c[8] as T9, c[9] as T10, c[10] as T11, c[11] as T12, c[12] as T13) }

inline fun <reified T1, reified T2, reified T3, reified T4, reified T5, reified T6, reified T7, reified T8, reified T9, reified T10, reified T11, reified T12, reified T13, reified T14, reified T15, reified T16, reified T17, reified T18, reified T19, R> rowParser(
        noinline parser: (T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, T13, T14, T15, T16, T17, T18, T19) -> R
): RowParser<R> = TypedRowParser(
        arrayOf(
                typeOf<T1>().classifier,
                typeOf<T2>().classifier,
                typeOf<T3>().classifier,
                typeOf<T4>().classifier,
                typeOf<T5>().classifier,
                typeOf<T6>().classifier,
                typeOf<T7>().classifier,
                typeOf<T8>().classifier,
                typeOf<T9>().classifier,
                typeOf<T10>().classifier,
                typeOf<T11>().classifier,
                typeOf<T12>().classifier,
                typeOf<T13>().classifier,
                typeOf<T14>().classifier,
                typeOf<T15>().classifier,
                typeOf<T16>().classifier,
                typeOf<T17>().classifier,
                typeOf<T18>().classifier,
                typeOf<T19>().classifier)
) { c -> parser(c[0] as T1, c[1] as T2, c[2] as T3, c[3] as T4, c[4] as T5, c[5] as T6, c[6] as T7, c[7] as T8, c[8] as T9, c[9] as T10, c[10] as T11, c[11] as T12, c[12] as T13, c[13] as T14, c[14] as T15, c[15] as T16, c[16] as T17, c[17] as T18, c[18] as T19) }
