package brivodex.ba.rutmap.ui.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.jetbrains.anko.find
import org.jetbrains.anko.onClick

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Bookmark
import brivodex.ba.rutmap.util.navigateToDetails
import brivodex.ba.rutmap.util.data.model.loadEventAsync
import brivodex.ba.rutmap.util.data.model.loadGuideAsync
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.data.model.loadStreetAsync
import brivodex.ba.rutmap.util.data.model.showEventCategory
import brivodex.ba.rutmap.util.data.model.showPlaceCategory

/**
 * Builds one bookmark row. Street bookmarks use the location layout and every other type uses the
 * category layout. A type outside the four handled strings gets a row with no loaded data and no
 * click action.
 */
fun LinearLayout.createView(bookmark: Bookmark) : View {
    val inflater = LayoutInflater.from(this.context)

    val view = if(bookmark.type == "street")
        // attachToRoot is false, so the caller decides where the returned row is added.
        inflater.inflate(R.layout.item_bookmark_location, this, false)
    else
        inflater.inflate(R.layout.item_bookmark_category, this, false)

    view.showBookmarkInfo(bookmark)
    view.onClick {
        when(bookmark.type) {
            "street" -> loadStreetAsync(context, bookmark.id){ navigateToDetails(it, context) }
            "event" -> loadEventAsync(context, bookmark.id){ navigateToDetails(it, context) }
            "guide" -> loadGuideAsync(context, bookmark.id){ navigateToDetails(it, context) }
            "place" -> loadPlaceAsync(context, bookmark.id){ navigateToDetails(it, context) }
        }
    }

    return view
}

/**
 * Text is filled only when the async load calls back, so until then the row shows the layout's
 * default text.
 */
private fun View.showBookmarkInfo(bookmark: Bookmark){
    val textName = find<TextView>(R.id.textName)
    val textCategory = find<TextView>(R.id.textCategory)

    when(bookmark.type) {
        "street" -> loadStreetAsync(context, bookmark.id){ textName.text = it.name }
        "event" -> loadEventAsync(context, bookmark.id){ textName.text = it.title; textCategory.showEventCategory(context, it) }
        "guide" -> loadGuideAsync(context, bookmark.id){ textName.text = it.tourname; textCategory.visibility = View.GONE }
        "place" -> loadPlaceAsync(context, bookmark.id){ textName.text = it.naziv; textCategory.showPlaceCategory(it); }
    }
}
