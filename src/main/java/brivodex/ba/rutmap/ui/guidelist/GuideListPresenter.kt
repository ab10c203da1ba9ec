/*
 * Loads guides for GuideListActivity. showGuides turns the spinner on and uses the remote source
 * when hasNetwork reports a connection, otherwise the local cache. Both paths run a DataManager
 * observable through async and pass the result to the private showGuides, and any error only stops
 * the spinner. A non-empty download also rewrites the guides table, so a later offline start reads
 * the most recently downloaded set.
 */
package brivodex.ba.rutmap.ui.guidelist

import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.transaction
import org.jetbrains.anko.db.use
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.GuidesTable
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.util.common.hasNetwork
import brivodex.ba.rutmap.util.common.async

class GuideListPresenter(val view: GuideListActivity) {

    val mDataManager = DataManager(view)
    private var mNeedsRemoteEvents: Boolean = false

    fun showGuides() {
        view.showLoading(true)
        if(view.hasNetwork()) {
            downloadRemoteGuides()
        } else{
            showLocalGuides()
        }
    }

    private fun showLocalGuides() {
        mDataManager.loadAllGuidesObs()
                .async()
                .subscribe({ guides -> showGuides(guides) }, { view.showLoading(false) })
    }

    /**
     * An empty list leaves the current rows untouched; the spinner stops either way.
     */
    private fun showGuides(guides: List<Guide>) {
        if (!guides.isEmpty()) {
            view.reload(guides)
        }
        view.showLoading(false)
    }

    private fun downloadRemoteGuides() {
        mDataManager.loadRemoteGuidesObs()
                .async()
                .subscribe({ guides ->
                    showGuides(guides)
                    // An empty download leaves the cached table untouched, just as showGuides
                    // leaves the shown rows.
                    if (!guides.isEmpty()) {
                        // Replace the cached guides with the freshly downloaded ones
                        view.database.use {
                            // The drop, the recreate and every insert share one transaction. A
                            // failure partway through therefore rolls everything back and keeps
                            // the previous cache.
                            transaction {
                                // true means ifExists, so a run with no guides table yet does not
                                // fail here.
                                dropTable(GuidesTable.NAME, true)
                                GuidesTable.createWith(this)
                                // One row is written per guide. objects and distance have all
                                // spaces removed first, so "1, 2, 3" is stored as "1,2,3". The
                                // other fields are stored as received.
                                guides.forEach { guide ->
                                    insert(GuidesTable.NAME,
                                            "id" to guide.id,
                                            "tourname" to guide.tourname,
                                            "tournameEn" to guide.tournameEn,
                                            "alias" to guide.alias,
                                            "description" to guide.description,
                                            "descriptionEn" to guide.descriptionEn,
                                            "opSlika" to guide.opSlika,
                                            "objects" to guide.objects.replace(" ", ""),
                                            "distanceFinal" to guide.distanceFinal,
                                            "duration" to guide.duration,
                                            "distance" to guide.distance.replace(" ", ""),
                                            "formlink" to guide.formlink

                                    )
                                }
                            }
                        }
                    }
                }, { view.showLoading(false) })
    }

}
