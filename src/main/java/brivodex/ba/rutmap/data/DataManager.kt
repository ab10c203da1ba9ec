/*
 * Wraps the remote loaders and local query helpers so callers receive RxJava Observables. Every
 * method except the two bookmark writers defers its work with fromCallable, so nothing runs until
 * subscription and each new subscription runs the query again. No scheduler is applied here, so
 * the subscriber decides which thread does the work.
 */
package brivodex.ba.rutmap.data

import android.content.Context

import io.reactivex.Observable.fromCallable

import brivodex.ba.rutmap.data.model.Bookmark
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.remote.loadRemoteEvents
import brivodex.ba.rutmap.data.remote.loadRemotePlaces
import brivodex.ba.rutmap.data.remote.loadRemoteGuides
import brivodex.ba.rutmap.data.remote.loadRemoteAds
import brivodex.ba.rutmap.data.remote.loadRemoteStreets
import brivodex.ba.rutmap.util.data.loadLocalEvents
import brivodex.ba.rutmap.util.data.loadLocalEvent
import brivodex.ba.rutmap.util.data.loadLocalGuides
import brivodex.ba.rutmap.util.data.searchLocalEvents
import brivodex.ba.rutmap.util.data.loadLocalCategories
import brivodex.ba.rutmap.util.data.loadLocalEventCategory
import brivodex.ba.rutmap.util.data.loadLocalPlaceCategory
import brivodex.ba.rutmap.util.data.loadLocalSlider
import brivodex.ba.rutmap.util.data.loadLocalStreets
import brivodex.ba.rutmap.util.data.searchLocalStreets
import brivodex.ba.rutmap.util.data.loadLocalStreet
import brivodex.ba.rutmap.util.data.loadGuide
import brivodex.ba.rutmap.util.data.loadLocalGuidePlaces
import brivodex.ba.rutmap.util.data.loadLocalPlace
import brivodex.ba.rutmap.util.data.loadLocalPlaces
import brivodex.ba.rutmap.util.data.searchLocalPlaces
import brivodex.ba.rutmap.util.data.isLocalBookmarked
import brivodex.ba.rutmap.util.data.saveLocalBookmark
import brivodex.ba.rutmap.util.data.deleteLocalBookmark
import brivodex.ba.rutmap.util.data.loadLocalBookmarks

class DataManager(val ctx: Context) {

    fun loadRemoteEventsObs() = fromCallable { loadRemoteEvents() }
    fun loadLocalEventsObs() = fromCallable { loadLocalEvents() }

    fun loadPlacesObs() = fromCallable { loadRemotePlaces() }

    fun loadRemoteGuidesObs() = fromCallable { loadRemoteGuides() }

    fun loadRemoteAdsObs() = fromCallable { loadRemoteAds() }

    fun loadStreetsObs() = fromCallable { loadRemoteStreets() }

    /**
     * If the wrapped call throws or returns null, RxJava 2 signals onError instead of emitting a
     * value; the same holds for every fromCallable method here.
     */
    fun loadEvent(id: Int) = fromCallable { loadLocalEvent(id) }

    fun loadAllGuidesObs() = fromCallable { loadLocalGuides() }

    fun searchEvents(input: String) = fromCallable { searchLocalEvents(input) }

    /**
     * The default null is forwarded as null, not as an empty list, so loadLocalCategories decides
     * what a missing list means.
     */
    fun loadCategories(placeList: List<Place>? = null) =
            fromCallable { loadLocalCategories(placeList) }

    fun loadEventCategory(id: Int) = fromCallable { loadLocalEventCategory(id) }
    fun loadPlaceCategory(id: String) = fromCallable { loadLocalPlaceCategory(id) }

    fun loadSlider(id: Int) = fromCallable { loadLocalSlider(id) }

    fun loadStreets() = fromCallable { loadLocalStreets() }
    fun searchStreets(input: String) = fromCallable { searchLocalStreets(input) }

    fun loadStreet(id: Int) = fromCallable { loadLocalStreet(id) }

    fun loadSingleGuide(id: Int) = fromCallable { loadGuide(id) }
    fun loadGuidePlaces(guide: Guide) = fromCallable { loadLocalGuidePlaces(guide) }

    /**
     * The overload is chosen by argument type: loadPlace(7) uses the Int id, loadPlace("x") the
     * name, and loadPlace(43.85) the latitude; an integer literal never selects the Double
     * version.
     */
    fun loadPlace(id: Int) = fromCallable { loadLocalPlace(id) }
    fun loadPlace(name: String) = fromCallable { loadLocalPlace(name) }
    fun loadPlace(lat: Double) = fromCallable { loadLocalPlace(lat) }
    /**
     * A call with no arguments passes isOnlyPremium true, so non-premium places are requested only
     * when false is passed explicitly.
     */
    fun loadPlaces(category: Category? = null, isOnlyPremium: Boolean = true,
                   onlyRecommended: Boolean = false, isAd: Boolean = false) =
            fromCallable {
                loadLocalPlaces(category, isOnlyPremium, onlyRecommended,
                        isAd)
            }

    fun loadPlaces(ids: List<Int>) = fromCallable { loadLocalPlaces(ids) }

    /**
     * The input is upper-cased with the default locale, so "park" is searched as "PARK".
     */
    fun searchPlaces(input: String) = fromCallable { searchLocalPlaces(input.toUpperCase()) }

    fun isBookmarked(objectId: Int) = fromCallable { isLocalBookmarked(objectId) }

    /**
     * Unlike the loaders, this write runs at once on the calling thread.
     */
    fun saveBookmark(bookmark: Bookmark) {
        saveLocalBookmark(bookmark)
    }

    fun deleteBookmark(bookmark: Bookmark) {
        deleteLocalBookmark(bookmark)
    }

    fun loadBookmarks() = fromCallable { loadLocalBookmarks() }
}
