/*
 * Gets the device's last known location through one shared Google API client and formats distances
 * between locations. The first call to getLocation or getCurrentLocation builds and connects the
 * client, then delivers the location from onConnected, or null from onConnectionFailed. Later
 * calls find the client already set and read the last location at once.
 */
package brivodex.ba.rutmap.util.map

import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import java.text.DecimalFormat
import brivodex.ba.rutmap.util.data.saveLocation

/**
 * Shared by both entry points; the connection callbacks registered when it is built are those of
 * the first caller.
 */
var mGoogleApiClient: GoogleApiClient? = null

fun Fragment.getLocation(callback: (Location?) -> Unit) {
    // activity!! throws if the fragment is not attached when the client is first built.
    if (mGoogleApiClient == null) {
        mGoogleApiClient = GoogleApiClient.Builder(activity!!)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(connectionHint: Bundle?) {
                        retrieveLastLocation(callback)
                    }

                    override fun onConnectionSuspended(cause: Int) {}
                })
                .addOnConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
                    override fun onConnectionFailed(result: ConnectionResult) {
                        callback(null)
                    }
                })
                .addApi(LocationServices.API)
                .build()

        mGoogleApiClient!!.connect()
    } else {
        retrieveLastLocation(callback)
    }
}

fun getCurrentLocation(activity: FragmentActivity, callback: (Location?) -> Unit) {
    if (mGoogleApiClient == null) {
        mGoogleApiClient = GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(connectionHint: Bundle?) {
                        retrieveLastLocation(callback)
                    }

                    override fun onConnectionSuspended(cause: Int) {}
                })
                .addOnConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
                    override fun onConnectionFailed(result: ConnectionResult) {
                        callback(null)
                    }
                })
                .addApi(LocationServices.API)
                .build()

        mGoogleApiClient!!.connect()
    } else {
        retrieveLastLocation(callback)
    }
}

fun Location?.getDistanceTo(destination: Location): String {
    this?.let {
        val lat1 = it.latitude
        val lon1 = it.longitude
        val lat2 = destination.latitude
        val lon2 = destination.longitude
        val theta = lon1 - lon2
        // Spherical law of cosines
        var dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta))
        // Rounding can push the cosine slightly outside [-1, 1], where acos returns NaN; clamping
        // keeps the result defined.
        dist = Math.acos(dist.coerceIn(-1.0, 1.0))
        dist = rad2deg(dist)
        // Statute miles per degree, converted to kilometres
        dist *= 60 * 1.1515 * 1.609344
        val distance = DecimalFormat("#.#").format(dist)
        return "$distance km"
    }

    // A null start location yields a dash instead of a distance.
    return "—"
}

private fun Fragment.retrieveLastLocation(callback: (Location?) -> Unit) {
    // getLastLocation may return null, which is passed to the callback unchanged.
    val myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
    callback(myLocation)
    // Saved only when non-null, after the callback has run, and while the fragment is attached.
    if (myLocation != null) context?.saveLocation(myLocation)
}

private fun retrieveLastLocation(callback: (Location?) -> Unit) {
    val myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
    callback(myLocation)
}

private fun deg2rad(deg: Double): Double {
    return deg * Math.PI / 180.0
}

private fun rad2deg(rad: Double): Double {
    return rad * 180.0 / Math.PI
}
