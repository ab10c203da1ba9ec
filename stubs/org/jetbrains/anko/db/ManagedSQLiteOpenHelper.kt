// Stand-in for Anko's SQLite helpers (org.jetbrains.anko.db), written for this app: only the members it calls.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * SQLiteOpenHelper whose database is opened for the duration of [use] blocks. Users are counted,
 * so a block running on one thread never sees the database closed by a block ending on another;
 * the database is closed when the last block ends.
 */
abstract class ManagedSQLiteOpenHelper(
        ctx: Context,
        name: String?,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {

    private val lock = Any()
    private var users = 0

    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = openDatabase()
        try {
            return db.f()
        } finally {
            closeDatabase()
        }
    }

    private fun openDatabase(): SQLiteDatabase = synchronized(lock) {
        // writableDatabase may throw; count the user only once the database is open.
        val db = writableDatabase
        users++
        db
    }

    private fun closeDatabase() = synchronized(lock) {
        users--
        if (users == 0) close()
    }

}

/**
 * Same as the member [ManagedSQLiteOpenHelper.use]; lets `import org.jetbrains.anko.db.use` resolve.
 */
fun <T> ManagedSQLiteOpenHelper.use(f: SQLiteDatabase.() -> T): T = this.use(f)
