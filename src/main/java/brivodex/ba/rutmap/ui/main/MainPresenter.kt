/*
 * Pairs a MainActivity view with a DataManager constructed from it.
 */
package brivodex.ba.rutmap.ui.main

import brivodex.ba.rutmap.data.DataManager

class MainPresenter(val view: MainActivity) {

    val mDataManager = DataManager(view)
}
