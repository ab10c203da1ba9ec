/*
 * Extension functions turn place, event, guide and street records into map coordinates, display
 * text and filled-in views, and fetch records through DataManager. Each load helper builds a new
 * DataManager, runs its Observable through async() and passes each emitted item to the caller's
 * callback. showGuidePlaces fills a LinearLayout with guide stops, ordered by the guide's id list,
 * and makes each stop play its downloaded audio when tapped. Playback shares the two top-level
 * variables below, and createView calls stopAudio before starting a file, so only one stop plays
 * at a time.
 */
package brivodex.ba.rutmap.util.data.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.media.MediaPlayer
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mapbox.mapboxsdk.geometry.LatLng

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.io.File

import org.jetbrains.anko.ctx
import org.jetbrains.anko.onClick

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.model.StreetBuilding
import brivodex.ba.rutmap.util.common.Constants
import brivodex.ba.rutmap.util.common.async
import brivodex.ba.rutmap.util.common.createMediaPlayer
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.audioIdSet
import brivodex.ba.rutmap.util.data.getAudioFile
import brivodex.ba.rutmap.util.data.hasAudioDownloaded
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.design.getLabelBackground
import brivodex.ba.rutmap.util.design.image.showImage

/**
 * The player shared by all guide stop views. It is null when nothing has started or after
 * stopAudio releases it.
 */
var mMediaPlayer: MediaPlayer? = null
/**
 * The file last started. stopAudio does not clear it, so createView also checks that the player is
 * still playing before it treats a tap as a repeat.
 */
var mPlayedFile: File? = null


fun Place.hasAudio(): Boolean {
    return audioIdSet.contains(id)
}

fun Place.getBuildingNumber(): String {
    // Removes every "bb", so "12bb" becomes "12" and "bb" alone becomes empty.
    return streetNumber.replace("bb", "")
}

fun Place.getLatLng(): LatLng {
    return if (lat != "NULA" && lat.isNotEmpty()) {
        LatLng(lat.toDouble(), lon.toDouble())
    } else {
        LatLng(0.0, 0.0)
    }
}

/**
 * Uses the same parsing rule as getLatLng but returns a Location.
 */
fun Place.getLocation(): Location {
    return Location("").apply {
        if (lat != "NULA" && lat.isNotEmpty()) {
            latitude = lat.toDouble()
            longitude = lon.toDouble()
        } else {
            latitude = 0.0
            longitude = 0.0
        }
    }
}

fun Place.getFormattedDescription(): Spanned {
    // Backslashes are stripped and the "NULA" marker is replaced before Html.fromHtml turns the
    // markup into spans.
    val rawText = description.replace("\\", "").replace(
        "NULA", "No description"
    )

    return Html.fromHtml(rawText)
}

fun Place.loadCategoryAsync(ctx: Context, callback: (Category) -> Unit) {
    loadCategory(ctx).async().subscribe(Consumer {
        callback(it)
    })
}

fun Place.loadCategory(ctx: Context): Observable<Category> {
    return DataManager(ctx).loadPlaceCategory(cat_id)
}

