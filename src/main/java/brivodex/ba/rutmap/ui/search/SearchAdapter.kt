/*
 * Binds the mixed search results, Place, Street and Event objects, into one list that uses one row
 * layout for all of them. Each row is filled through showDetails with the activity's current query
 * and opens the item's details on click.
 */
package brivodex.ba.rutmap.ui.search

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.base.BaseAdapter
import brivodex.ba.rutmap.util.navigateToDetails
import brivodex.ba.rutmap.util.showDetails

/**
 * Adapter for [SearchActivity], contains data about
 * [Place], [Street] and [Event]
 */
class SearchAdapter(val ctx: Context): BaseAdapter<SearchAdapter.ViewHolder>() {

    /**
     * View type codes for each model class; unknown classes fall back to the base adapter's type.
     */
    val TYPE_PLACE = 1
    val TYPE_STREET = 2
    val TYPE_EVENT = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every view type gets the same item_search layout, so the type codes do not change how
        // rows look here.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataset[position]
        showData(holder, item)
        setClickListener(holder, item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = dataset[position]
        return when(item) {
            is Place -> TYPE_PLACE
            is Street -> TYPE_STREET
            is Event -> TYPE_EVENT
            else -> (super.getItemViewType(position))
        }
    }

    private fun setClickListener(holder: ViewHolder, item: Any) {
        holder.itemView.onClick { item.navigateToDetails(ctx) }
    }

    private fun showData(holder: ViewHolder, item: Any) {
        // The context must be a SearchActivity, otherwise this cast throws; the query passed is
        // the one typed most recently.
        holder.showDetails(ctx, item, (ctx as SearchActivity).mAdapterQuery)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Views are looked up once per holder and reused when rows are rebound.
         */
        val textTitle: TextView = v.findViewById(R.id.textTitle)
        val textDesc: TextView = v.findViewById(R.id.textDesc)
        val textTags: TextView = v.findViewById(R.id.textTags)
        val imageIcon: ImageView = v.findViewById(R.id.imageIcon)
    }
}
