/*
 * Maps categories and events to drawable resource IDs for list icons and map markers, and loads or
 * sets those drawables. A category resolves either through a fixed name table or through a
 * resource name built from its alias and looked up at run time, each with a generic fallback.
 * showIcon feeds the asynchronously loaded category into that lookup.
 */
package brivodex.ba.rutmap.util.design.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.res.ResourcesCompat
import android.widget.ImageView
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.data.model.loadCategoryAsync

/**
 * Load resource drawable image
 */
fun loadDrawable(ctx: Context, imageId: Int): Drawable {
    // The !! turns a null result from the resources lookup into a NullPointerException instead of
    // returning null.
    return ResourcesCompat.getDrawable(ctx.resources, imageId, null)!!
}

/**
 * Get Drawable resource ID according to provided Category name
 */
fun Category.getIcon(): Int {
    // Matching is exact and case-sensitive against nameEn, so "Night Life" would not match "NIGHT
    // LIFE" and falls through to the all-categories icon.
    when (nameEn) {
        "EDUCATION" -> return R.drawable.ic_category_education
        "ARTS AND ENTERTAINMENT" -> return R.drawable.ic_category_fun
        "Parks and Attractions" -> return R.drawable.ic_category_attractions
        "NIGHT LIFE" -> return R.drawable.ic_category_night
        "Accommodation" -> return R.drawable.ic_category_housing
        "TOURISM AND TRANSPORT" -> return R.drawable.ic_category_transport
        "SHOPS AND SERVICES" -> return R.drawable.ic_category_services
        "FOOD AND DRINKS" -> return R.drawable.ic_category_food
    }

    return R.drawable.ic_all_categories
}

/**
 * Get Drawable resource ID according to the Event's category ID
 */
fun Event.getCategoryIcon(): Int {
    return when (catId) {
        1 -> R.drawable.ic_events_movie
        2 -> R.drawable.ic_events_sport
        3 -> R.drawable.ic_events_theater
        4 -> R.drawable.ic_events_music
        else -> R.drawable.ic_events_other
    }
}

fun Category?.getPlaceIcon(ctx: Context, premium: Boolean, isAd: Boolean = false): Int {
    // An ad marker takes precedence, then a missing category, then the alias-based lookup.
    return if (isAd) {
        R.drawable.ic_marker_ad_big
    } else if (this == null) {
        R.drawable.ic_marker_category_other_places
    } else {
        // For example, alias "night-life" becomes "night_life", giving
        // ic_marker_category_night_life_big or ic_marker_category_night_life; getIdentifier
        // returns 0 when no such drawable exists, which selects the fallback.
        val res = aliasEn.replace("-", "_")
        var identifier: Int
        if (premium) {
            identifier = ctx.resources.getIdentifier("ic_marker_category_" + res + "_big", "drawable", ctx.packageName)
            if (identifier == 0)
                identifier = R.drawable.ic_marker_category_other_places_big
        } else {
            identifier = ctx.resources.getIdentifier("ic_marker_category_" + res, "drawable", ctx.packageName)
            if (identifier == 0)
                identifier = R.drawable.ic_marker_category_other_places
        }

        identifier
    }
}

fun ImageView.showIcon(ctx: Context, place: Place) {
    place.loadCategoryAsync(ctx) {
        val icon = it.getPlaceIcon(ctx, true)
        setImageResource(icon)
    }
}
