/*
 * Refreshes the local SQLite copies of streets, places and ads from DataManager's remote loads,
 * run as an Android JobService. onStartJob hands the work to a new thread. On that thread each of
 * the three observables is subscribed on an IO scheduler and blocked on in turn. Each non-empty
 * list replaces its table by dropping, re-creating and filling it inside one transaction, while an
 * empty list leaves its table as it was. Streets go first, then places, then ads, and jobFinished
 * is called only after the ads step returns.
 */
package brivodex.ba.rutmap.data.remote

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import com.google.gson.Gson
import io.reactivex.functions.Consumer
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
 * Lint's NewApi check is switched off for the whole class. JobService and its JobParameters exist
 * only from Android API level 21, so the suppression leaves that level check to whoever schedules
 * the job.
 */
@SuppressLint("NewApi")
class SyncService1 : JobService() {

    /**
     * Returning true tells the JobScheduler that work is still running after this method returns.
     * The system then treats the job as active until jobFinished is called at the end of
     * doBackgroundWork.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        // doBackgroundWork only starts a thread and returns at once. onStartJob therefore does not
        // wait for the loads or the database writes.
        doBackgroundWork(params)
        return true
    }

    /**
     * Called if the system stops the job before jobFinished. Returning true asks the scheduler to
     * run the job again later. Nothing here signals the worker thread, so it may still be running.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return true

    }

    /**
     * Runs all three syncs in a fixed order: streets, places, ads. It reports completion once
     * through jobFinished. Each table is handled by its own load, transaction and insert loop, and
     * the three do not share state.
     */
    private fun doBackgroundWork(params: JobParameters) {
        // A plain thread is used because blockingSubscribe parks its caller until the observable
        // finishes. onStartJob is called on the main thread, so blocking there would freeze it.
        Thread(Runnable {
            // Inside this Kotlin lambda, `this` still refers to the SyncService1 instance. The
            // service itself is what DataManager is built with.
            val dataManager = DataManager(this)
            // Each blockingSubscribe waits until its load has run on an IO thread and written its
            // own table, so the three loads run one after another and the job is finished after
            // the last.
            dataManager.loadStreetsObs()
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(Consumer { streets ->
                        if (streets.isNotEmpty()) {
                            // Reached only when the street list has at least one entry. An empty
                            // result never opens the database, so the streets saved by an earlier
                            // run stay in place.
                            database.use {
                                // Anko's transaction marks the work successful only if the block
                                // finishes without throwing. An exception from dropTable,
                                // createWith or any insert ends it without committing.
                                transaction {
                                    //Drop all old streets
                                    dropTable(StreetsTable.NAME, true)
                                    // The table must exist again before the inserts, because
                                    // dropTable just removed it. Here `this` is the open
                                    // SQLiteDatabase that transaction provides, so creation joins
                                    // the same transaction.
                                    StreetsTable.createWith(this)
                                    // The drop and re-create sit inside the transaction, so a failure
                                    // rolls them back with the inserts and the stored rows stay.
                                    // Wrapping the inserts in one transaction commits all rows
                                    // together instead of once per row.
                                    for (entry in streets) {
                                        // Each pair maps a column name to a value, and the names
                                        // must match the columns StreetsTable.createWith defines.
                                        // points is stored as a JSON string made by Gson, with a
                                        // new Gson created for each row.
                                        insert(
                                                StreetsTable.NAME,
                                                "id" to  entry.id  ,
                                                "name" to  entry.name ,
                                                "full_name" to  entry.full_name ,
                                                "alias" to  entry.alias ,
                                                "coords" to  entry.coords ,
                                                "polilines" to  entry.polilines ,
                                                "municipality_id" to  entry.municipality_id ,
                                                "points" to  Gson().toJson(entry.points)
                                        )
                                    }
                                }
                            }
                        }
                    })
            // Starts only after the streets blockingSubscribe has returned. The places table is
            // therefore written after the streets table, never at the same time.
            dataManager.loadPlacesObs()
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(Consumer { places ->
                        if (places.isNotEmpty()) {
                            // An empty places list skips this block entirely, so the places table
                            // keeps its previous contents.
                            database.use {
                                // The drop, re-create and inserts for places share this one
                                // transaction. If it fails, none of them are committed and the old
                                // rows remain.
                                transaction {
                                    //Drop all old places
                                    dropTable(PlacesTable.NAME, true)
                                    // Rebuilds the places table on the transaction's database
                                    // handle. Its columns must cover every key used in the insert
                                    // below.
                                    PlacesTable.createWith(this)
                                    // One row is inserted per place, in list order. No check for
                                    // duplicate ids is made here, so that is left to whatever
                                    // constraints PlacesTable.createWith declares.
                                    for (entry in places) {
                                        // The ads insert further down uses the same column names
                                        // in the same order. `package` needs backticks because it
                                        // is a Kotlin keyword used as a property name.
                                        insert(
                                                PlacesTable.NAME,
                                                "id" to entry.id,
                                                "naziv" to entry.naziv,
                                                "nazivEn" to entry.nazivEn,
                                                "alias" to entry.alias,
                                                "description" to entry.description,
                                                "descriptionEn" to entry.descriptionEn,
                                                "category" to entry.category,
                                                "categoryParent" to entry.categoryParent,
                                                "categoryEn" to entry.categoryEn,
                                                "categoryParentEn" to entry.categoryParentEn,
                                                "cat_id" to entry.cat_id,
                                                "parentCatId" to entry.parentCatId,
                                                "coords" to entry.coords,
                                                "lat" to entry.lat,
                                                "lon" to entry.lon,
                                                "centar1" to entry.centar1,
                                                "centar2" to entry.centar2,
                                                "centar3" to entry.centar3,
                                                "centar4" to entry.centar4,
                                                "opSlika" to entry.opSlika,
                                                "opImgUrl" to entry.opImgUrl,
                                                "opImgUrl2" to entry.opImgUrl2,
                                                "opImgUrl3" to entry.opImgUrl3,
                                                "objectClassImg" to entry.objectClassImg,
                                                "telefon" to entry.telefon,
                                                "mail" to entry.mail,
                                                "web" to entry.web,
                                                "slika" to entry.slika,
                                                "slider" to entry.slider,
                                                "address" to entry.address,
                                                "street_id" to entry.street_id,
                                                "people" to entry.people,
                                                "rating" to entry.rating,
                                                "categoryClass" to entry.categoryClass,
                                                "vrsta" to entry.vrsta,
                                                "streetNumber" to entry.streetNumber,
                                                "minZoom" to entry.minZoom,
                                                "package" to entry.`package`,
                                                "showOnSearch" to entry.showOnSearch,
                                                "tags" to entry.tags,
                                                "tagsEn" to entry.tagsEn,
                                                "workTime" to entry.workTime,
                                                "sv" to entry.sv
                                        )
                                    }
                                }
                            }
                        }
                    })

            // Ads are loaded last, after the places write has returned. Finishing this step is the
            // only thing still needed before jobFinished.
            dataManager.loadRemoteAdsObs()
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(Consumer { ads ->
                        if (ads.isNotEmpty()) {
                            // As with the other two tables, an empty ads list leaves the stored
                            // ads untouched.
                            database.use {
                                // Anko commits this transaction only if every statement inside it
                                // completes without throwing.
                                transaction {
                                    //Drop all old ads
                                    dropTable(AdsTable.NAME, true)
                                    // The table is re-created on the transaction's database, so
                                    // the inserts that follow have a table to write into.
                                    AdsTable.createWith(this)
                                    // The drop, the re-create and the inserts commit together in
                                    // this transaction.
                                    for (entry in ads) {
                                        // Each ad becomes one row under the same column names as a
                                        // place. The keys must match the columns created by
                                        // AdsTable.createWith.
                                        insert(
                                                AdsTable.NAME,
                                                "id" to entry.id,
                                                "naziv" to entry.naziv,
                                                "nazivEn" to entry.nazivEn,
                                                "alias" to entry.alias,
                                                "description" to entry.description,
                                                "descriptionEn" to entry.descriptionEn,
                                                "category" to entry.category,
                                                "categoryParent" to entry.categoryParent,
                                                "categoryEn" to entry.categoryEn,
                                                "categoryParentEn" to entry.categoryParentEn,
                                                "cat_id" to entry.cat_id,
                                                "parentCatId" to entry.parentCatId,
                                                "coords" to entry.coords,
                                                "lat" to entry.lat,
                                                "lon" to entry.lon,
                                                "centar1" to entry.centar1,
                                                "centar2" to entry.centar2,
                                                "centar3" to entry.centar3,
                                                "centar4" to entry.centar4,
                                                "opSlika" to entry.opSlika,
                                                "opImgUrl" to entry.opImgUrl,
                                                "opImgUrl2" to entry.opImgUrl2,
                                                "opImgUrl3" to entry.opImgUrl3,
                                                "objectClassImg" to entry.objectClassImg,
                                                "telefon" to entry.telefon,
                                                "mail" to entry.mail,
                                                "web" to entry.web,
                                                "slika" to entry.slika,
                                                "slider" to entry.slider,
                                                "address" to entry.address,
                                                "street_id" to entry.street_id,
                                                "people" to entry.people,
                                                "rating" to entry.rating,
                                                "categoryClass" to entry.categoryClass,
                                                "vrsta" to entry.vrsta,
                                                "streetNumber" to entry.streetNumber,
                                                "minZoom" to entry.minZoom,
                                                "package" to entry.`package`,
                                                "showOnSearch" to entry.showOnSearch,
                                                "tags" to entry.tags,
                                                "tagsEn" to entry.tagsEn,
                                                "workTime" to entry.workTime,
                                                "sv" to entry.sv
                                        )
                                    }
                                }
                            }
                        }
                    })
            // Reached only after all three blockingSubscribe calls have returned. Passing false
            // tells the scheduler not to reschedule this run, and the system can then release the
            // job.
            jobFinished(params, false)
        }).start()
    }
}
