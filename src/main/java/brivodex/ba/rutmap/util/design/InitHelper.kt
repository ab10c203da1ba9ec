/*
 * Sets up third-party libraries when the app starts: the default font, crash reporting, the file
 * downloader and Mapbox. initDependencies calls these in a fixed order, so it has to run before
 * any code that uses these libraries.
 */
package brivodex.ba.rutmap.util.design

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.liulishuo.filedownloader.FileDownloader
import com.mapbox.mapboxsdk.Mapbox

import io.fabric.sdk.android.Fabric

import brivodex.ba.rutmap.App
import brivodex.ba.rutmap.R

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

fun App.initDependencies() {
    initCustomFont()
    initCrashlytics()
    initFileManager()
    initMap()
}

fun initCustomFont() {
    // Views without a fontPath attribute get this default font; R.attr.fontPath is the attribute
    // read for per-view fonts.
    CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
            .setDefaultFontPath("fonts/Geomanist-Regular.otf")
            .setFontAttrId(R.attr.fontPath)
            .build())
}

fun App.initFileManager() {
    FileDownloader.init(applicationContext)
}

fun App.initMap() {
    // The access token comes from string resources; Mapbox must be set up this way before map
    // views are created.
    Mapbox.getInstance(applicationContext, getString(R.string.mapbox_access_token))
}

fun App.initCrashlytics() {
    // Reporting is turned on explicitly through disabled(false), and the kit is registered with
    // Fabric using the App as context.
    val core = CrashlyticsCore.Builder()
            .disabled(false)
            .build()

    val crashlyticsKit = Crashlytics.Builder()
            .core(core)
            .build()

    Fabric.with(this, crashlyticsKit)
}
