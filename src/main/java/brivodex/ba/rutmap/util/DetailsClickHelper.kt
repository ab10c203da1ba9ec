/*
 * Opens the detail screen that matches the receiver's runtime type, for a result. Place, Street,
 * Event and Guide each get their own request code and extra key. Any other receiver does nothing.
 */
package brivodex.ba.rutmap.util

import android.app.Activity
import org.jetbrains.anko.startActivityForResult
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.ui.guidedetail.GuideDetailActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.ui.streetdetail.StreetMapActivity

fun Any.navigateToDetails(ctx: Any) {
    // ctx is declared as Any but is cast here, so a non-Activity argument throws
    // ClassCastException.
    val activity = ctx as Activity
    when {
        this is Place -> activity.startActivityForResult<PlaceDetailActivity>(11, "place" to this)
        // The street list's own click handler opens StreetMapActivity with code 703 instead. A
        // caller therefore receives different request codes depending on the path that opened the
        // screen.
        this is Street -> activity.startActivityForResult<StreetMapActivity>(22, "street" to this)
        this is Event -> activity.startActivityForResult<EventDetailActivity>(33, "event" to this)
        this is Guide -> activity.startActivityForResult<GuideDetailActivity>(44, "guide" to this)
        else -> {}
    }
}
