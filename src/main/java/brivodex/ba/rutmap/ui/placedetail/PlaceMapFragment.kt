/*
 * Shows one place on a map with a walking route to it from the user's position, plus a button that
 * opens that route in NavigationScreen. onCreateView inflates the views and starts loadMap, which
 * sets the style from an asset and then, once the style is ready, turns on location, 3D buildings
 * and a marker for the place. showPlace stores the place in mPlaceLocation, which
 * forceLocationUpdate, BuildRoute and the camera code all read, so it has to run before them.
 * BuildRoute finds the user's location and hands both points to getRoute, which retries the
 * directions request and keeps the first route in currentRoute for startNavigation.
 */
package brivodex.ba.rutmap.ui.placedetail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.building.BuildingPlugin
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute

import java.io.Serializable

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseMapFragment
import brivodex.ba.rutmap.util.common.getEventExtra
import brivodex.ba.rutmap.util.common.getPlaceExtra
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.data.saveLocation
import brivodex.ba.rutmap.util.data.saveMyLocationEnabled
import brivodex.ba.rutmap.util.data.model.getLocation
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.map.calculateBounds
import brivodex.ba.rutmap.util.map.getLocation
import brivodex.ba.rutmap.util.map.moveToBounds
import brivodex.ba.rutmap.util.map.showMarkerDefault
import brivodex.ba.rutmap.util.data.loadJSONFromAsset

class PlaceMapFragment: BaseMapFragment() {

