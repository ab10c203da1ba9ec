/*
 * Binds Street items from the inherited dataset to rows that show the name and the municipality.
 * Tapping a row opens StreetMapActivity for a result, with the street under the "street" extra.
 * Each row also gets a bookmark listener keyed by the street id. ctx must be an Activity, because
 * the click handler casts it.
 */
package brivodex.ba.rutmap.ui.streetlist

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.base.BaseAdapter
import brivodex.ba.rutmap.ui.streetdetail.StreetMapActivity
import brivodex.ba.rutmap.util.data.setBookmarkListener

class StreetListAdapter(val ctx: Context)
    : BaseAdapter<StreetListAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textName: TextView = v.findViewById(R.id.textName)
        val textMunicipality : TextView = v.findViewById(R.id.textMunicipality)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_street, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every dataset entry is cast to Street, so an entry of any other type throws
        // ClassCastException.
        val street = dataset[position] as Street

        holder.showData(street)
        holder.setClickListener(street)
    }

    private fun ViewHolder.setClickListener(street: Street) {
        itemView.onClick {
            (ctx as Activity).startActivityForResult<StreetMapActivity>(703, "street" to street)
        }
        // Both listeners are set again on every bind, so a recycled row acts on the street it
        // currently shows.
        itemView.setBookmarkListener(street.id, "street")
    }

    private fun ViewHolder.showData(street: Street) {
        textName.text = street.name
        // Shows the raw municipality_id value without any lookup.
        textMunicipality.text = street.municipality_id
    }
}
