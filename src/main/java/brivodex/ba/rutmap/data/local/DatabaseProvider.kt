/*
 * Provides one shared open helper for the SQLite file "Database" at schema version 3. Creation and
 * every upgrade both run clearDatabase, so there are no version-by-version migrations.
 */
package brivodex.ba.rutmap.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import brivodex.ba.rutmap.util.data.clearDatabase

class DatabaseProvider(val ctx: Context) : ManagedSQLiteOpenHelper(ctx, "Database", null, 3) {

    companion object {

        private var sProvider: DatabaseProvider? = null

        @Synchronized
        fun getInstance(ctx: Context): DatabaseProvider {
            if (sProvider == null) {
                // Storing the application context, not the caller's, keeps the singleton from
                // holding an activity alive.
                sProvider = DatabaseProvider(ctx.applicationContext)
            }
            return sProvider!!
        }

    }

    override fun onCreate(db: SQLiteDatabase) {
        db.clearDatabase()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.clearDatabase()
    }

}
