/*
 * Replaces the locally stored events and guides with freshly downloaded copies whenever a
 * broadcast arrives. Each broadcast builds a new DataManager and starts two independent
 * subscriptions on the io scheduler, one for events and one for guides. A non-empty result
 * rewrites its whole table inside one database transaction: the table is dropped, recreated and
 * then filled row by row. An empty list leaves the stored table as it was. The two refreshes share
 * only the database, so either may finish first.
 */
package brivodex.ba.rutmap.data.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.transaction

import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.EventsTable
import brivodex.ba.rutmap.data.local.table.GuidesTable

class MyAlarmEventsReceiver : BroadcastReceiver() {

    companion object {
        val REQUEST_CODE = 123456
    }

    /**
     * Does no work on the broadcast thread itself. The download and the database writes are handed
     * to the io scheduler.
     */
    override fun onReceive(context: Context, intent: Intent) {
        refreshData(context)
    }

    /**
     * Returns as soon as both subscriptions are started. Nothing here waits for the downloads or
     * the writes to finish.
     */
    private fun refreshData(context: Context) {
        val dataManager = DataManager(context)

        // The emptiness check below keeps an empty download from wiping the events already stored.
        dataManager.loadRemoteEventsObs()
                .subscribeOn(Schedulers.io())
                .subscribe { events ->
                    if (events.isNotEmpty()) {
                        // The database's use block scopes the work to this refresh. The
                        // transaction makes the drop, the create and every insert commit or roll
                        // back together.
                        context.database.use {
                            transaction {
                                // Clear old data
                                dropTable(EventsTable.NAME, true)
                                // The table must exist again after the drop. Drop and create run
                                // inside the transaction, so a failure keeps the stored events.
                                EventsTable.createWith(this)

                                // Store fresh data
                                // One insert per event, all committed together when the
                                // transaction ends.
                                events.forEach {
                                    // Each pair maps a column name to the event's field. The names
                                    // have to match the columns EventsTable.createWith creates,
                                    // since the insert addresses columns by these names.
                                    insert(EventsTable.NAME,
                                            "id" to it.id,
                                            "objectTitle" to it.objectTitle,
                                            "objectTitleEn" to it.objectTitleEn,
                                            "title" to it.title,
                                            "titleEn" to it.titleEn,
                                            "objectId" to it.objectId,
                                            "alias" to it.alias,
                                            "aliasEn" to it.aliasEn,
                                            "details" to it.details,
                                            "detailsEn" to it.detailsEn,
                                            "mainPic" to it.mainPic,
                                            "bigimg" to it.bigimg,
                                            "tel" to it.tel,
                                            "eventTime" to it.eventTime,
                                            "catId" to it.catId,
                                            "catTitle" to it.catTitle,
                                            "catTitleEn" to it.catTitleEn,
                                            "catClass" to it.catClass,
                                            "spec" to it.spec)
                                }
                            }
                        }
                    }
                }

        // Guides follow the same pattern as events in a separate subscription, so a guides
        // download does not wait on the events refresh.
        dataManager.loadRemoteGuidesObs()
                .subscribeOn(Schedulers.io())
                .subscribe { guides ->
                    if (guides.isNotEmpty()) {
                        // A separate transaction from the events one, so a failure while rewriting
                        // guides leaves the freshly written events committed.
                        context.database.use {
                            transaction {
                                // Clear old data
                                dropTable(GuidesTable.NAME, true)
                                // The table must exist again after the drop. Drop and create run
                                // inside the transaction, so a failure keeps the stored guides.
                                GuidesTable.createWith(this)

                                // Store fresh data
                                guides.forEach {
                                    // Spaces are removed from objects and distance before storing.
                                    // For example, "3, 7, 12" is saved as "3,7,12".
                                    insert(GuidesTable.NAME,
                                            "id" to it.id,
                                            "tourname" to it.tourname,
                                            "tournameEn" to it.tournameEn,
                                            "alias" to it.alias,
                                            "description" to it.description,
                                            "descriptionEn" to it.descriptionEn,
                                            "opSlika" to it.opSlika,
                                            "objects" to it.objects.replace(" ", ""),
                                            "distanceFinal" to it.distanceFinal,
                                            "duration" to it.duration,
                                            "distance" to it.distance.replace(" ", ""),
                                            "formlink" to it.formlink)
                                }
                            }
                        }
                    }
                }
    }

}
