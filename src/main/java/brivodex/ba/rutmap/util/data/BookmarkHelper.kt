/*
 * Keeps a bookmark toggle button in step with stored bookmarks: setBookmarkListener asks
 * DataManager whether an object is bookmarked, shows the filled or outlined heart icon, and on
 * each click flips the stored state through toggleBookmark, which saves or deletes. Every call
 * builds a new DataManager from the Context, and the check hands its result to a callback instead
 * of returning it.
 */
package brivodex.ba.rutmap.util.data

import android.content.Context
import android.view.View
import android.widget.ImageButton
import org.jetbrains.anko.sdk15.listeners.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Bookmark
import brivodex.ba.rutmap.util.common.async

/**
 * The flag is the new state: true saves a Bookmark with this id and type, false deletes it.
 */
fun toggleBookmark(ctx: Context, isChecked: Boolean, objectId: Int, type: String) {
    val bookmark = Bookmark(objectId, type)
    when (isChecked) {
        true -> ctx.saveBookmark(bookmark)
        false -> ctx.deleteBookmark(bookmark)
    }
}

fun Context.isBookmarked(objectId: Int, callback: ((Boolean) -> Unit)) {
    DataManager(this).isBookmarked(objectId).async().subscribe({
        callback(it)
    })

}

fun Context.saveBookmark(bookmark: Bookmark) {
    DataManager(this).saveBookmark(bookmark)
}


fun Context.deleteBookmark(bookmark: Bookmark) {
    DataManager(this).deleteBookmark(bookmark)
}

fun ImageButton.setCheckState(isChecked: Boolean) {
    when (isChecked) {
        true -> this.setImageResource(R.drawable.ic_favorite_white_24dp)
        false -> this.setImageResource(R.drawable.ic_favorite_border_white_24dp)
    }
}

fun View.setBookmarkListener(objectId: Int, type: String) {

    var isChecked = false
    val bookmark: ImageButton = findViewById(R.id.buttonBookmark)

    this.context.isBookmarked(objectId) {
        isChecked = it
        bookmark.setCheckState(isChecked)
    }

    // Reads the stored state again before flipping it, then persists the new state
    bookmark.onClick {
        context.isBookmarked(objectId) {
            isChecked = it
            isChecked = !isChecked
            bookmark.setCheckState(isChecked)
            toggleBookmark(context, isChecked, objectId, type)
        }
    }
}
