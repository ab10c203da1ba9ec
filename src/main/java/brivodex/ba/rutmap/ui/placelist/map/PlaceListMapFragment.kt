/*
 * Shows places or events as clustered markers on a Mapbox map and opens a detail screen when a
 * marker is tapped. onCreateView starts the MapView and picks a load path by host activity: an
 * EventListActivity host gets loadMap with a list of events, and any other host gets loadMap(),
 * which chains famous places and then filtered places. Both paths wait for the map and its style,
 * add 3D buildings, push the items into a clustered GeoJSON source, register loadClick and hide
 * the progress bar. mMap is assigned only inside getMapAsync, so loadClick and LocationActivate
 * must run after that callback.
 */
package brivodex.ba.rutmap.ui.placelist.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.building.BuildingPlugin

import org.jetbrains.anko.startActivityForResult

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseMapFragment
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.ui.eventlist.EventListActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.util.common.getCategoryExtra
import brivodex.ba.rutmap.util.data.model.getLatLng
import brivodex.ba.rutmap.util.data.model.getLocation
import brivodex.ba.rutmap.util.data.model.loadPlacesAsync
import brivodex.ba.rutmap.util.map.addClusteredGeoJsonSource
import brivodex.ba.rutmap.util.map.addSingleImage
import brivodex.ba.rutmap.util.map.showMarkersFamous
import brivodex.ba.rutmap.util.map.showMarkersPlaces
import brivodex.ba.rutmap.util.data.loadJSONFromAsset

/**
 * The two flags are constructor parameters, not arguments-bundle values, and are only read when
 * loadMap() passes them to showMarkersPlaces.
 */
@SuppressLint("ValidFragment")
class PlaceListMapFragment(var isOnlyPremium: Boolean = false, var isRecommended: Boolean = false) : BaseMapFragment() {

    override lateinit var mMapView: MapView
    override lateinit var mMap: MapboxMap
    lateinit var mLocationHint: ImageView
    lateinit var progressView: ProgressBar
    lateinit var buildingPlugin: BuildingPlugin
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        mLocationHint = view.findViewById(R.id.locationHint)
        progressView = view.findViewById(R.id.progressView)
        // Stays visible until a load path's final callback sets it to GONE.
        progressView.visibility = View.VISIBLE
        mMapView = view.findViewById(R.id.mapView)
        // The MapView gets onCreate with the saved state before either loadMap variant calls
        // getMapAsync.
        mMapView.onCreate(savedInstanceState)

        // The empty list fails the isNotEmpty check in loadMap(events), so nothing is drawn and
        // the progress bar stays visible.
        if (activity is EventListActivity)
            loadMap(arrayListOf())
        else
            loadMap()


