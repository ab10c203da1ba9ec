/*
 * Adapts a list of Event items into RecyclerView rows. Each row inflates item_event, and the
 * ViewHolder looks up its five views once. Binding fills those views from the event and attaches a
 * tap handler. Tapping a row starts the event detail screen for a result, with the event passed
 * under the key "event", so the context given to the adapter must be an Activity.
 */
package brivodex.ba.rutmap.ui.eventlist

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onClick

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.ui.base.BaseAdapter
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.formatTime
import brivodex.ba.rutmap.util.data.model.showEventCategory
import brivodex.ba.rutmap.util.data.model.showEventImage
import brivodex.ba.rutmap.util.data.model.showPlace

class EventListAdapter(@field:SuppressWarnings("WeakerAccess")
                       val ctx: Context) :
        BaseAdapter<EventListAdapter.ViewHolder>() {

    companion object {
        val TYPE_REGULAR = 0
        var TYPE_SPECIAL = 1
            private set
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every dataset entry is cast to Event, so an item of any other type throws
        // ClassCastException here.
        val event = dataset[position] as Event
        showData(holder, event)
        setClickListener(holder, event)
    }

    /**
     * Events whose spec equals 1 get TYPE_SPECIAL and all others get TYPE_REGULAR;
     * onCreateViewHolder inflates the same layout whichever value is returned.
     */
    override fun getItemViewType(position: Int): Int {
        val event = dataset[position] as Event
        return if (event.spec == 1) TYPE_SPECIAL else TYPE_REGULAR
    }

    private fun setClickListener(holder: ViewHolder,
                                 event: Event) {
        // The listener captures the event bound at this moment, so a recycled holder gets a new
        // listener on each bind, replacing the one from its previous position.
        holder.itemView.onClick {
            // Request code 701 identifies the event detail screen result
            AnkoInternals.internalStartActivityForResult(ctx as Activity,
                    EventDetailActivity::class.java,
                    701,
                    arrayOf("event" to event))
        }
    }

    private fun showData(holder: ViewHolder,
                         event: Event) {
        // The title comes from getLocalized with the "name" key; category, place and image are
        // filled by extension helpers that also take the context.
        holder.textTitle.text = ctx.getLocalized(event, "name")
        holder.textDate.text = formatTime(event.eventTime)
        holder.textCategory.showEventCategory(ctx, event)
        holder.textPlace.showPlace(ctx, event)
        holder.image.showEventImage(ctx, event)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textCategory: TextView
        val textTitle: TextView
        val textPlace: TextView
        val textDate: TextView
        val image: ImageView

        init {
            textCategory = v.findViewById(R.id.textCategory)
            textTitle = v.findViewById(R.id.textTitle)
            textPlace = v.findViewById(R.id.textPlace)
            textDate = v.findViewById(R.id.textDate)
            image = v.findViewById(R.id.image)
        }
    }

}
