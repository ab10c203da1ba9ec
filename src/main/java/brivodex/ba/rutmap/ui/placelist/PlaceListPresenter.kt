/*
 * Loads the places for a category on the computation scheduler and delivers them on the main
 * thread. When a location is known they are sorted by distance first, then passed to the fragment.
 */
package brivodex.ba.rutmap.ui.placelist

import android.app.Activity
import android.location.Location
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.util.common.sortByDistance

class PlaceListPresenter(val view: PlaceListFragment) {

    val mDataManager = DataManager(view.activity!!)

    fun showPlaces(category: Category?, myLocation: Location?) {
        // Only the presence of the "ad" extra matters here, not its value.
        val isAd = (view.context as Activity).intent.hasExtra("ad")
        mDataManager.loadPlaces(category, isAd = isAd)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // With no location, the places keep the order the loader gave them.
                    if (myLocation != null) {
                        it.sortByDistance(myLocation)
                    }
                    view.populateList(it, myLocation)
                }
    }

}
