/*
 * Fills a search-result row for a Place, a Street or an Event, highlighting the query in the
 * localized name and in the tags line. Any other item type leaves the row's views as they were, so
 * a recycled row keeps whatever it showed before.
 */
package brivodex.ba.rutmap.util

import android.content.Context
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.search.SearchAdapter
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.highlight
import brivodex.ba.rutmap.util.data.model.showStreet
import brivodex.ba.rutmap.util.design.image.showIcon

fun SearchAdapter.ViewHolder.showDetails(ctx: Context, item: Any, query: String) {
    when (item) {
        is Place -> {
            imageIcon.showIcon(ctx, item)
            textTitle.text = ctx.getLocalized(item, "name").highlight(query)
            textDesc.showStreet(ctx, item)
            textTags.text = ctx.getLocalized(item, "tags").highlight(query)
        }
        is Street -> {
            textTitle.text = ctx.getLocalized(item, "name").highlight(query)
            // Streets and Events use a fixed English label and a shared generic marker icon
            // instead of a per-item one.
            textDesc.text = "Street"
            imageIcon.setImageResource(R.drawable.ic_marker_category_other_places_big)
            // For a street, full_name takes the place of tags, so queries that match the full name
            // are highlighted here.
            textTags.text = item.full_name.highlight(query)
        }
        is Event -> {
            textTitle.text = ctx.getLocalized(item, "name").highlight(query)
            textDesc.text = "Event"
            imageIcon.setImageResource(R.drawable.ic_marker_category_other_places_big)
            // Clearing the tags line prevents text from a row previously bound to a Place or a
            // Street from remaining visible.
            textTags.text = ""
        }
    }
}
