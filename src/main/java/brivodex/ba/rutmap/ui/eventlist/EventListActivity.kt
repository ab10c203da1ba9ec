/*
 * Shows the events for a selected day as a two-column grid, with a second tab that reveals a map
 * fragment of the same events. showForDate filters allEvents down to the chosen day and then by
 * the checked category radio button. It sorts the result by spec, highest first, and pushes it to
 * both the adapter and the map. dateFilteredEvents is the state shared with the category listener,
 * which refilters only the current day's events. onCreate builds the adapter and presenter before
 * setting up the RecyclerView and calling showData, because both of those use them.
 */
package brivodex.ba.rutmap.ui.eventlist

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.RadioButton

import java.util.Date

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

import kotlinx.android.synthetic.main.activity_event_list.*

import org.jetbrains.anko.find
import org.jetbrains.anko.toast

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.ui.placelist.map.PlaceListMapFragment
import brivodex.ba.rutmap.util.data.convertToDate
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.data.isSameDay
import brivodex.ba.rutmap.util.design.setupDateSelector

class EventListActivity : BaseActivityWithSearch() {

    lateinit var mAdapter: EventListAdapter
    lateinit var mPresenter: EventListPresenter
    lateinit var container: FrameLayout
    lateinit var tabs: TabLayout

    /**
     * Full event set; showForDate derives each day's list from it.
     */
    var allEvents: MutableList<Event> = ArrayList<Event>()
    /**
     * Events of the last day passed to showForDate. It stays empty until showForDate runs, so
     * category changes before then produce empty lists.
     */
    private var dateFilteredEvents: MutableList<Event> = mutableListOf()
    var placesList = ArrayList<Place>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_list)
        placesList = ArrayList<Place>()
        mAdapter = EventListAdapter(this)
        mPresenter = EventListPresenter(this)
        container = findViewById(R.id.fragmentContainer)
        // The map container stays hidden until the second tab is selected.
        container.visibility = View.INVISIBLE
        tabs = findViewById(R.id.tabs)
        // Assumes the layout declares at least two tabs; a missing tab throws on the non-null
        // assertion.
        tabs.getTabAt(0)!!.setText(getTabtext(0))
        tabs.getTabAt(1)!!.setText(getTabtext(1))
        addFrag()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    container.visibility = View.GONE
                }
                if (tab.position == 1) {
                    container.visibility = View.VISIBLE

                }

            }
        })
        setupActionBar()
        setupRecyclerView()
        setupDateSelector()
        setClickListeners()
        showData()

    }

    /**
     * Index 0 gives the list label and any other index the map label. The English text is used
     * only when getLocale() returns "en".
     */
    fun getTabtext(index: Int): String {
        if (index == 0) {
            return if (getLocale() == "en") {
                "PLACE LIST"
            } else {
                "LISTA DEŠAVANJA"
            }
        } else {
            return if (getLocale() == "en") {
                "ON MAP"
            } else {
                "DEŠAVANJA NA MAPI"
            }
        }
    }

    fun addFrag() {
        supportFragmentManager
            .beginTransaction().replace(R.id.fragmentContainer, PlaceListMapFragment(), "EventMap")
            .commit()
    }

    /**
     * Detaching and reattaching recreates the fragment's view before loadMap receives the events.
     * Nothing happens if the container does not hold a PlaceListMapFragment.
     */
    fun refreshMap(events: List<Event>) {
        val placeListFrag =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? PlaceListMapFragment
        if (placeListFrag != null) {
            supportFragmentManager.beginTransaction().detach(placeListFrag).attach(placeListFrag).commit()
            placeListFrag.loadMap(events)
        }
    }

    fun populateList(events: List<Event>) {
        mAdapter.clear()
        mAdapter.addAll(events)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Example: for events on Mon, Tue and Mon with Mon selected, both Monday events are kept. They
     * are then narrowed by the checked category, if there is one.
     */
    fun showForDate(selectedDate: Date) {
        dateFilteredEvents = allEvents.filter {
            val eventDate = it.eventTime.convertToDate()
            eventDate.isSameDay(selectedDate)
        }.toMutableList()

        val filterId = categoryGroup.checkedRadioButtonId
        // checkedRadioButtonId is -1 when no button is checked, so the lookup returns null and the
        // unfiltered day list is shown.
        if (findViewById<View>(categoryGroup.checkedRadioButtonId) != null) {
            val filter = find<RadioButton>(filterId)
            // The button's tag holds the category id as text and is compared with each event's
            // catId. A non-numeric tag throws NumberFormatException.
            val query = filter.tag.toString().toInt()
            val filteredEvents = dateFilteredEvents.filter {
                (query == it.catId)
            }.toMutableList()
            // Subtracting e1.spec from e2.spec sorts descending: specs 1, 3, 2 become 3, 2, 1.
            filteredEvents.sortWith(Comparator { e1, e2 -> e2.spec - e1.spec })
            populateList(filteredEvents)
            refreshMap(filteredEvents)
            if (filteredEvents.isEmpty()) toast("No events for this filter")
        } else {
            dateFilteredEvents.sortWith(Comparator { e1, e2 -> e2.spec - e1.spec })
            populateList(dateFilteredEvents)
            refreshMap(dateFilteredEvents)
        }
        
    }

    private fun setClickListeners() {
        categoryGroup.setOnCheckedChangeListener { _, checkedId ->
            if (findViewById<View>(checkedId) != null) {
                val filter = find<RadioButton>(checkedId)
                val query = filter.tag.toString().toInt()
                val filteredEvents = dateFilteredEvents.filter {
                    (query == it.catId)
                }.toMutableList()
                filteredEvents.sortWith(Comparator { e1, e2 -> e2.spec - e1.spec })
                populateList(filteredEvents)
                refreshMap(filteredEvents)
                if (filteredEvents.isEmpty()) toast("No events for this filter")
            } else {
                // With no category checked, this branch shows events from every day, unsorted,
                // rather than the selected day's list.
                populateList(allEvents)
                refreshMap(allEvents)
            }
        }

    }

    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0F
    }

    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Items of TYPE_SPECIAL span both columns, and every other item takes one column,
                // so two regular items share a row.
                override fun getSpanSize(position: Int): Int = if (mAdapter.getItemViewType(position) == EventListAdapter.TYPE_SPECIAL) 2 else 1
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
    }

    private fun showData() {
        mPresenter.showEvents()
    }

    override fun onBackPressed() {
        // Passing 0, 0 suppresses the enter and exit animations for this transition.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    fun showLoading(show: Boolean) {
        // Drives the pull-to-refresh spinner as a loading indicator.
        find<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = show
    }

}