fun Context.loadEventAsync(id: Int, callback: (Event) -> Unit) {
    DataManager(this).loadEvent(id).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun Context.loadPlaceAsync(id: Int, callback: (Place) -> Unit) {
    DataManager(this).loadPlace(id).async().subscribe(Consumer {
        callback(it!!)
    })
}

/**
 * Looks the place up by its latitude value alone.
 */
fun Context.loadPlaceAsync(lat: Double, callback: (Place) -> Unit) {
    DataManager(this).loadPlace(lat).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun Context.loadPlaceAsync(name: String, callback: (Place) -> Unit) {
    DataManager(this).loadPlace(name).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun Event.loadPlaceAsync(ctx: Context, callback: (Place) -> Unit) {
    DataManager(ctx).loadPlace(objectId).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun Place.isPremium(): Boolean {
    // Any package value above 1 counts as premium: 2 is premium, while 1 and 0 are not.
    return `package` > 1
}

fun Context.loadPlacesAsync(category: Category? = null, isOnlyPremium: Boolean = true, isAd: Boolean = false, isRecommended: Boolean = false, callback: (List<Place>) -> Unit) {
    // DataManager.loadPlaces takes isRecommended before isAd, the reverse of this function's
    // parameter order. With the defaults it gets a null category and isOnlyPremium true.
    DataManager(this).loadPlaces(category, isOnlyPremium, isRecommended, isAd).async().subscribe(Consumer {
        callback(it)
    })
}

fun Context.loadPlacesAsync(ids: List<Int>, callback: (List<Place>) -> Unit) {
    DataManager(this).loadPlaces(ids).async().subscribe(Consumer {
        callback(it)
    })
}

fun Context.loadGuideAsync(queryId: Int, callback: (Guide) -> Unit) {
    DataManager(this).loadSingleGuide(queryId).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun Place.loadStreetAsync(ctx: Context, callback: (Street) -> Unit) {
    // Falls back to street 1 when the place has no street id
    val idInt = street_id?.let {
        // Both null and "" give street 1, and "7" gives 7.
        if (it.isNotEmpty()) it.toInt() else 1
    } ?: 1
    DataManager(ctx).loadStreet(idInt).async().subscribe(Consumer { street ->
        callback(street!!)
    })
}

fun Context.loadStreetAsync(id: Int, callback: (Street) -> Unit) {
    DataManager(this).loadStreet(id).async().subscribe(Consumer {
        callback(it!!)
    })
}

fun StreetBuilding.getLatLng(): LatLng {
    // Removes the literal backslash-r-backslash-n text, not a real line break, before parsing.
    // Unlike Place, an empty latitude is not checked here.
    return if (lat != "NULA") LatLng(
        lat.replace("\\r\\n", "").toDouble(),
        lng.replace("\\r\\n", "").toDouble()
    ) else LatLng(0.0, 0.0)
}

fun LinearLayout.showGuidePlaces(idArray: String, distances: String, buttonAudio: Button) {
    // "3; 8;5" becomes [3, 8, 5]. An empty entry, such as one left by a trailing semicolon, makes
    // toInt throw.
    val ids = idArray.replace(" ", "").split(";").map {
        it.toInt()
    }
    // Distances are paired with stops by position after sorting, not by place id.
    val distanceList = distances.split(";")
    context.loadPlacesAsync(ids) { placeList ->
        // Keep the stops in the order given by the guide's id list
        val orderedList = placeList.sortedWith(compareBy({ ids.indexOf(it.id) }))
        orderedList.forEachIndexed { index, it ->
            if (index < distanceList.size)
                addView(
                    createView(
                        this,
                        it,
                        distanceList[index]
                    )
                )
            else
                addView(
                    createView(
                        this,
                        it,
                        "0.0"
                    )
                )
        }

    }
}

private fun createView(
    layout: LinearLayout,
    place: Place,
    distance: String
): View {
    val inflater: LayoutInflater = LayoutInflater.from(layout.context)
    val view = inflater.inflate(
        R.layout.item_guide_stop,
        layout,
        false
    )
    // The index is read before this view is added, so a layout with no children numbers its stops
    // 1, 2, 3. If the layout already holds views, numbering continues after them.
    view.showPlaceInfo(
        layout.childCount + 1,
        place,
        distance
    )
    // A stop with downloaded audio plays its file; a tap on the stop that is playing stops it.
    view.onClick {
        if (place.hasAudio() && place.hasAudioDownloaded(layout.context)) {
            val file = place.getAudioFile(layout.context)
            // This is computed before stopAudio because stopAudio nulls the player. A tap on the
            // playing stop only stops it, and a tap on another stop switches to that stop's file.
            val playing = mMediaPlayer?.isPlaying == true && mPlayedFile == file
            stopAudio()
            if (!playing) {
                mMediaPlayer = layout.context.createMediaPlayer(file).apply { start() }
                mPlayedFile = file
            }
        }
    }
    return view
}

private fun View.showPlaceInfo(index: Int, place: Place, distance: String) {
    findViewById<TextView>(R.id.textName).showName(place)
    findViewById<TextView>(R.id.textDesc).showStreet(context, place)
    findViewById<TextView>(R.id.textIndex).text = "" + index
    // A distance of "1.2" shows as "1.2" with "km" on the next line.
    findViewById<TextView>(R.id.textDistance).text = "" + distance + "\nkm"
}

/**
 * This method makes the TextView display the address of the given place
 */
@SuppressLint("SetTextI18n")
fun TextView.showStreet(ctx: Context, place: Place) {
    // An address "Main" with number "12bb" shows "Main 12".
    text = place.address + " " + place.getBuildingNumber()
}

fun TextView.showPlaceCategory(place: Place) {
    // Text and background are set only once the category arrives from the async load.
    place.loadCategory(context).async().subscribe(Consumer {
        text = context.getLocalized(
            it,
            "name"
        )
        showCategoryBackground(it)
    })
}

fun TextView.showName(place: Place) {
    text = context.getLocalized(
        place,
        "name"
    )
}

fun TextView.showPlace(ctx: Context, event: Event) {
    // Only the locale code "en" picks the English title; every other locale gets objectTitle.
    text = if (ctx.getLocale() == "en") event.objectTitleEn else event.objectTitle
}

fun TextView.showPlace(place: Place) {
    text = context.getLocalized(place, "name")
}

fun TextView.showCategoryBackground(category: Category) {
    // The label's background must be a GradientDrawable, or the cast throws ClassCastException.
    val backgroundShape = background as GradientDrawable
    backgroundShape.setColor(category.getLabelBackground())
}

fun Context.loadCategoriesAsync(placeList: List<Place>? = null, callback: (List<Category>) -> Unit) {
    DataManager(ctx).loadCategories(placeList).async().subscribe(Consumer {
        callback(it)
    })
}

fun stopAudio() {
    // If stop throws IllegalStateException, the exception is printed and the release and reset to
    // null that follow it are skipped.
    try {
        mMediaPlayer?.stop()
        mMediaPlayer?.release()
        mMediaPlayer = null
    } catch (ex: IllegalStateException) {
        ex.printStackTrace()
    }
}

fun ImageView.showPlaceImage(ctx: Context, place: Place) {
    // Joins the root URL with the image path and strips backslashes before loading the image.
    val filterUrl = (Constants.ROOT_URL + place.opSlika)
        .replace("\\", "")
        .replace("\\", "")
        .replace("\\", "")
    showImage(
        ctx,
        filterUrl
    )
}

fun ImageView.showGuideImage(ctx: Context, guide: Guide) {
    // Builds the guide image URL the same way as showPlaceImage.
    val filterUrl = (Constants.ROOT_URL + guide.opSlika)
        .replace("\\", "")
        .replace("\\", "")
        .replace("\\", "")
    showImage(
        ctx,
        filterUrl
    )
}
