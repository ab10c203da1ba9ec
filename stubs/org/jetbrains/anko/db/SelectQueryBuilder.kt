// Stand-in for Anko's select query builder (org.jetbrains.anko.db), written for this app: only the members it calls.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

enum class SqlOrderDirection { ASC, DESC }

/**
 * Builds a SELECT * over one table. Each setter returns the builder, so calls can be chained or
 * made one by one on a stored builder. A later where/whereSimple replaces an earlier one.
 */
class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {

    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = ArrayList<String>()
    private var limit: String? = null

    /**
     * [select] may contain `{name}` placeholders, replaced by the value paired with that name:
     * numbers as they are, booleans as 1/0, anything else as a quoted SQL string. Without
     * [args] the text is used as it is.
     */
    fun where(select: String, vararg args: Pair<String, Any>): SelectQueryBuilder {
        selection = if (args.isEmpty()) select else applyArguments(select, args.toMap())
        selectionArgs = null
        return this
    }

    /** [select] uses `?` placeholders, bound in order to [args]. */
    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    /** [value] is raw SQL (e.g. "parent_id, name"); several calls are joined with ", ". */
    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add("$value ${direction.name}")
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    /** Runs the query, hands the cursor to [f] and closes the cursor afterwards. */
    fun <T> exec(f: Cursor.() -> T): T {
        val order = if (orderBy.isEmpty()) null else orderBy.joinToString(", ")
        val cursor = db.query(false, quoteName(tableName), null, selection, selectionArgs,
                null, null, order, limit)
        try {
            return cursor.f()
        } finally {
            cursor.close()
        }
    }

    private fun applyArguments(select: String, args: Map<String, Any>): String =
            PLACEHOLDER.replace(select) { match ->
                val name = match.groupValues[1]
                if (!args.containsKey(name)) throw IllegalArgumentException("No value given for {$name}")
                sqlLiteral(args.getValue(name))
            }

    private fun sqlLiteral(value: Any): String = when (value) {
        is Number -> value.toString()
        is Boolean -> if (value) "1" else "0"
        else -> "'" + value.toString().replace("'", "''") + "'"
    }

    private companion object {
        val PLACEHOLDER = Regex("\\{([^{}]+)\\}")
    }

}
