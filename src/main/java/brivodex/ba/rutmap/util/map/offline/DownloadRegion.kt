/*
 * A private SharedPreferences flag records that the offline map has been fully downloaded, and
 * downloadOfflineMap reads it before doing any work. If the flag is unset, it initializes Mapbox
 * with the access token, defines a tile region over a small bounding box for zoom 10 to 17, and
 * passes it to the Mapbox offline plugin along with a notification that returns to MainActivity. A
 * listener registered before the download starts writes the flag on success and removes itself on
 * success, cancel or error.
 */
package brivodex.ba.rutmap.util.map.offline

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.mapbox.mapboxsdk.plugins.offline.model.NotificationOptions
import com.mapbox.mapboxsdk.plugins.offline.model.OfflineDownloadOptions
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflineDownloadChangeListener
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflinePlugin
import com.mapbox.mapboxsdk.plugins.offline.utils.OfflineUtils

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.main.MainActivity

// CHECK IF WE HAVE DOWNLOADED THE MAP
fun downloadMapStatus(ctx : Context): Boolean {
    // The file name and key must match the ones in saveInfo; the default of false means a fresh
    // install reports the map as not downloaded.
    val sharedPreferences = ctx.getSharedPreferences("checkOffline", Context.MODE_PRIVATE)
    return sharedPreferences.getBoolean("isDownload",false)
}
// SAVE INFO THAT THE MAP HAS BEEN DOWNLOADED
private fun saveInfo(ctx : Context){
    val sharedInfo: SharedPreferences = ctx.getSharedPreferences("checkOffline", Context.MODE_PRIVATE)
    val edit = sharedInfo.edit()
    // Kotlin's apply scope returns the editor, so the trailing apply() is the editor's
    // asynchronous write, and commit() then writes synchronously and blocks until the value is
    // stored.
    edit.apply{
        putBoolean("isDownload",true)
    }.apply()
    edit.commit()
}

fun downloadOfflineMap(ctx: Context) {
    // The flag is saved once the download has succeeded, so a call after a failed, cancelled or
    // interrupted download starts it again.
    if(!downloadMapStatus(ctx)) {
        Toast.makeText(ctx, "Downloading Map", Toast.LENGTH_SHORT).show()

        // Mapbox has to be initialized with the token before the offline definition or plugin is
        // created.
        Mapbox.getInstance(ctx, ctx.getString(R.string.mapbox_access_token))

        // The box is the smallest one that covers both corner points, its tiles are fetched from
        // zoom 10 through 17, and the pixel ratio comes from screen density so the tiles match the
        // display.
        val definition = OfflineTilePyramidRegionDefinition(
            ctx.getString(R.string.mapbox_style_url),
            LatLngBounds.Builder()
                .include(LatLng(44.60657, 17.974931))
                .include(LatLng(44.62121, 18.004344))
                .build(),
            10.0,
            17.0,
            ctx.resources.displayMetrics.density
        )

        val notificationOptions = NotificationOptions.builder(ctx)
            .smallIconRes(R.drawable.mapbox_logo_icon)
            .returnActivity(MainActivity::class.java.name)
            .build()

        // The region name is stored as encoded metadata through OfflineUtils.
        val options = OfflineDownloadOptions.builder()
            .definition(definition)
            .metadata(OfflineUtils.convertRegionName("Brivodex"))
            .notificationOptions(notificationOptions)
            .build()

        val plugin = OfflinePlugin.getInstance(ctx)
        // The listener is added before startDownload so that no state change from this download is
        // missed.
        plugin.addOfflineDownloadStateChangeListener(object : OfflineDownloadChangeListener {
            override fun onCreate(offlineDownload: OfflineDownloadOptions) {}

            override fun onSuccess(offlineDownload: OfflineDownloadOptions) {
                saveInfo(ctx)
                // Removing the listener once the download finishes stops the plugin from keeping
                // it, and the context it holds, for later downloads.
                plugin.removeOfflineDownloadStateChangeListener(this)
            }

            override fun onCancel(offlineDownload: OfflineDownloadOptions) =
                plugin.removeOfflineDownloadStateChangeListener(this)

            override fun onError(offlineDownload: OfflineDownloadOptions, error: String, message: String) =
                plugin.removeOfflineDownloadStateChangeListener(this)

            override fun onProgress(offlineDownload: OfflineDownloadOptions, progress: Int) {}
        })
        plugin.startDownload(options)
    }
}
