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

class BookmarksActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        // Each of the four known types fills its own section. The empty message depends on the
        // whole list, so it appears only when there are no bookmarks at all.
        loadBookmarks {
            showPlaces(it.filter { it.type == "place" }.toList())
            showEvents(it.filter { it.type == "event" }.toList())
            showStreets(it.filter { it.type == "street" }.toList())
            showGuides(it.filter { it.type == "guide" }.toList())
            if (it.isEmpty()) textEmpty.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Passing 0, 0 suppresses the transition animation when leaving.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    /**
     * A section's wrapper becomes visible only when it has at least one bookmark.
     */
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
     * Rows are appended to the container, never replaced, so repeated calls add duplicate rows.
     */
    private fun showBookmarks(bookmarks: List<Bookmark>, container: LinearLayout) {
        bookmarks.forEach {
            container.addView(createView(container, it))
        }
    }

    private fun loadBookmarks(callback: (List<Bookmark>) -> Unit) {
        DataManager(this)
                .loadBookmarks()
                .async()
                .subscribe(Consumer {
                    callback(it)
                })
    }
}
