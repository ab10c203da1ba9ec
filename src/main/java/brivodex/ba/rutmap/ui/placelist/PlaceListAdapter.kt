/*
 * Binds Place items from the inherited dataset to item_place rows in a RecyclerView. Each row
 * shows the name, street, category, localized tags and the distance from myLocation. Clicking a
 * row opens PlaceDetailActivity for a result, passing the place under the "place" extra.
 */
package brivodex.ba.rutmap.ui.placelist

import android.app.Activity
import android.content.Context
import android.location.Location
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseAdapter
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.model.getLocation
import brivodex.ba.rutmap.util.data.model.showName
import brivodex.ba.rutmap.util.data.model.showPlaceCategory
import brivodex.ba.rutmap.util.data.model.showStreet
import brivodex.ba.rutmap.util.map.getDistanceTo

class PlaceListAdapter(val ctx: Context) : BaseAdapter<PlaceListAdapter.ViewHolder>() {

    /**
     * Assigned from outside and read only at bind time, so a new value shows only in rows bound
     * afterwards. It may stay null.
     */
    var myLocation: Location? = null

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textName: TextView = v.findViewById(R.id.textName)
        val textStreet: TextView = v.findViewById(R.id.textStreet)
        val textDistance: TextView = v.findViewById(R.id.textDistance)
        val textCategory: TextView = v.findViewById(R.id.textCategory)
        val textTags: TextView = v.findViewById(R.id.textTags)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_place, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The dataset must hold only Place objects; any other item makes the cast throw.
        val place = dataset[position] as Place
        holder.showData(ctx, place)
        holder.setClickListener(place)
    }

    private fun ViewHolder.setClickListener(place: Place) {
        itemView.onClick {
            (ctx as Activity).startActivityForResult<PlaceDetailActivity>(123, "place" to place)
        }
    }

    /**
     * Uses the ctx parameter, not the adapter's field, for localization and the street text.
     */
    fun ViewHolder.showData(ctx: Context, place: Place) {
        textName.showName(place)
        // getDistanceTo is called on a nullable receiver, so a null myLocation still reaches it.
        textDistance.text = myLocation.getDistanceTo(place.getLocation())
        textTags.text = ctx.getLocalized(place, "tags")
        textStreet.showStreet(ctx, place)
        textCategory.showPlaceCategory(place)
    }
}
