/*
 * Lets any Context reach the shared database helper through a short property.
 */
@file:JvmName("DatabaseProviderKt")

package brivodex.ba.rutmap.data.local

import android.content.Context

val Context.database
    get() = DatabaseProvider.getInstance(applicationContext)
