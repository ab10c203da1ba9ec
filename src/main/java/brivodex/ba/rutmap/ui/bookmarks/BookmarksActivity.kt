/*
 * Shows saved bookmarks grouped into places, events, streets and guides. onCreate loads the list
 * from DataManager through async() and splits it by type string. Each non-empty group reveals its
 * wrapper and gets one inflated row per bookmark. Each row fills in its own text by loading the
 * full item by id, and a click loads the item again to open its details screen.
 */
package brivodex.ba.rutmap.ui.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_bookmarks.*
import org.jetbrains.anko.find
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Bookmark
import brivodex.ba.rutmap.ui.base.BaseActivity
import brivodex.ba.rutmap.util.common.async
import android.view.LayoutInflater
import android.widget.TextView
import org.jetbrains.anko.onClick
import brivodex.ba.rutmap.util.navigateToDetails
import brivodex.ba.rutmap.util.data.model.loadEventAsync
import brivodex.ba.rutmap.util.data.model.loadGuideAsync
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.data.model.loadStreetAsync
import brivodex.ba.rutmap.util.data.model.showEventCategory
import brivodex.ba.rutmap.util.data.model.showPlaceCategory

class BookmarksActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        loadBookmarks {
            // Bookmarks whose type matches none of these four strings appear in no group, and
            // textEmpty shows only when the whole list is empty.
            showPlaces(it.filter { it.type == "place" }.toList())
            showEvents(it.filter { it.type == "event" }.toList())
            showStreets(it.filter { it.type == "street" }.toList())
            showGuides(it.filter { it.type == "guide" }.toList())
            if (it.isEmpty()) textEmpty.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Passing 0, 0 asks for no transition animation when leaving the screen.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun showPlaces(bookmarks: List<Bookmark>) {
        if (bookmarks.isNotEmpty()) {
            find<View>(R.id.wrapperPlaces).visibility = View.VISIBLE
            showBookmarks(bookmarks, containerPlaces)
        }
    }

    private fun showEvents(bookmarks: List<Bookmark>) {
        if (bookmarks.isNotEmpty()) {
            find<View>(R.id.wrapperEvents).visibility = View.VISIBLE
            showBookmarks(bookmarks, containerEvents)
        }
    }

    private fun showStreets(bookmarks: List<Bookmark>) {
        if (bookmarks.isNotEmpty()) {
            find<View>(R.id.wrapperStreets).visibility = View.VISIBLE
            showBookmarks(bookmarks, containerStreets)
        }
    }

    private fun showGuides(bookmarks: List<Bookmark>) {
        if (bookmarks.isNotEmpty()) {
            find<View>(R.id.wrapperGuides).visibility = View.VISIBLE
            showBookmarks(bookmarks, containerGuides)
        }
    }

    /**
     * Rows are appended rather than replaced, so running this twice on the same container
     * duplicates them.
     */
    private fun showBookmarks(bookmarks: List<Bookmark>, container: LinearLayout) {
        bookmarks.forEach {
            container.addView(container.createView(it))
        }
    }

    private fun loadBookmarks(callback: (List<Bookmark>) -> Unit) {
        // Every list emitted by loadBookmarks is handed to the callback; no error handler is given
        // to subscribe.
        DataManager(this)
                .loadBookmarks()
                .async()
                .subscribe(Consumer {
                    callback(it)
                })
    }
}

/**
 * Streets use the location row layout and every other type uses the category layout. Inflating
 * with attachToRoot false leaves the adding of the view to the caller.
 */
fun LinearLayout.createView(bookmark: Bookmark) : View {
    val inflater = LayoutInflater.from(this.context)

    val view = if(bookmark.type == "street")
        inflater.inflate(R.layout.item_bookmark_location, this, false)
    else
        inflater.inflate(R.layout.item_bookmark_category, this, false)

    view.showBookmarkInfo(bookmark)
    // Each click reloads the item by id instead of reusing the copy loaded in showBookmarkInfo,
    // then navigateToDetails opens it; an unrecognised type does nothing.
    view.onClick {
        when(bookmark.type) {
            "street" -> context.loadStreetAsync(bookmark.id){ it.navigateToDetails(context) }
            "event" -> context.loadEventAsync(bookmark.id){ it.navigateToDetails(context) }
            "guide" -> context.loadGuideAsync(bookmark.id){ it.navigateToDetails(context) }
            "place" -> context.loadPlaceAsync(bookmark.id){ it.navigateToDetails(context) }
        }
    }

    return view
}

/**
 * Fills a row once its item loads asynchronously. The displayed name comes from a different field
 * per type (name, title, tourname, naziv). Guides hide the category line, events and places format
 * it with their category helpers, and streets leave it untouched.
 */
private fun View.showBookmarkInfo(bookmark: Bookmark){
    val textName = find<TextView>(R.id.textName)
    val textCategory = find<TextView>(R.id.textCategory)

    when(bookmark.type) {
        "street" -> context.loadStreetAsync(bookmark.id){ textName.text = it.name }
        "event" -> context.loadEventAsync(bookmark.id){ textName.text = it.title; textCategory.showEventCategory(context, it) }
        "guide" -> context.loadGuideAsync(bookmark.id){ textName.text = it.tourname; textCategory.visibility = View.GONE }
        "place" -> context.loadPlaceAsync(bookmark.id){ textName.text = it.naziv; textCategory.showPlaceCategory(it); }
    }
}
