package brivodex.ba.rutmap.ui.placelist.header

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_place_premium.view.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Slider
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.util.data.model.getFormattedDescription
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.data.model.loadSliderAsync
import brivodex.ba.rutmap.util.data.model.showSlider

/**
 * The place id is kept in the arguments, so the framework can make the page again with the no-argument
 * constructor after a rotation or a restore.
 */
class PlacesPremiumFragment(): Fragment() {

    constructor(placeId: Int) : this() {
        arguments = Bundle().apply { putInt("placeId", placeId) }
    }

    val placeId get() = arguments!!.getInt("placeId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_place_premium, container, false)
        // The place loads first, then its slider. Content and the click listener are set only
        // after both finish, so until then the page is empty and does nothing on tap.
        context!!.loadPlaceAsync(placeId) { place ->
            place.loadSliderAsync(context!!) {
                showData(view, place, it)
                view.setClickListener(place)
            }
        }
        return view
    }

    private fun showData(view: View, place: Place, slider: Slider) {
        view.textName.text = place.naziv
        // Places marked with the tourist tariff tag show a fixed promo text instead of their description
        if (place.description.contains("!hej Tourist tariff")) {
            view.textDesc.text = "Enjoy your vacation, be online, share photos."
        } else {
            view.textDesc.text = place.getFormattedDescription()
        }
        view.imageHeader.showSlider(view.context, slider)
    }

}

/**
 * The whole page opens the place detail, passing the place under the "place" key.
 */
private fun View.setClickListener(place: Place) {
    onClick {
        context.startActivity<PlaceDetailActivity>("place" to place)
    }
}
