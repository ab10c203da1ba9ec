/*
 * Connects symbol clicks on a Mapbox map to detail screens by matching the tapped symbol back to
 * its model, then opening the activity with a fade transition. Both listeners cast ctx to
 * Activity, so they need an Activity context.
 */
package brivodex.ba.rutmap.util.map

import android.app.Activity
import android.content.Context
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity

fun MapboxMap.setMarkerClickListener(ctx: Context, placeList: List<Place>, symbolManager: SymbolManager) {
    symbolManager.addClickListener(object : OnSymbolClickListener {
        override fun onAnnotationClick(symbol: Symbol) {
            // Places match when their lat and lon strings equal the symbol's coordinates turned
            // into text, so a stored "43.85" matches latitude 43.85. Without a match, only the
            // symbol's text is passed as placeName.
            var place = placeList.filter {
                it.lat == "" + symbol.latLng.latitude && it.lon == "" + symbol.latLng.longitude
            }.firstOrNull()

            if (place != null) {
                ctx.startActivity<PlaceDetailActivity>("place" to place)
            } else {
                ctx.startActivity<PlaceDetailActivity>("placeName" to symbol.textField.toString())
            }

            (ctx as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    })
}

fun MapboxMap.setEventMarkerClickListener(ctx: Context, eventList: List<Event>, symbolManager: SymbolManager) {
    symbolManager.addClickListener(object : OnSymbolClickListener {
        override fun onAnnotationClick(symbol: Symbol) {
            // Events match by English title against the symbol's text; the first match wins, and
            // no activity starts without one.
            var event = eventList.filter {
                it.titleEn == symbol.textField.toString()
            }.firstOrNull()

            event?.let { ctx.runOnUiThread { ctx.startActivity<EventDetailActivity>("event" to event) } }

            (ctx as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    })
}
