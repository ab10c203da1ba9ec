/*
 * Helpers that register marker bitmaps in a Mapbox Style and place or frame them on the map.
 * Places, events, street buildings and guide places each get a style image under a string key: the
 * place id, "str" plus the street number, or "guid" plus the place id. addClusteredGeoJsonSource
 * builds a symbol layer that picks each icon by its feature's "poi" property, which holds the
 * place id, so images must be registered under that id before the layer can draw them. Place and
 * guide loading is asynchronous and reports the shown places through callbacks after their images
 * are added. The camera helpers build bounds from locations and move or ease the camera to them.
 */
package brivodex.ba.rutmap.util.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.Log
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import io.reactivex.functions.Consumer
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.model.StreetBuilding
import brivodex.ba.rutmap.util.writeOnDrawable
import brivodex.ba.rutmap.util.common.async
import brivodex.ba.rutmap.util.data.getSavedLocation
import brivodex.ba.rutmap.util.data.model.getLatLng
import brivodex.ba.rutmap.util.data.model.getLocation
import brivodex.ba.rutmap.util.data.model.isPremium
import brivodex.ba.rutmap.util.data.model.loadCategoriesAsync
import brivodex.ba.rutmap.util.data.model.loadPlacesAsync
import brivodex.ba.rutmap.util.design.image.getPlaceIcon

var mPreviousZoom = 0.0

/**
 * Runs inside getStyle's callback, so the image, the symbol and the camera move all wait for the
 * style. It registers the default marker bitmap as "default_icon" and creates one non-draggable
 * symbol shifted up by the icon offset. A text size of 0 keeps any label from showing. The camera
 * then moves to the location at zoom 16.
 */
fun MapboxMap.showMarkerDefault(
    ctx: Context,
    location: Location,
    symbolManager: SymbolManager
) {
    getStyle(object : Style.OnStyleLoaded {
        override fun onStyleLoaded(it: Style) {
            it.addImage(
                "default_icon",
                BitmapFactory.decodeResource(
                    ctx.resources, R.drawable.mapbox_marker_icon_default
                )
            )
            symbolManager.create(
                SymbolOptions()
                    .withLatLng(location.toLatLng())
                    .withIconSize(1.0f)
                    .withDraggable(false)
                    .withIconImage("default_icon")
                    .withIconOffset(
                        arrayOf(
                            0f,
                            -1.5f
                        )
                    )
                    .withTextSize(0f)
            )
            this@showMarkerDefault.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location), 16.0))
        }
    })
}

/**
 * Returns a drawable resource id, not a bitmap; callers decode it with BitmapFactory. The category
 * may be null because getPlaceIcon is called on a nullable receiver, and the premium and ad flags
 * are passed through to it.
 */
fun createMarkerPlace(
    ctx: Context,
    place: Place,
    category: Category?,
    isAd: Boolean = false
): Int{
    return category.getPlaceIcon(
        ctx,
        place.isPremium(),
        isAd
    )
}

/**
 * Finds the place whose id equals event.objectId; first throws if none matches. The bitmap
 * defaults to the rest icon and is replaced by catId 1 (movie), 2 (sport), 3 (theater) or 4
 * (music); any other catId keeps the rest icon. It is stored under the place id so the layer's
 * "poi" lookup finds it.
 */
fun addSingleImage(ctx: Context, event: Event, places: ArrayList<Place>, style: Style) {
    var place = places.first {
        it.id == event.objectId
    }
    var bm =
        BitmapFactory.decodeResource(
            ctx.resources,
            R.drawable.rest
        )
    if (event.catId == 1)
        bm =
            BitmapFactory.decodeResource(
                ctx.resources,
                R.drawable.movie
            )
    if (event.catId == 2)
        bm =
            BitmapFactory.decodeResource(
                ctx.resources,
                R.drawable.sport
            )
    if (event.catId == 3)
        bm =
            BitmapFactory.decodeResource(
                ctx.resources,
                R.drawable.theater
            )
    if (event.catId == 4)
        bm =
            BitmapFactory.decodeResource(
                ctx.resources,
                R.drawable.music
            )

    style.addImage(
        place.id.toString(),
        bm
    )
}

