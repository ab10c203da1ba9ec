/*
 * Sorts places by straight-line distance from a given location, nearest first.
 */
package brivodex.ba.rutmap.util.common

import android.location.Location
import java.util.Collections
import java.util.Comparator
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.data.model.getLocation

fun List<Place>.sortByDistance(myLocation: Location) {
    // Collections.sort reorders the receiver itself, so the list must really be mutable. For
    // example, places 120 m and 40 m away end up with the 40 m place first.
    Collections.sort(this, object : Comparator<Place> {
        override fun compare(o1: Place?, o2: Place?): Int {
            val distance1 = o1!!.getLocation().distanceTo(myLocation)
            val distance2 = o2!!.getLocation().distanceTo(myLocation)
            return distance1.compareTo(distance2)
        }
    })
}
