/*
 * Shows a guide's places on a Mapbox map and opens a place's detail screen when its icon is
 * tapped. onCreateView inflates the layout, starts the map view and calls loadMap. loadMap sets
 * the style from an asset, turns on location tracking and 3D buildings, then loads famous and
 * guide markers through two nested callbacks. The merged list goes to addClusteredGeoJson, which
 * builds a GeoJSON source and symbol layer and fits the camera, and to loadClick, which maps taps
 * on that layer back to a Place. Both need mMap and a loaded Style, so here they are called only
 * from inside the style callback.
 */
package brivodex.ba.rutmap.ui.guidedetail

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.building.BuildingPlugin
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import kotlinx.android.synthetic.main.fragment_map.view.*

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseMapFragment
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.util.common.getGuideExtra
import brivodex.ba.rutmap.util.data.model.getLatLng
import brivodex.ba.rutmap.util.map.calculateBounds
import brivodex.ba.rutmap.util.map.getLocation
import brivodex.ba.rutmap.util.map.moveToBounds
import brivodex.ba.rutmap.util.map.showMarkersFamous
import brivodex.ba.rutmap.util.map.showMarkersGuide
import brivodex.ba.rutmap.util.map.toLocation
import brivodex.ba.rutmap.util.data.loadJSONFromAsset

import org.jetbrains.anko.startActivityForResult

class GuideMapFragment : BaseMapFragment() {
    override lateinit var mMapView: MapView
    override lateinit var mMap: MapboxMap
    lateinit var progressView: ProgressBar
    lateinit var buildingPlugin: BuildingPlugin



