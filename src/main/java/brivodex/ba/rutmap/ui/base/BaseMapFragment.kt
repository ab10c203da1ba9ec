/*
 * Base for fragments that host a Mapbox map: it initialises Mapbox, forwards the fragment
 * lifecycle to the subclass's MapView, and moves the camera to the user. The location path starts
 * at loadMyLocation, which requests fine-location permission when it is missing. When permission
 * is granted, it continues through forceLocationUpdate, which turns on the location component and
 * then calls goToMyLocation. Subclasses must assign mMap and mMapView before any lifecycle
 * callback or location call runs.
 */
package brivodex.ba.rutmap.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import org.jetbrains.anko.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.util.data.saveLocation
import brivodex.ba.rutmap.util.map.getLocation

abstract class BaseMapFragment : Fragment() {

    abstract var mMap: MapboxMap
    abstract var mMapView: MapView

    /**
     * Holds the list passed to loadMyLocation so that the permission callback can hand the same
     * list on after the user answers.
     */
    private var locations: ArrayList<Location>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, which comes before the subclass builds its MapView in
        // onCreateView, so Mapbox is ready when the view is created.
        Mapbox.getInstance(activity!!, getString(R.string.mapbox_access_token))
    }

    override fun onStart() {
        super.onStart()
        // MapView needs every lifecycle event: start and resume are forwarded after super, while
        // pause, stop and destroy are forwarded before super.
        mMapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mMapView.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mMapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mMapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        mMapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is checked because a single permission is requested; if it is
        // denied, location tracking is simply not turned on.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            mMap.forceLocationUpdate(locations, true)
    }

    fun MapboxMap.loadMyLocation(
            locationList: ArrayList<Location>? = null,
            makeBounds: Boolean = false) {
        locations = locationList
        if (ContextCompat.checkSelfPermission(activity!!,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so the user's answer arrives later in
            // onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 123)
        } else forceLocationUpdate(locationList, true)
    }

    open fun MapboxMap.forceLocationUpdate(
            locationList: ArrayList<Location>? = null,
            makeBounds: Boolean = false) {
        // style!! throws if the map style has not finished loading when this is called.
        locationComponent.activateLocationComponent(
                LocationComponentActivationOptions.builder(activity!!, style!!).build())
        locationComponent.isLocationComponentEnabled = true
        // TRACKING keeps the camera following the user, and COMPASS draws the location puck with a
        // bearing.
        locationComponent.cameraMode = CameraMode.TRACKING
        locationComponent.renderMode = RenderMode.COMPASS
        goToMyLocation()
    }

    /**
     * Extension on the fragment's root view; that layout must contain the buttonMyLocation button.
     */
    fun View.setMyLocationClickListener() {
        findViewById<FloatingActionButton>(R.id.buttonMyLocation).onClick {
            locationUpdate()
        }
    }

    /**
     * Uses the location component's last fix when one exists and otherwise waits for getLocation's
     * callback. Either way the camera ends at zoom 16 and tilt 60, reached by a 7000 ms animation,
     * and the location is saved.
     */
    fun goToMyLocation() {
        if (mMap.locationComponent.lastKnownLocation != null) {

            val lastKnownLocation: Location? = mMap.locationComponent.lastKnownLocation
            val latlong = LatLng(lastKnownLocation!!.latitude, lastKnownLocation.longitude)

            val position = CameraPosition.Builder()
                    .target(latlong)
                    .zoom(16.0)
                    .tilt(60.0)
                    .build()

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 7000)

            context?.saveLocation(lastKnownLocation)
        } else {
            // A null result leaves the camera where it is and saves nothing.
            getLocation {
                if (it != null) {
                    // The camera jumps to the spot first, so the animation that follows mainly
                    // adds the tilt.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 16.0))
                    val latlong = LatLng(it.latitude, it.longitude)

                    val position = CameraPosition.Builder()
                            .target(latlong)
                            .zoom(16.0)
                            .tilt(60.0)
                            .build()

                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 7000)

                    context?.saveLocation(it)
                }
            }
        }
    }

    private fun locationUpdate() {
        // Calls with the default arguments, so each tap also resets locations to null.
        if (mMap != null) mMap.loadMyLocation()
    }

    abstract fun showLocationPopup()
}
