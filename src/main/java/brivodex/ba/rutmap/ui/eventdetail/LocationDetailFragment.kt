/*
 * Fills the first detail page with either an event or a place, whichever eventMode() selects.
 * onCreateView inflates the layout, reads the matching extra and hands it as Any to showData,
 * which fills the header views and then the body views. Both steps branch on the item's runtime
 * type, so an item of any other type leaves the inflated views unchanged. The bookmark listener is
 * keyed by the item's id plus the kind "event" or "place". The calls use activity!! and context!!,
 * so they throw unless the fragment is attached.
 */
package brivodex.ba.rutmap.ui.eventdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_location_detail.view.*

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.common.eventMode
import brivodex.ba.rutmap.util.common.getEventExtra
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.common.getPlaceExtra
import brivodex.ba.rutmap.util.data.formatTime
import brivodex.ba.rutmap.util.data.setBookmarkListener
import brivodex.ba.rutmap.util.data.model.formatDesc
import brivodex.ba.rutmap.util.data.model.getFormattedDescription
import brivodex.ba.rutmap.util.data.model.showEventCategory
import brivodex.ba.rutmap.util.data.model.showEventImage
import brivodex.ba.rutmap.util.data.model.showPlace
import brivodex.ba.rutmap.util.data.model.showPlaceCategory
import brivodex.ba.rutmap.util.data.model.showPlaceImage
import brivodex.ba.rutmap.util.data.model.showStreet

class LocationDetailFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_location_detail, container, false)

        // The place branch asserts that the extra is non-null, so a missing place throws here.
        if (eventMode()) {
            val item = getEventExtra()
            showData(view, item)
            view.setBookmarkListener(item.id, "event")
        } else {
            val item = getPlaceExtra()!!
            showData(view, item)
            view.setBookmarkListener(item.id, "place")
        }

        return view
    }

    private fun showData(v: View, item: Any) {
        showHeader(v, item)
        showDetails(v, item)
    }

    @SuppressLint("SetTextI18n")
    private fun showHeader(v: View, item: Any) {
        val ctx = activity!!

        // For events, the date row holds the formatted event time and the place row holds the
        // venue.
        if (item is Event) {
            v.textTitle.text =
                ctx.getLocalized(item, "name")
            v.textDate.text = formatTime(item.eventTime)
            v.textPlace.showPlace(ctx, item)
            v.textCategory.showEventCategory(ctx, item)
            v.imageView.showEventImage(ctx, item)
        }
        else if (item is Place) {
            v.textTitle.text =
                ctx.getLocalized(item, "name")
            v.textCategory.showPlaceCategory(item)
            v.textHeaderDetails.text = getString(R.string.header_description)
            // For places, the date row is reused for working hours, with " | " separators turned
            // into line breaks. For example, "8-16 | 9-13" becomes two lines. A null workTime
            // leaves the text null.
            v.textDate.text = item.workTime?.replace(" | ", "\n")
            v.imageView.showPlaceImage(ctx, item)
            v.textPlace.showStreet(ctx, item)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDetails(v: View, item: Any) {
        if (item is Event) {
            v.textPhone.text = item.tel
            // The event description is built from the localized details and name. Events never
            // show an email row.
            v.textDesc.text = formatDesc(
                activity!!.getLocalized(item, "details"),
                activity!!.getLocalized(item, "name")
            )
            v.textEmail.visibility = View.GONE
        } else if (item is Place) {
            v.textDesc.text = item.getFormattedDescription()
            v.textTags.visibility = View.VISIBLE
            v.textTags.text = "${getString(R.string.tags)} ${context!!.getLocalized(item, "tags")}"
            // Prefix the country code without doubling it when the number already has one
            v.textPhone.text = "+387${item.telefon.replace(" ","")}".replace("+387+387","+387")
            v.textEmail.text = item.mail
            v.textWeb.text = item.web
            // The literal "NULA" is treated like an empty value and hides the row. mail is not
            // null-checked, unlike web below.
            if(item.mail.isEmpty() || item.mail == "NULA" ) v.textEmail.visibility = View.GONE
            else v.textEmail.visibility = View.VISIBLE
            if(item.web == null || item.web.isEmpty() || item.web == "NULA" ) v.textWeb.visibility = View.GONE
            else v.textWeb.visibility = View.VISIBLE
            // Only a "NULA" description hides the body and its heading. Otherwise both keep the
            // visibility they were inflated with.
            if(item.description == "NULA"){
                v.textDesc.visibility = View.GONE
                v.textHeaderDetails.visibility = View.GONE
            }
        }
    }
}