    lateinit var  mLocationHint: ImageView
    /**
     * Counts loadMap calls; the reload inside loadMap runs only while this is below 4.
     */
    var count = 0
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView =  inflater.inflate(R.layout.fragment_map, container, false)
        mLocationHint = rootView.locationHint
        mMapView = rootView.findViewById(R.id.mapView)
        progressView=rootView.findViewById(R.id.progressView)
        progressView.visibility = View.VISIBLE
        mMapView.onCreate(savedInstanceState)
        loadMap()
        rootView.setMyLocationClickListener()
        return rootView
    }
    fun loadMap() {
        // Incremented on every call, including the reload, so count reaches 4 after the fourth
        // call.
        count++
        mMapView.getMapAsync { mapboxMap ->
            this.mMap = mapboxMap
            mMap.uiSettings.isLogoEnabled = false
            mMap.uiSettings.setAttributionMargins(0,0,0,0)
            // The `!!` throws a NullPointerException if the context is gone or the asset loader
            // returns null.
            mMap.setStyle(Style.Builder().fromJson(context!!.loadJSONFromAsset("bright.json")!!))
            // The location component and BuildingPlugin both need the loaded Style, so they are
            // set up inside this callback.
            mMap.getStyle { style ->
                LocationActivate(style)
                buildingPlugin= BuildingPlugin(mMapView, mMap, style)
                // 3D buildings appear only at zoom 15 and closer.
                buildingPlugin.setMinZoomLevel(15f)
                buildingPlugin.setVisibility(true);
                var allPlaces = arrayListOf<Place>()

                    mMap.showMarkersFamous(context!!,false,style){
                        // Each load ends here when the tab was left meanwhile.
                        if (!isAdded) return@showMarkersFamous
                        // The famous places become the start of the merged list, and the guide
                        // places are appended to them.
                        allPlaces = it

                         mMap.showMarkersGuide(context!!, getGuideExtra(),style){
                             if (!isAdded) return@showMarkersGuide
                             // If the guide result is empty, no layer or click listener is added
                             // and the progress bar stays visible.
                             if(it.size  > 0) {
                                 // addAll returns true when the list grew. For example, 3 famous
                                 // and 2 guide places give 5 features.
                                 if (allPlaces.addAll(it)) {
                                     if (allPlaces.size  == 0 && count <4) {
                                         loadMap()
                                     }
                                     // "Guides" is written into each feature's "from" property.
                                     addClusteredGeoJson(style, allPlaces, "Guides")
                                     loadClick(allPlaces)
                                     progressView.visibility = View.GONE
                                 }
                             }
                         }

                    }


            }

        }


    }

    fun loadClick(places:ArrayList<Place>) {
        // Each call adds another listener. Returning true marks the click as consumed.
        mMap.addOnMapClickListener(MapboxMap.OnMapClickListener {
            val pixel = mMap.projection.toScreenLocation(it)
            // Only features rendered in the symbol layer from addClusteredGeoJson are hit-tested
            // at the tapped pixel.
            val features= mMap.queryRenderedFeatures(pixel, "my-layer-id")
            if (features.size > 0) {
                // "poi" holds the place id as a string, matching the property written in
                // addClusteredGeoJson.
                val featureId = features.first().getStringProperty("poi")
                ArrayList<Place>().run {
                    places.forEach { place ->
                        if (place.id.toString() == featureId)
                            add(place)
                    }
                    firstOrNull()
                }?.let {
                    // The first place whose id matches is passed as the "place" extra, with
                    // request code 701.
                    activity!!.startActivityForResult<PlaceDetailActivity>(701, "place" to it)
                }
            }
                true
            })
    }

    @SuppressLint("MissingPermission")
    fun LocationActivate(style: Style) {
        // Without fine location permission, tracking is skipped and only a toast is shown.
        if (checkPermission()) {
            val locationComponent = mMap.locationComponent
            val locationComponentActivationOptions = LocationComponentActivationOptions.builder(activity!!, style)
                    .build()
            locationComponent.run {
                activateLocationComponent(locationComponentActivationOptions)
                isLocationComponentEnabled=true
                // TRACKING makes the camera follow the user, and COMPASS draws the location puck
                // with its bearing.
                cameraMode=CameraMode.TRACKING
                renderMode= RenderMode.COMPASS
            }
        } else {
            Toast.makeText(activity, "Allow Location First", Toast.LENGTH_SHORT).show()
        }
    }
    fun addClusteredGeoJson(loadedMapStyle: Style,places:ArrayList<Place>,from:String ) {
        val featureList: ArrayList<Feature> = ArrayList()
        val locationList: ArrayList<Location> = ArrayList()
        places.forEach {place ->
            val feature: Feature = Feature.fromGeometry(
                    Point.fromLngLat(place.getLatLng().longitude, place.getLatLng().latitude))
            // Every place location is collected so the camera bounds cover all markers.
            locationList.add(place.getLatLng().toLocation())
            // minZoom is truncated to an Int before it is stored.
            feature.addNumberProperty("minZoom",place.minZoom.toInt())
            feature.addStringProperty("from",from)
            feature.addStringProperty("poi",place.id.toString())
            featureList.add(feature)

        }
        loadedMapStyle.addSource(GeoJsonSource("nSource", FeatureCollection.fromFeatures(featureList)))
        val myLayer=SymbolLayer("my-layer-id","nSource")
        // Mapbox replaces {poi} for each feature, so poi "12" selects the image named "guid12".
        // The icon is enlarged 1.5 times, may overlap other icons and is shifted upward.
        myLayer.setProperties(iconImage("guid{poi}"), iconSize(1.5f),iconAllowOverlap(true), iconOffset(arrayOf(0f, -1.5f)))
        loadedMapStyle.addLayer(myLayer)


        if (checkPermission()) {
            // The user's location is added only when non-null, and the bounds include it only if
            // this callback has run before calculateBounds is called.
            getLocation {it?.let{locationList.add(it)}}
        }
                     mMap.moveToBounds(calculateBounds(locationList),context!!)
    }

    //FUNKCIJA PROVJERAVA DA LI SU OPCIJE PRISTUPA LOKACIJE OMOGUĆENE
    fun checkPermission() = ContextCompat.checkSelfPermission(activity!!, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun showLocationPopup() {
        mLocationHint.visibility = View.VISIBLE;
        // The hint hides itself after 10000 ms, which is 10 seconds.
        Handler().postDelayed({
            mLocationHint.visibility = View.GONE
        }, 10000)
    }
}
