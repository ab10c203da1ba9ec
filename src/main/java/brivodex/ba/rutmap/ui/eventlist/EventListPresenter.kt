/*
 * Loads events for the list screen and keeps a local copy of them. showEvents uses the remote
 * source when the device has network and the local one otherwise. A nonempty result replaces the
 * screen's list, and a nonempty download also rewrites the events table so later starts without
 * network can read it. The error callback of either source only hides the loading indicator and
 * leaves the list as it was.
 */
package brivodex.ba.rutmap.ui.eventlist

import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.EventsTable
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.util.common.hasNetwork
import brivodex.ba.rutmap.util.common.async
import brivodex.ba.rutmap.util.data.today

import org.jetbrains.anko.db.dropTable
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.transaction

class EventListPresenter(@field:SuppressWarnings("WeakerAccess")
                         val view: EventListActivity) {
    val mDataManager: DataManager
    private var mNeedsRemoteEvents: Boolean = false

    init {
        mDataManager = DataManager(view)
    }

    fun showEvents() {
        view.showLoading(true)
        // The source is chosen once per call: with network only the download runs, and local
        // events are read only when hasNetwork returns false.
        if (view.hasNetwork())
            downloadRemoteEvents()
        else
            showLocalEvents()
    }

    private fun showLocalEvents() {
        mDataManager.loadLocalEventsObs()
                .async()
                .subscribe({ showEvents(it.toMutableList()) }, { view.showLoading(false) })
    }

    /**
     * An empty list leaves the previous list as it was; the loading indicator stops either way.
     */
    private fun showEvents(it: MutableList<Event>) {
        if (!it.isEmpty()) {
            view.runOnUiThread {
                run {
                    // True only when the adapter held no rows before this update. For example, on
                    // the first load with 0 rows the list is scrolled to today's date, while a
                    // refresh over 20 shown rows keeps the current position.
                    val mayNeedToScroll = if (view.mAdapter.itemCount == 0) true else false
                    view.allEvents = it
                    view.populateList(it)
                    view.showLoading(false)
                    if (mayNeedToScroll) {
                        view.showForDate(today())
                    }

                }
            }
        } else {
            view.showLoading(false)
        }
    }

    @SuppressWarnings("WeakerAccess")
    private fun downloadRemoteEvents() {
        mDataManager.loadRemoteEventsObs()
                .async()
                .subscribe({
                    // The screen is updated first, and the cache write below runs afterwards
                    // within the same callback.
                    showEvents(it.toMutableList())
                    // An empty download leaves the stored table untouched, so starts without
                    // network keep the last nonempty list.
                    if (!it.isEmpty()) {
                        view.database.use {
                            transaction {
                                // Dropping with ifExists true and recreating through
                                // EventsTable.createWith clears the old rows. Because the drop,
                                // create and inserts run in one transaction, an exception before
                                // it finishes rolls back to the previous table.
                                dropTable(EventsTable.NAME,
                                        true)
                                EventsTable.createWith(this)
                                // All inserts commit as one transaction instead of one commit per row.
                                // use and transaction take receiver lambdas, so it is still the
                                // downloaded event list.
                                for (event in it) {
                                    insert(EventsTable.NAME,
                                            "id" to event.id,
                                            "objectTitle" to event.objectTitle,
                                            "objectTitleEn" to event.objectTitleEn,
                                            "title" to event.title,
                                            "titleEn" to event.titleEn,
                                            "objectId" to event.objectId,
                                            "alias" to event.alias,
                                            "aliasEn" to event.aliasEn,
                                            "details" to event.details,
                                            "detailsEn" to event.detailsEn,
                                            "mainPic" to event.mainPic,
                                            "bigimg" to event.bigimg,
                                            "tel" to event.tel,
                                            "eventTime" to event.eventTime,
                                            "catId" to event.catId,
                                            "catTitle" to event.catTitle,
                                            "catTitleEn" to event.catTitleEn,
                                            "catClass" to event.catClass,
                                            "spec" to event.spec)
                                }
                            }
                        }
                    }
                }, { view.showLoading(false) })
    }
}
