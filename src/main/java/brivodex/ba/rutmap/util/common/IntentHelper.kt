/*
 * Reads model objects passed as Parcelable intent extras under the keys "place", "category",
 * "street", "guide" and "event". The Fragment variants go through activity!!, so they must only be
 * called while the fragment is attached. Place and category lookups return null if reading the
 * extra throws, while street, guide and event lookups let the exception through.
 */
package brivodex.ba.rutmap.util.common

import android.app.Activity
import android.support.v4.app.Fragment
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity

fun Fragment.getEventExtra(): Event = activity!!.intent.getParcelableExtra<Event>("event")

fun Activity.getPlaceExtra(): Place? {
    return try {
        intent.getParcelableExtra("place")
    } catch (ex: Exception) {
        null
    }
}

fun Fragment.getPlaceExtra(): Place? {
    // When PlaceDetailActivity was opened with a "placeName" extra, its place property is returned
    // instead of a "place" extra.
    if (activity is PlaceDetailActivity && activity!!.intent.hasExtra("placeName"))
        return (activity as PlaceDetailActivity).place
    return activity!!.getPlaceExtra()
}

fun Activity.getCategoryExtra(): Category? {
    return try {
        intent.getParcelableExtra("category")
    } catch (ex: Exception) {
        null
    }
}

fun Fragment.getCategoryExtra() = activity!!.getCategoryExtra()

fun Activity.getStreetExtra(): Street {
    return intent.getParcelableExtra("street")
}

fun Fragment.getStreetExtra(): Street {
    return activity!!.getStreetExtra()
}

fun Activity.getGuideExtra(): Guide {
    return intent.getParcelableExtra("guide")
}

fun Fragment.getGuideExtra(): Guide {
    return activity!!.intent.getParcelableExtra("guide")
}

fun Fragment.eventMode() = activity!!.intent.hasExtra("event")
