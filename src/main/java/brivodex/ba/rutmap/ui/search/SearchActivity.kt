/*
 * Lets the user type a query and lists matching places, streets and events. Each text change
 * stores the query, cancels the pending run and schedules search 300 ms later. That search merges
 * three data queries and hands their combined list to a callback that refills SearchAdapter. The
 * adapter reads mAdapterQuery back from this activity while it binds rows.
 */
package brivodex.ba.rutmap.ui.search

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.ui.base.BaseActivity
import brivodex.ba.rutmap.util.common.async

/**
 * Activity for searching places, streets and events
 */
class SearchActivity : BaseActivity() {
    /**
     * Counts the result lists received by the current search; it is reset to 0 when a search
     * starts and after delivery.
     */
    var mIndex = 0
    /**
     * Subscription of the merged search that is running now.
     */
    var mSearch: Disposable? = null
    val mAdapter by lazy { SearchAdapter(this) }
    val mHandler by lazy { Handler() }

    /**
     * Latest typed text, set on every change before the delayed search runs, so rows bound
     * afterwards use it.
     */
    var mAdapterQuery = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // Opens the search field already expanded.
        searchView.onActionViewExpanded()
        searchView.setQueryListener()
        return true
    }

    override fun onDestroy() {
        // A search still waiting for typing to pause, or still running, ends with the screen.
        mHandler.removeCallbacksAndMessages(null)
        mSearch?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun SearchView.setQueryListener() {
        setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning false leaves submit to SearchView's default handling; results come from
            // text changes alone.
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(query: String): Boolean {
                mAdapterQuery = query
                // Debounce: only search once typing pauses
                mHandler.removeCallbacksAndMessages(null)
                mHandler.postDelayed({ search(query) { result ->
                    mAdapter.apply {
                        clear()
                        addAll(result)
                        notifyDataSetChanged()
                    }
                }
                }, 300)
                return true
            }
        })
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    fun search(input: String, callback: (result: List<Any>) -> Unit) {
        // A new search replaces the one still running, so only its own results are delivered.
        mSearch?.dispose()

        // Empty and one-character input give an empty list, which clears the list on screen.
        if (input.length < 2) {

            callback(listOf())

        } else {

            val data = DataManager(this)
            val places = data.searchPlaces(input)
            val streets = data.searchStreets(input)
            val events = data.searchEvents(input)

            val result = ArrayList<Any>()
            mIndex = 0
            // Collect the three result lists and deliver them once all have arrived; a failed
            // search delivers no results.
            mSearch = Observable.merge(places, streets, events).async()
                    .subscribe({
                        // Delivery is counted, not matched to sources: the first two emissions in
                        // any order add their items and increment, and the third adds and
                        // delivers. For example, places takes the count from 0 to 1, streets from
                        // 1 to 2, and events delivers and resets it to 0.
                        if (mIndex == 2) {
                            result.addAll(it)
                            callback.invoke(result)
                            mIndex = 0
                        } else {
                            result.addAll(it)
                            mIndex++
                        }
                    }, { callback(listOf()) })
        }
    }
}