fun MapboxMap.showMarkerStreet(
    ctx: Context,
    building: StreetBuilding, style: Style
) {
    // Draws the street number onto the building marker drawable. Buildings with the same street
    // number share one image key.
    val bitmap = ctx.writeOnDrawable(
        R.drawable.ic_marker_street_building,
        building.streetnumber
    )
    style.addImage(
        "str" + building.streetnumber,
        bitmap
    )
}

fun MapboxMap.showMarkerGuide(
    ctx: Context,
    index: Int,
    place: Place, style: Style
) {
    // The index is the 1-based position that showMarkersGuide passes in, so the marker shows the
    // place's order in the guide.
    val bitmap = ctx.writeOnDrawable(
        R.drawable.ic_marker_guide_place,
        "" + index,
        textColor = Color.parseColor("#106e50")
    )
    style.addImage(
        "guid" + place.id,
        bitmap
    )
}

/**
 * Builds one Point feature per place, carrying the "from" tag, the place's minZoom truncated to an
 * int as "minizoom", and its id as "poi". It adds them as source "newSource" with the symbol layer
 * "my-layer-id". Both ids are fixed, so one style holds a single pair at a time.
 */
fun addClusteredGeoJsonSource(
    isAd: Boolean,
    loadedMapStyle: Style,
    places: ArrayList<Place>,
    from: String,
    activity: FragmentActivity? = null,
    mMap: MapboxMap? = null
) {
    // Add a new source from the GeoJSON data.
    val featureList = ArrayList<Feature>()
    // Collects each place's position so the Events branch can frame all of them.
    val locationList = ArrayList<Location>()
    places.forEach {
        val feature: Feature = Feature.fromGeometry(
            Point.fromLngLat(
                it.getLatLng().longitude,
                it.getLatLng().latitude
            )
        )
        feature.addStringProperty("from", from)
        locationList.add(it.getLatLng().toLocation())
        feature.addNumberProperty("minizoom", it.minZoom.toInt())
        feature.addStringProperty("poi", it.id.toString())
        featureList.add(feature)
    }
    loadedMapStyle.addSource(GeoJsonSource("newSource",FeatureCollection.fromFeatures(featureList)
    ))
    val myLayer = SymbolLayer("my-layer-id", "newSource")
    // Event icons are drawn at 2.0, all other icons at 1.5.
    var size = 1.5f
    if (from == "Events") {
        size = 2.0f
    }
    // iconImage reads "poi", so each feature shows the style image registered under its place id.
    // Allowing overlap and ignoring placement makes every icon draw even when icons collide.
    myLayer.setProperties(
        PropertyFactory.iconImage(Expression.get("poi")),
        PropertyFactory.iconSize(size),
        PropertyFactory.iconAllowOverlap(true),
        PropertyFactory.iconIgnorePlacement(true),
        PropertyFactory.iconOffset(
            arrayOf(
                0f,
                -2f
            )
        )
    )
    // The filter left in place after these two calls is the lt comparison. For example, a place
    // with minizoom 14 shows at zoom 14.5 and is hidden at zoom 14.
    if (from != "Events" && !isAd) {
        myLayer.setFilter(
            Expression.eq(
                Expression.get("minizoom"),
                Expression.zoom()
            )
        )
        myLayer.setFilter(
            Expression.lt(
                Expression.get("minizoom"),
                Expression.zoom()
            )
        )
    } else if (from == "Events" && !isAd) {
        // The Events branch needs both activity and mMap and throws NullPointerException without
        // them. Ad layers get no filter and no camera move.
        if (activity == null) throw NullPointerException()
        // With fine location permission, the current location is added so the bounds cover the
        // user as well. The camera moves inside that callback; a null location frames the places
        // only.
        if (checkPermission(activity)) {
            getCurrentLocation(
                activity
            ) { location ->
                location?.let { locationList.add(it) }
                if (mMap == null) throw NullPointerException()
                val bounds = calculateBounds(locationList)
                mMap.moveToBounds(bounds, activity.applicationContext)
            }
        } else {
            // Without permission, the camera frames only the places.
            if (mMap == null) throw NullPointerException()
            val bounds = calculateBounds(locationList)
            mMap.moveToBounds(bounds, activity.applicationContext)
        }
    }
    // The layer is added right away. In the permission case the camera move can arrive later, when
    // the location callback fires.
    loadedMapStyle.addLayer(myLayer)
}