    lateinit var mLocationHint: ImageView
    override lateinit var mMapView: MapView
    override lateinit var mMap: MapboxMap
    /**
     * Set only by showPlace; reading it before that throws UninitializedPropertyAccessException,
     * as with any lateinit property.
     */
    lateinit var mPlaceLocation: Location

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_map, container, false)

        mLocationHint = view.findViewById(R.id.locationHint)
        mMapView = view.findViewById(R.id.mapView)

        // The button is shown from the start, before any route exists, and is only disabled after
        // a failed request.
        button = view.findViewById(R.id.startButton)
        button.visibility = View.VISIBLE
        button.text = getText()
        button.setOnClickListener {
            startNavigation()
        }

        // The MapView must get its own onCreate with the saved state before getMapAsync in loadMap
        // can deliver the map.
        mMapView.onCreate(savedInstanceState)
        loadMap()

        view.setMyLocationClickListener()

        return view
    }

    private fun getText(): String {
        // Only a locale of exactly "en" gets the English label; any other value gets the other
        // one.
        return if(context!!.getLocale() == "en"){
            "START NAVIGATION"
        }else{
            "POKRENITE NAVIGACIJU"
        }
    }

    /**
     * Without fine-location permission only a toast is shown and the component stays off; with it,
     * the camera tracks the user and the location icon shows compass heading.
     */
    fun LocationActivate(style: Style){
        if (!checkPermission()) {
            Toast.makeText(context, "Allow Location to find navigation route", Toast.LENGTH_SHORT).show()
        }else{
            // Activate the LocationComponent
            val locationComponent: LocationComponent = mMap.locationComponent
            locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(activity!!, style).build())
            locationComponent.isLocationComponentEnabled = true
            locationComponent.cameraMode = CameraMode.TRACKING
            locationComponent.renderMode = RenderMode.COMPASS
        }
    }

    lateinit var buildingPlugin: BuildingPlugin
    /**
     * Counts failed route requests for the whole life of the fragment; getRoute stops retrying
     * once it is above 2.
     */
    var counter = 0

    lateinit var button: Button

    private fun loadMap() {
        mMapView.getMapAsync { mapboxMap ->
            mMap = mapboxMap
            mMap.uiSettings.isLogoEnabled = false
            mMap.uiSettings.setAttributionMargins(0, 0, 0, 0)
            mMap.setStyle(
                Style.Builder().fromJson(context!!.loadJSONFromAsset("bright.json")!!)
            )
            // This block runs once the style set just above has loaded, so every object built from
            // style waits for it.
            mMap.getStyle { style ->
                LocationActivate(style)

                buildingPlugin = BuildingPlugin(mMapView, mMap, style)
                buildingPlugin.setMinZoomLevel(15F)
                buildingPlugin.setVisibility(true)

                val symbolManager = SymbolManager(mMapView, mMap, style)
                // Clears the manager's symbols before the place marker is added; overlap is
                // allowed so the marker is drawn even where other icons sit.
                symbolManager.deleteAll()
                symbolManager.iconAllowOverlap = true

                if (getPlaceExtra() != null) {
                    showPlace(getPlaceExtra()!!, symbolManager)
                    // Waits one second before fitting the camera. Both branches read
                    // mPlaceLocation, so showPlace must run first to set it. A fragment left
                    // within that second has no camera to fit.
                    Handler().postDelayed({
                        if (!isAdded) return@postDelayed
                        if(checkPermission()){
                            mMap.forceLocationUpdate()
                        }else{
                            mMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(LatLng(mPlaceLocation), 16.0))
                        }
                    }, 1000)
                } else {
                    // With no place extra, the place is loaded asynchronously from the event
                    // extra, and a result that arrives after the fragment is detached is dropped.
                    val eventExtra = getEventExtra()
                    eventExtra.loadPlaceAsync(activity!!) { place ->
                        if (!isAdded) return@loadPlaceAsync
                        showPlace(place, symbolManager)
                        // Unlike the place-extra branch, the camera moves at once, because
                        // showPlace has just set mPlaceLocation.
                        if(checkPermission()){
                            mMap.forceLocationUpdate()
                        }else{
                            mMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(LatLng(mPlaceLocation), 16.0))
                        }
                    }
                }
            }
        }
    }

    private fun startNavigation() {
        val intent = Intent(activity!!, NavigationScreen::class.java)
        // currentRoute is null until a route request succeeds and is passed as it stands; request
        // code 20 tags the launched activity's result.
        intent.putExtra("currentRoute", currentRoute as Serializable?)
        startActivityForResult(intent, 20)
    }

    var currentRoute: DirectionsRoute? = null
    lateinit var navigationMapRoute: NavigationMapRoute

    private fun getRoute(origin: Point, destination: Point) {
        // counter starts at 0, so one request and two retries are sent. After the third failure
        // counter is 3, and the next call only shows the toast. Since counter is never reset here,
        // any later BuildRoute call then goes straight to this toast.
        if(counter > 2){
            Toast.makeText(context, "Route not found", Toast.LENGTH_SHORT).show()
        }else{
            button.visibility = View.VISIBLE
            // Walking profile, with the user as origin and the place as destination; the access
            // token comes from string resources.
            val route = NavigationRoute.builder(activity)
                .accessToken(getString(R.string.mapbox_access_token))
                .origin(origin)
                .profile(DirectionsCriteria.PROFILE_WALKING)
                .destination(destination)
                .build()

            route.getRoute(object : Callback<DirectionsResponse> {
                override fun onResponse(
                    call: Call<DirectionsResponse>,
                    response: Response<DirectionsResponse>
                ) {
                    // An answer that comes after the fragment was left is dropped.
                    if (!isAdded) return
                    // A missing body or an empty route list is handled like onFailure: the button
                    // is disabled and grayed, counter rises and the same request is sent again.
                    if (response.body() == null || (response.body()!!.routes().size < 1)) {
                        button.isEnabled = false
                        counter += 1
                        button.setBackgroundColor(resources.getColor(R.color.mapboxGrayLight))
                        getRoute(origin, destination)
                    }else {
                        // Only the first route of the response is kept and drawn, and the button
                        // is re-enabled in blue so startNavigation has a route to pass.
                        navigationMapRoute = NavigationMapRoute(null, mMapView, mMap, R.style.NavigationMapRoute)
                        currentRoute = response.body()!!.routes()[0]
                        button.visibility = View.VISIBLE
                        button.isEnabled = true
                        button.setBackgroundColor(resources.getColor(R.color.mapboxBlue))
                        navigationMapRoute.addRoute(currentRoute)
                    }
                }

                override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                    if (!isAdded) return
                    button.isEnabled = false
                    counter += 1
                    button.setBackgroundColor(resources.getColor(R.color.mapboxGrayLight))
                    getRoute(origin, destination)
                }

            })
        }
    }

    /**
     * Neither parameter is read here: the camera is fitted to the place and the user's location,
     * so mPlaceLocation must already be set. The last known fix is used when present; otherwise
     * getLocation is asked, and a null answer leaves the camera as it is. Either location found is
     * also saved through the context.
     */
    override fun MapboxMap.forceLocationUpdate(locationList: ArrayList<Location>?, makeBounds: Boolean) {
        this@PlaceMapFragment.saveMyLocationEnabled(true)

        val locationComponent = this.locationComponent
        // style!! assumes the map's style has loaded before this is called.
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(activity!!, this.style!!).build())
        locationComponent.isLocationComponentEnabled = true

        if (locationComponent.lastKnownLocation != null) {
            val bounds = calculateBounds(listOf(mPlaceLocation, locationComponent.lastKnownLocation!!))
            moveToBounds(bounds, activity!!)
            context?.saveLocation(locationComponent.lastKnownLocation!!)
        } else {
            this@PlaceMapFragment.getLocation { location ->
                if(location != null){
                    val bounds = calculateBounds(listOf(mPlaceLocation, location))
                    moveToBounds(bounds, activity!!)
                    context?.saveLocation(location)
                }
            }
        }
    }

    /**
     * Without permission it asks for fine location with request code 123 and leaves routing to
     * onRequestPermissionsResult. With permission it uses the last known fix, or else a fresh
     * getLocation answer, as origin and mPlaceLocation as destination.
     */
    private fun BuildRoute() {
        if (!checkPermission()) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 123)
        }else{
            if(mMap.locationComponent.lastKnownLocation != null){
                getRoute(getPoint(mMap.locationComponent.lastKnownLocation!!), getPoint(mPlaceLocation))
            }else{
                getLocation {
                    if(it != null){
                        getRoute(getPoint(it), getPoint(mPlaceLocation))
                    }else{
                        Toast.makeText(activity, "Location Not Found", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The request code is not checked and only the first result counts; an interrupted request
        // delivers an empty array and falls to the toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Both calls read mPlaceLocation, so they rely on showPlace having run earlier.
            mMap.forceLocationUpdate()
            BuildRoute()
        } else {
            Toast.makeText(context, "Allow Location to find navigation route", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun showPlace(place: Place, symbolManager: SymbolManager) {
        // Assigned before the marker and BuildRoute, which both read it.
        mPlaceLocation = place.getLocation()
        mMap.showMarkerDefault(activity!!, mPlaceLocation, symbolManager)

        // On this path BuildRoute is only reached with permission already granted, so it never
        // requests permission from here.
        if(checkPermission()) {
            BuildRoute()
        }else{
            Toast.makeText(context, "Allow Location to find navigation route", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getPoint(location: Location): Point{
        // Point takes GeoJSON order, longitude first and latitude second, the reverse of how
        // Location is usually read.
        return Point.fromLngLat(
            location.longitude,
            location.latitude)
    }

    override fun showLocationPopup() {
        mLocationHint.visibility = View.VISIBLE
        // The hint stays for 10000 ms and is then hidden, whatever else happened to it in between.
        Handler().postDelayed({ mLocationHint.visibility = View.GONE }, 10000)
    }
}
