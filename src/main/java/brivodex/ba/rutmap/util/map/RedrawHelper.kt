/*
 * Top-level mutable flags record which marker set is on screen on either side of the
 * ZOOM_BREAKPOINT zoom level, and this state is shared by every caller in the process.
 * handleFamous and handleRegular each compare the camera zoom with the breakpoint and flip their
 * pair of flags only when the zoom crosses it, so repeated camera moves on one side do nothing. On
 * a crossing, handleFamous clears the map unless mPreviousZoom is 0.0.
 */
package brivodex.ba.rutmap.util.map

import android.content.Context

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.maps.MapboxMap

import brivodex.ba.rutmap.data.model.Category

/**
 * Both flag pairs start in the below-breakpoint state, so the first camera position at or above
 * the breakpoint counts as a crossing.
 */
var freePlacesShown = false
var onlyPremiumShown = true
var famousShownBig = false
var famousShownSmall = true
var ZOOM_BREAKPOINT = 15

fun MapboxMap.setRedrawListener(
    ctx: Context,
    parentCategory: Category?,
    isRecommended: Boolean,
    isAd: Boolean = false
) {
}

private fun MapboxMap.handleFamous(ctx: Context?, position: CameraPosition) {
    var timeToRedrawFamous = false

    // Zoom equal to the breakpoint counts as above it: going from 14.9 to 15.0 flips the flags
    // once, and going on to 16.0 changes nothing.
    if (position.zoom >= ZOOM_BREAKPOINT && !famousShownBig) {
        famousShownBig = true
        famousShownSmall = false
        timeToRedrawFamous = true
    } else if (position.zoom < ZOOM_BREAKPOINT && !famousShownSmall) {
        famousShownBig = false
        famousShownSmall = true
        timeToRedrawFamous = true
    }

    // On a crossing the flags are updated even when clearing is skipped because mPreviousZoom is
    // 0.0.
    if (timeToRedrawFamous && mPreviousZoom != 0.0) {
        clear()
    }
}

private fun MapboxMap.handleRegular(
    ctx: Context?,
    position: CameraPosition,
    parentCategory: Category?,
    isRecommended: Boolean,
    isAd: Boolean = false
) {
    var timeToRedrawRegular = false

    if (position.zoom >= ZOOM_BREAKPOINT && !freePlacesShown) {
        freePlacesShown = true
        onlyPremiumShown = false
        timeToRedrawRegular = true
    } else if (position.zoom < ZOOM_BREAKPOINT && !onlyPremiumShown) {
        freePlacesShown = false
        onlyPremiumShown = true
        timeToRedrawRegular = true
    }

    if (timeToRedrawRegular && mPreviousZoom != 0.0) {
    }
}