/**
 * Returns true only when fine location is granted; coarse location alone gives false.
 */
fun checkPermission(activity: FragmentActivity): Boolean {
    return ContextCompat.checkSelfPermission(
        activity,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED
}

/**
 * Pads the bounds by 64 dp, converted to pixels for this context.
 */
fun MapboxMap.moveToBounds(
    bounds: LatLngBounds,
    ctx: Context
) {
    moveCamera(
        CameraUpdateFactory.newLatLngBounds(
            bounds,
            64.dpToPixels(ctx)
        )
    )
}

/**
 * Converts each Location to a LatLng and builds the smallest box that holds them all. For example,
 * (43.85, 18.38) and (43.86, 18.41) give a box with those two points as its corners.
 */
fun calculateBounds(locationList: List<Location>): LatLngBounds {
    val latLngList = ArrayList<LatLng>()
    locationList.forEach {
        latLngList.add(it.toLatLng())
    }
    // Bounds need at least two points, so a single point is doubled.
    if (latLngList.size == 1)
        latLngList.add(latLngList[0])
    return LatLngBounds.Builder()
        .includes(latLngList)
        .build()
}

fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

/**
 * Only latitude and longitude are set; all other Location fields keep their defaults.
 */
fun LatLng.toLocation(): Location {
    val location = Location("")
    location.latitude = latitude
    location.longitude = longitude
    return location
}

/**
 * upclose picks the large-icon map. Its keys are place ids and its values are drawable ids. Every
 * returned place whose id is a key gets its image; the rest are only counted and logged. The
 * callback runs once after the loop, even with an empty list.
 */
fun MapboxMap.showMarkersFamous(
    ctx: Context,
    upclose: Boolean = false, style: Style,
    callback: ((ArrayList<Place>) -> Unit)? = null
) {
    val famousPlaceIcons = if (upclose)
        getFamousPlaceIdsLargeIcons()
    else
        getFamousPlaceIds()
    val placeIds = famousPlaceIcons.keys.toList()
    var notfound = 0
    val places = ArrayList<Place>()
    ctx.loadPlacesAsync(placeIds) { placeList ->
        Log.d("famous", "=====  " + placeList.size + "  =====")

        placeList.forEach {
            Log.d("famous", "=============")

            // getValue cannot miss here because contains has just checked the key.
            if (placeIds.contains(it.id)) {
                val bm = BitmapFactory.decodeResource(
                    ctx.resources,
                    famousPlaceIcons.getValue(it.id)
                )

                style.addImage(
                    it.id.toString(), bm
                )
                places.add(it)
            } else {
                notfound++
                Log.d("famous", "=====  " + notfound + "  =====")

            }
        }
        callback?.invoke(places)
    }
}

/**
 * An empty result skips category loading and reports an empty list. setRedrawListener is
 * registered on every call, straight away, before the async load finishes.
 */
fun MapboxMap.showMarkersPlaces(
    ctx: Context,
    parentCategory: Category?, style: Style,
    isOnlyPremium: Boolean = true,
    isRecommended: Boolean = false,
    isAd: Boolean = false,
    callback: ((ArrayList<Place>) -> Unit)? = null
) {
    // Recommended places are loaded under the premium-only flag, which the recommended filter raises.
    ctx.loadPlacesAsync(parentCategory, isOnlyPremium || isRecommended, isAd, isRecommended) { placeList ->
        if (placeList.isNotEmpty())
            loadCategoriesShowMarkers(ctx, placeList, style, isAd, callback)
        else
            callback?.invoke(ArrayList())
    }
    setRedrawListener(ctx, parentCategory, isRecommended, isAd)
}

/**
 * Each place takes the first category whose English name equals the place's categoryEn, or null
 * when none matches. Images are added and the callback fires only if the map holds one entry per
 * list item. Places that are equal as map keys collapse into one entry, and then nothing is shown
 * or reported.
 */
private fun MapboxMap.loadCategoriesShowMarkers(
    ctx: Context,
    placeList: List<Place>, style: Style,
    isAd: Boolean = false,
    callback: ((ArrayList<Place>) -> Unit)? = null
) {
    ctx.loadCategoriesAsync(placeList) { categoryList ->
        val locationList = ArrayList<Location>()
        val places = HashMap<Place,Int>()
        placeList.forEach { place ->
            val category = categoryList.firstOrNull {
                place.categoryEn == it.nameEn
            }
            val iconId = createMarkerPlace(ctx,place, category, isAd)
            places[place] = iconId
            locationList.add(place.getLocation())
        }
        if (places.size == placeList.size) {
            var placesToShow = ArrayList<Place>()
            // Iteration follows HashMap order, so placesToShow need not keep placeList's order.
            places.entries.forEach {
                style.addImage(
                    it.key.id.toString(),
                    BitmapFactory.decodeResource(ctx.resources, it.value)
                )
                placesToShow.add(it.key)
            }
            callback?.invoke(placesToShow)
        }
    }
}

/**
 * Images are added to the style argument inside getStyle's callback, while the callback below runs
 * as soon as getStyle returns. It receives the same list object, which is complete at that point
 * only if the style callback has already run.
 */
fun MapboxMap.showMarkersStreet(
    ctx: Context,
    street: Street, style: Style,
    callback: (ArrayList<StreetBuilding>) -> Unit
) {
    val buildings = ArrayList<StreetBuilding>()
    getStyle(object : Style.OnStyleLoaded {
        override fun onStyleLoaded(it: Style) {
            street.points.ulice.forEach {
                this@showMarkersStreet.showMarkerStreet(ctx, it, style)
                buildings.add(it)
            }
        }
    })
    callback(buildings)
}

fun MapboxMap.showMarkersGuide(
    ctx: Context,
    guide: Guide, style: Style,
    callback: (ArrayList<Place>) -> Unit
) {
    // The guide's places are loaded through DataManager's asynchronous call, and the sorting and
    // marker work runs in its consumer.
    DataManager(ctx).loadGuidePlaces(guide).async().subscribe(object : Consumer<List<Place>> {
        override fun accept(it: List<Place>) {
            val placeList = ArrayList<Place>()
            // Order places as their ids are listed in the guide.
            placeList.addAll(it.sortedWith(object : Comparator<Place> {
                // guide.objects is parsed by removing spaces and splitting on ";". It is parsed
                // again for every comparison. For example, "12; 5;9" gives [12, 5, 9], so place 5
                // sorts second. Ids not listed get -1 and sort first. A segment that is not a
                // number, such as an empty one after a trailing ";", makes toInt throw.
                override fun compare(a: Place, b: Place): Int = compareValues(
                    guide.objects.replace(
                        " ",
                        ""
                    ).split(";").map { it.toInt() }.indexOf(a.id),
                    guide.objects.replace(" ", "").split(";").map { it.toInt() }.indexOf(b.id)
                )
            }))

            placeList.forEachIndexed { index, place ->
                this@showMarkersGuide.showMarkerGuide(ctx, index + 1, place, style)
            }

            callback(placeList)
        }
    })
}

fun MapboxMap.moveToMyLocation(context: Context) {
    // Prefers the location component's last known fix and falls back to the saved location. The !!
    // throws if neither is available.
    val moveToLocation = if (locationComponent.lastKnownLocation != null) {
        locationComponent.lastKnownLocation!!
    } else {
        context.getSavedLocation()!!
    }
    val cameraPosition = CameraPosition.Builder()
        .target(LatLng(moveToLocation.latitude, moveToLocation.longitude))
        .build()
    easeCamera(
        CameraUpdateFactory.newCameraPosition(cameraPosition)
    )
}