        view.setMyLocationClickListener()
        return view
    }

    /**
     * Uses each event's objectId as a place id, loads those places, and pairs every returned place
     * with the first event whose objectId equals the place id, so markerList and placeList stay
     * index-aligned.
     */
    fun loadMap(events: List<Event>) {

        var locations: ArrayList<LatLng> = arrayListOf()

        if (events.isNotEmpty()) {
            val placesIds = events.map { it.objectId }

            var markerList = arrayListOf<Event>()
            var placeList = arrayListOf<Place>()

            activity!!.loadPlacesAsync(placesIds) {
                if (it.size > 0) {
                    for (place in it) {
                        val event = events.first { it.objectId == place.id }
                        markerList.add(event)
                        placeList.add(place)
                        locations.add(place.getLatLng())
                    }

                    // One event is added per returned place, so for 3 places both sizes are 3 and
                    // the map is built.
                    if (markerList.size == it.size) {

                        mMapView.getMapAsync { mapboxMap ->
                            mMap = mapboxMap
                            // The style JSON comes from the app's assets; the !! throws if the
                            // asset cannot be read.
                            mMap.setStyle(Style.Builder().fromJson(context!!.loadJSONFromAsset("bright.json")!!))
                            mMap.uiSettings.isLogoEnabled = false
                            mMap.uiSettings.setAttributionMargins(0, 0, 0, 0)

                            // Runs once the style has loaded, so the buildings, location
                            // component, images and source are all added to a ready style.
                            mMap.getStyle { style ->

                                buildingPlugin = BuildingPlugin(mMapView,mMap,style)
                                // Buildings appear only at zoom 15 and above.
                                buildingPlugin.minZoomLevel = 15f
                                buildingPlugin.setVisibility(true)

                                LocationActivate(style)
                                initLayerIcons(style, markerList, placeList)

                                addClusteredGeoJsonSource(false,
                                        style,
                                        placeList, "Events",activity,mMap)
                                // isEvent true makes taps resolve to events instead of places.
                                loadClick(placeList, true, markerList)
                                progressView.visibility = View.GONE

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless fine location permission is already granted; when it is, the camera
     * tracks the user and the puck shows compass bearing.
     */
    fun LocationActivate(style: Style) {
        if (checkPermission()) {
            // Get an instance of the component
            var locationComponent = mMap.locationComponent
            locationComponent.activateLocationComponent(
                LocationComponentActivationOptions.builder(activity!!, style).build()
            )
            locationComponent.setLocationComponentEnabled(true)
            locationComponent.cameraMode = CameraMode.TRACKING
            locationComponent.renderMode = RenderMode.COMPASS
        }
    }

    fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Registers one image per event in the style, using the places list alongside each event.
     */
    fun initLayerIcons(
        loadedMapStyle: Style,
        events: ArrayList<Event>,
        places: ArrayList<Place>
    ) {
        events.forEach {
            addSingleImage(context!!, it, places, loadedMapStyle)
        }
    }

    /**
     * Suppresses the location-permission lint check for the loadMyLocation call below.
     */
    @SuppressLint("MissingPermission")
    fun loadMap() {


        mMapView.getMapAsync { mapboxMap ->
            mMap = mapboxMap
            mMap.uiSettings.isLogoEnabled = false
            mMap.uiSettings.setAttributionMargins(0, 0, 0, 0)

            mMap.setStyle(Style.Builder().fromJson(context!!.loadJSONFromAsset("bright.json")!!))


            mMap.getStyle { style ->
                buildingPlugin = BuildingPlugin(mMapView,mMap,style)
                buildingPlugin.minZoomLevel = 15f
                buildingPlugin.setVisibility(true)

                var allPlaces = ArrayList<Place>()

                mMap.showMarkersFamous(context!!, false, style)
                { famous ->
                    // Each load ends here when the tab was left meanwhile.
                    if (!isAdded) return@showMarkersFamous
                    // The famous list becomes the base list, and the filtered places are appended
                    // to it below.
                    allPlaces = famous
                    // Only the presence of the "ad" extra matters; its value is ignored, and the
                    // flag goes both to showMarkersPlaces and to the cluster source.
                    val isAd = (activity!!.intent.hasExtra("ad"))
                    mMap.showMarkersPlaces(context!!, getCategoryExtra(), style, isOnlyPremium, isRecommended,isAd)
                    { places ->
                        if (!isAdded) return@showMarkersPlaces
                        allPlaces.addAll(places)

                        addClusteredGeoJsonSource(isAd,
                                style, allPlaces, "Places")
                        loadClick(allPlaces, false)
                        progressView.visibility = View.GONE
                        mMap.loadMyLocation(null,false)

                    }

                }
            }

        }


    }

    /**
     * Each call adds a new click listener. A tap is converted to a screen point, features on
     * "my-layer-id" are queried there, and the first feature's "poi" string is matched against ids
     * via toString.
     */
    fun loadClick(places: ArrayList<Place>, isEvent: Boolean, events: ArrayList<Event>? = null) {
        mMap.addOnMapClickListener {

            var point = mMap.projection.toScreenLocation(it)
            val features = mMap.queryRenderedFeatures(point,"my-layer-id")
            if (features.size > 0) {

                val featureId = features.first().getStringProperty("poi")
                // Events open with request code 700 and places with 701; if nothing matches, no
                // activity starts.
                if (isEvent && events != null) {
                    val event = events.find { it.objectId.toString() == featureId }
                    if (event != null)
                        activity!!.startActivityForResult<EventDetailActivity>(700, "event" to event)
                } else {
                    val place = places.find { it.id.toString() == featureId }
                    if (place != null)
                        activity!!.startActivityForResult<PlaceDetailActivity>(701, "place" to place)
                }


                (context as Activity).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

            }
            // Returning true marks the click as consumed.
            true
        }
    }



    /**
     * The hint is shown and then hidden after 10 seconds by a Handler bound to the calling
     * thread's Looper.
     */
    override fun showLocationPopup() {
        mLocationHint.visibility = View.VISIBLE
        Handler().postDelayed({
            mLocationHint.visibility = View.GONE
        }, 10000L)

    }


}
