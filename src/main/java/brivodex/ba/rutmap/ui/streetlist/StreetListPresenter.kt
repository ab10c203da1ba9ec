/*
 * Loads streets through DataManager on the computation scheduler and delivers them to the activity
 * on the main thread. It passes the count first and then the list, because the activity needs both
 * to build the screen.
 */
package brivodex.ba.rutmap.ui.streetlist

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import brivodex.ba.rutmap.data.DataManager

class StreetListPresenter(val view: StreetListActivity) {

    val mDataManager: DataManager = DataManager(view)

    fun showStreets() {
        mDataManager.loadStreets()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { streets ->
                    view.showCount(streets.size)
                    view.populateList(streets)
                }
    }
}
