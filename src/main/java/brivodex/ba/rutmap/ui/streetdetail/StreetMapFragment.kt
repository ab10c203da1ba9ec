/*
 * Shows a street's buildings as icons on a map. onCreateView starts the map view and asks for the
 * map asynchronously. Once the map is ready, it applies a style read from an asset and chains the
 * rest through callbacks: famous markers, then the street's data, then the street markers. The
 * resulting building list feeds a GeoJSON symbol layer, which also frames the camera around the
 * buildings, and a click listener that maps a tapped icon back to its building by street number.
 * mMap is assigned only in the map-ready callback, so anything that reads it must run after that.
 */
package brivodex.ba.rutmap.ui.streetdetail

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconOffset
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.StreetBuilding
import brivodex.ba.rutmap.ui.base.BaseMapFragment
import brivodex.ba.rutmap.util.common.getStreetExtra
import brivodex.ba.rutmap.util.data.model.getLatLng
import brivodex.ba.rutmap.util.data.model.loadStreetAsync
import brivodex.ba.rutmap.util.map.calculateBounds
import brivodex.ba.rutmap.util.map.moveToBounds
import brivodex.ba.rutmap.util.map.showMarkersFamous
import brivodex.ba.rutmap.util.map.showMarkersStreet
import brivodex.ba.rutmap.util.map.toLocation
import brivodex.ba.rutmap.util.data.loadJSONFromAsset

class StreetMapFragment: BaseMapFragment() {
    override lateinit var mMapView: MapView
    /**
     * This is lateinit and set only in onMapReady. Reading it before the map is ready throws.
     */
    override lateinit var mMap: MapboxMap
    /**
     * This hint image is shown by showLocationPopup and hidden again ten seconds later.
     */
    lateinit var mLocationHint: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        mLocationHint = view.findViewById(R.id.locationHint)

        mMapView = view.findViewById(R.id.mapView)
        // The map view gets onCreate with the saved state before the map is requested.
        mMapView.onCreate(savedInstanceState)

        mMapView.getMapAsync( object : OnMapReadyCallback {
            override fun onMapReady(map: MapboxMap) {
                this@StreetMapFragment.mMap = map
                    mMap.uiSettings.setLogoEnabled(false)
                    mMap.uiSettings.setAttributionMargins(0, 0, 0, 0)
                    // Both !! calls throw if the fragment has no context or the style asset cannot
                    // be read.
                    mMap.setStyle(Style.Builder().fromJson(context!!.loadJSONFromAsset("bright.json")!!))

                mMap.getStyle(object : Style.OnStyleLoaded {
                    override fun onStyleLoaded(style: Style) {

                        // The calls are chained so the building list exists before the layer and
                        // the click listener are added. The click handler needs that same list.
                        // Each load ends here when the fragment was left meanwhile.
                        mMap.showMarkersFamous(context!!, false, style)
                        {
                            if (!isAdded) return@showMarkersFamous
                            context!!.loadStreetAsync(getStreetExtra().id)
                                { str ->
                                    if (!isAdded) return@loadStreetAsync
                                    mMap.showMarkersStreet(context!!, str, style)
                                    { listBuilding ->
                                        addClusteredGeoJson(style, listBuilding)
                                        loadClick(listBuilding)
                                    }
                                }
                        }
                    }
                })
            }
        })
        view.setMyLocationClickListener()

        return view
    }

    /**
     * Each building becomes a point feature whose "poi" property holds its street number. The
     * layer picks its icon as "str" plus that number, so number "12" shows the style image
     * "str12". The camera is then fitted to the bounds of all building locations.
     */
    fun addClusteredGeoJson(loadedMapStyle: Style, buildings : ArrayList<StreetBuilding> ){
        var featureList: ArrayList<Feature> = ArrayList()
        val locationList = ArrayList<Location>()

        for (building : StreetBuilding in buildings){
            // GeoJSON points take longitude first, the reverse of LatLng's order.
            val point = Point.fromLngLat(building.getLatLng().longitude, building.getLatLng().latitude)
            var feature: Feature =Feature.fromGeometry(point)
            locationList.add(building.getLatLng().toLocation())
            feature.addStringProperty("from", "Street")
            feature.addStringProperty("poi", building.streetnumber)
            featureList.add(feature)
        }

        // The source id "Source" and the layer id "my-layer-id" are fixed. loadClick queries
        // features by that same layer id.
        loadedMapStyle.addSource(GeoJsonSource("Source", FeatureCollection.fromFeatures(featureList)))
        val myLayer = SymbolLayer("my-layer-id", "Source")
        myLayer.setProperties(
            iconImage("str{poi}"),
            iconSize(1.7f),
            iconAllowOverlap(true),
            iconOffset(arrayOf(0.0f, -1.5f))
        )
        loadedMapStyle.addLayer(myLayer)

        val bounds = calculateBounds(locationList)
        mMap.moveToBounds(bounds, context!!)
    }

    /**
     * A tap is converted to a screen pixel, and only rendered features of this layer are queried
     * there. The first feature's "poi" is matched to the first building with that street number,
     * and a toast shows that building's street and number.
     */
    fun loadClick(buildings: ArrayList<StreetBuilding>){
        mMap.addOnMapClickListener(object : MapboxMap.OnMapClickListener {
            override fun onMapClick(point: LatLng): Boolean {
                val pixel = mMap.projection.toScreenLocation(point)
                val features = mMap.queryRenderedFeatures(pixel, "my-layer-id")
                if (features.size > 0) {
                    val featureId = features.first().getStringProperty("poi")
                   val building = buildings.filter { b -> b.streetnumber == featureId }.firstOrNull()
                    if (building != null) {
                        Toast.makeText(context!!, building.street +" "+building.streetnumber, Toast.LENGTH_SHORT).show()
                    }
                }
                // Returning true marks every tap as handled, even when no icon was hit.
                return true //To indicate we've handled the tap
            }
        })
    }

    override fun showLocationPopup(){
        mLocationHint.visibility = View.VISIBLE
        // A Handler built this way posts to the current thread's looper. 10000 ms keeps the hint
        // visible for ten seconds.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mLocationHint.visibility = View.GONE
            }
        }, 10000)
    }
}
