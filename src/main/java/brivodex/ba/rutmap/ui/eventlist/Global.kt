/*
 * Process-wide singleton created lazily behind a synchronized getter, holding a shared list of
 * Location values that setLocations replaces wholesale.
 */
package brivodex.ba.rutmap.ui.eventlist

import android.location.Location

import java.util.ArrayList

class Global {
    protected constructor() {}

    companion object {
        private var mInstance: Global? = null

        val instance: Global
            @Synchronized get() {
                if (mInstance == null) mInstance = Global()
                return mInstance!!
            }
    }

    var locations: List<Location> = ArrayList()

    fun setLocations(location: ArrayList<Location>) {
        locations = location
    }

}
