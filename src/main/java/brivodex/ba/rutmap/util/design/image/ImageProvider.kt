/*
 * Picks what to load for events and sliders: a URL under Constants.ROOT_URL, preferring bigimg
 * over mainPic, or a local placeholder drawable ID when mainPic is empty or contains "Default".
 */
package brivodex.ba.rutmap.util.design.image

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Slider
import brivodex.ba.rutmap.util.common.Constants

fun Event.getImageToShow(): Any {
    return if (hasImage()) getRelatedImage() else getPlaceholderImage()
}

fun Slider.getImageToShow(): Any {
    return Constants.ROOT_URL + image
}

fun Event.hasImage(): Boolean {
    return !mainPic.contains("Default") && mainPic.isNotEmpty()
}

fun Event.getRelatedImage(): String {
    return if (!bigimg.isNullOrEmpty()) Constants.ROOT_URL + bigimg
    else Constants.ROOT_URL + mainPic
}

fun getPlaceholderImage(): Int {
    return R.drawable.bg_location_default
}
