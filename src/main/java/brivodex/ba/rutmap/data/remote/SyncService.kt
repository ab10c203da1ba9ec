/*
 * Downloads streets, places and ads through DataManager and copies each set into its own local
 * SQLite table, in that order. Each load is subscribed on an IO thread and then blocked on from
 * the service's worker thread, so the three writes run one after another and never overlap. For
 * each set, the code opens the database through the Anko helper, drops and recreates the table
 * through the table object's createWith, and inserts one row per item. All of this happens in one
 * transaction. An empty result leaves the previous rows in place.
 */
package brivodex.ba.rutmap.data.remote

import android.app.IntentService
import android.content.Intent
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.transaction
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.AdsTable
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.local.table.StreetsTable

/**
 * As an IntentService it handles queued intents one at a time on a single worker thread. A sync
 * requested while another is running waits, then repeats all three downloads.
 */
class SyncService : IntentService("SyncService") {

    /**
     * Each blockingSubscribe() waits until its sync has run on an IO thread, so this method returns
     * once the three tables are written, one after another, and the service stops only then.
     */
    override fun onHandleIntent(intent: Intent?) {

        // The DataManager is created for this intent only, with the service as its Context, and is
        // not kept after the method returns.
        val dm = DataManager(this)

        // Each table is rebuilt from scratch only when the server returned data
        dm.loadStreetsObs()
                .subscribeOn(Schedulers.io())
                .blockingSubscribe({ data ->
                    if (data.isNotEmpty()) {
                        // database.use opens the helper's database for this block and releases it
                        // afterwards, so no connection is held between the three syncs.
                        database.use {
                            // Anko's transaction commits only when the block finishes. The new
                            // schema and every row of this list are therefore committed together,
                            // or none of them are.
                            transaction {
                                // Dropping and recreating happen inside the transaction, so a
                                // failure also undoes the drop and the stored streets stay.
                                dropTable(StreetsTable.NAME, true)
                                // createWith is given this SQLiteDatabase, so the table is built
                                // on the same connection and inside the open transaction.
                                StreetsTable.createWith(this)
                                // The rows are written in the order the server returned them, one
                                // insert per street.
                                data.forEach {
                                    // The keys must match the column names that createWith
                                    // defines. points is a collection, so Gson turns it into a
                                    // JSON string that has to be parsed again when read.
                                    insert(StreetsTable.NAME,
                                            "id" to it.id,
                                            "name" to it.name,
                                            "full_name" to it.full_name,
                                            "alias" to it.alias,
                                            "coords" to it.coords,
                                            "polilines" to it.polilines,
                                            "municipality_id" to it.municipality_id,
                                            "points" to Gson().toJson(it.points))
                                }
                            }
                        }
                    }
                })

        // Places start only after the streets call above has returned, and they use their own
        // transaction. A failure here does not undo streets that were already committed.
        dm.loadPlacesObs()
                .subscribeOn(Schedulers.io())
                .blockingSubscribe({ data ->
                    if (data.isNotEmpty()) {
                        // The database is opened again for this block, the same way as for
                        // streets.
                        database.use {
                            transaction {
                                // ifExists is true, so the first sync, when no places table exists
                                // yet, passes the drop without an error.
                                dropTable(PlacesTable.NAME, true)
                                // The table is recreated inside the transaction before any place
                                // is inserted, so the inserts below always find the current
                                // schema.
                                PlacesTable.createWith(this)
                                // Each item becomes one row. A list of three places gives exactly
                                // three inserts.
                                data.forEach {
                                    // These column keys are the same, one for one, as in the ads
                                    // insert below, so the places and ads tables share one row
                                    // shape.
                                    insert(PlacesTable.NAME,
                                            "id" to it.id,
                                            "naziv" to it.naziv,
                                            "nazivEn" to it.nazivEn,
                                            "alias" to it.alias,
                                            "description" to it.description,
                                            "descriptionEn" to it.descriptionEn,
                                            "category" to it.category,
                                            "categoryParent" to it.categoryParent,
                                            "categoryEn" to it.categoryEn,
                                            "categoryParentEn" to it.categoryParentEn,
                                            "cat_id" to it.cat_id,
                                            "parentCatId" to it.parentCatId,
                                            "coords" to it.coords,
                                            "lat" to it.lat,
                                            "lon" to it.lon,
                                            "centar1" to it.centar1,
                                            "centar2" to it.centar2,
                                            "centar3" to it.centar3,
                                            "centar4" to it.centar4,
                                            "opSlika" to it.opSlika,
                                            "opImgUrl" to it.opImgUrl,
                                            "opImgUrl2" to it.opImgUrl2,
                                            "opImgUrl3" to it.opImgUrl3,
                                            "objectClassImg" to it.objectClassImg,
                                            "telefon" to it.telefon,
                                            "mail" to it.mail,
                                            "web" to it.web,
                                            "slika" to it.slika,
                                            "slider" to it.slider,
                                            "address" to it.address,
                                            "street_id" to it.street_id,
                                            "people" to it.people,
                                            "rating" to it.rating,
                                            "categoryClass" to it.categoryClass,
                                            "vrsta" to it.vrsta,
                                            "streetNumber" to it.streetNumber,
                                            "minZoom" to it.minZoom,
                                            "package" to it.`package`,
                                            "showOnSearch" to it.showOnSearch,
                                            "tags" to it.tags,
                                            "tagsEn" to it.tagsEn,
                                            "workTime" to it.workTime,
                                            "sv" to it.sv
                                    )
                                }
                            }
                        }
                    }
                })

        // Ads are written last, only after the places call has returned, and they follow the same
        // drop, create and insert pattern.
        dm.loadRemoteAdsObs().subscribeOn(Schedulers.io())
                .blockingSubscribe({ data ->
                    if (data.isNotEmpty()) {
                        // As with the tables above, the database is opened only for this block.
                        database.use {
                            // This transaction covers only the ads table, so a rollback here
                            // leaves streets and places as they were just committed.
                            transaction {
                                // ifExists lets the drop pass when the ads table has never been
                                // created.
                                dropTable(AdsTable.NAME, true)
                                // AdsTable.createWith defines the columns that the insert keys
                                // below must match.
                                AdsTable.createWith(this)

                                // One insert runs per ad, in the order the list was returned.
                                data.forEach {
                                    // package is written in backticks because it is a Kotlin
                                    // keyword. The column itself is simply named package.
                                    insert(AdsTable.NAME,
                                            "id" to it.id,
                                            "naziv" to it.naziv,
                                            "nazivEn" to it.nazivEn,
                                            "alias" to it.alias,
                                            "description" to it.description,
                                            "descriptionEn" to it.descriptionEn,
                                            "category" to it.category,
                                            "categoryParent" to it.categoryParent,
                                            "categoryEn" to it.categoryEn,
                                            "categoryParentEn" to it.categoryParentEn,
                                            "cat_id" to it.cat_id,
                                            "parentCatId" to it.parentCatId,
                                            "coords" to it.coords,
                                            "lat" to it.lat,
                                            "lon" to it.lon,
                                            "centar1" to it.centar1,
                                            "centar2" to it.centar2,
                                            "centar3" to it.centar3,
                                            "centar4" to it.centar4,
                                            "opSlika" to it.opSlika,
                                            "opImgUrl" to it.opImgUrl,
                                            "opImgUrl2" to it.opImgUrl2,
                                            "opImgUrl3" to it.opImgUrl3,
                                            "objectClassImg" to it.objectClassImg,
                                            "telefon" to it.telefon,
                                            "mail" to it.mail,
                                            "web" to it.web,
                                            "slika" to it.slika,
                                            "slider" to it.slider,
                                            "address" to it.address,
                                            "street_id" to it.street_id,
                                            "people" to it.people,
                                            "rating" to it.rating,
                                            "categoryClass" to it.categoryClass,
                                            "vrsta" to it.vrsta,
                                            "streetNumber" to it.streetNumber,
                                            "minZoom" to it.minZoom,
                                            "package" to it.`package`,
                                            "showOnSearch" to it.showOnSearch,
                                            "tags" to it.tags,
                                            "tagsEn" to it.tagsEn,
                                            "workTime" to it.workTime,
                                            "sv" to it.sv)
                                }
                            }
                        }
                    }
                })
    }
}
