/*
 * Runs turn-by-turn navigation along a DirectionsRoute handed over in the launching intent, inside
 * a Mapbox NavigationView. onCreate stores the route and asks the view to initialize, with this
 * activity as its ready callback. When onNavigationReady fires, it builds options from the stored
 * route and a local offline tile directory, then starts real, unsimulated guidance. Every
 * lifecycle callback is forwarded to the view so it can manage its map and location resources.
 * Finishing or cancelling navigation closes the activity.
 */
package brivodex.ba.rutmap.ui.placedetail

import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.services.android.navigation.ui.v5.NavigationView
import com.mapbox.services.android.navigation.ui.v5.NavigationViewOptions
import com.mapbox.services.android.navigation.ui.v5.OnNavigationReadyCallback
import com.mapbox.services.android.navigation.ui.v5.listeners.NavigationListener
import java.io.File
import brivodex.ba.rutmap.R
import timber.log.Timber

class NavigationScreen : AppCompatActivity(), NavigationListener, OnNavigationReadyCallback {
    /**
     * Set once in onCreate and read later in onNavigationReady, so it must be assigned before
     * initialize triggers that callback.
     */
    var currentRoute: DirectionsRoute? = null

    private lateinit var navigationView: NavigationView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation_screen)


        // Precondition: the intent must carry a DirectionsRoute under "currentRoute". With no
        // extras the !! throws, and a value of another type makes the cast throw.
        currentRoute = intent.extras!!.get("currentRoute") as DirectionsRoute

        navigationView = findViewById(R.id.navigationView)
        navigationView.onCreate(savedInstanceState)
        // Readiness is asynchronous: the view reports back through onNavigationReady, and only
        // that callback starts navigation.
        navigationView.initialize(this)
    }

    override fun onNavigationReady(isRunning: Boolean) {
        // shouldSimulateRoute(false) makes guidance follow real location updates rather than
        // replaying the route.
        val options = NavigationViewOptions.builder()
                .navigationListener(this)
                .directionsRoute(currentRoute)
                .offlineRoutingTilesPath(obtainOfflineDirectory())
                .offlineRoutingTilesVersion(obtainOfflineTileVersion())
                .shouldSimulateRoute(false)
                .build()
        navigationView.startNavigation(options)
    }

    fun loadNav() {
    }

    /**
     * Obtain offline directory where the Mapbox offline routing tile data is contained,
     * creating it if it does not exist yet.
     *
     * @return path where offline tiles are held
     */
    private fun obtainOfflineDirectory(): String {
        // The directory sits in public external storage and is created on first use. The absolute
        // path is returned whether or not it already existed.
        val offlineDirectory: File = Environment.getExternalStoragePublicDirectory("Offline")
        if (!offlineDirectory.exists()) {
            Timber.d("Offline directory does not exist")
            offlineDirectory.mkdirs()
        }
        return offlineDirectory.absolutePath
    }

    /**
     * Version of the offline routing tiles; currently always empty.
     */
    private fun obtainOfflineTileVersion(): String? {
        return ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view writes its own state into the bundle before the base class saves the rest.
        navigationView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        navigationView.onRestoreInstanceState(savedInstanceState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        navigationView.onLowMemory()
    }

    override fun onNavigationFinished() {
        // Arriving closes the screen and returns to the previous activity.
        finish()
    }

    override fun onNavigationRunning() {
        // Intentionally empty
    }

    override fun onCancelNavigation() {
        // Navigation canceled, finish the activity
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so the activity is finished on back in any case.
        finish()
    }

    override fun onStart() {
        super.onStart()
        navigationView.onStart()
    }

    override fun onStop() {
        super.onStop()
        navigationView.onStop()
    }

    override fun onResume() {
        super.onResume()
        navigationView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        navigationView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        navigationView.onPause()
    }
}
