package brivodex.ba.rutmap.util.data

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.preference.PreferenceManager
import android.support.v4.app.Fragment

/**
 * Ekstenzije za Context => rukovanje sa opcijama aplikacije
 */
//učitavanje postavki aplikacije => jezik, lokacija
fun Context.getPrefs(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(this)
}

//učitavanje jezika koji je korisnik odabrao za korištenje
fun Context.getLocale(): String {
    // Defaults to "en" until the user picks a language.
    return getPrefs().getString("locale", "en")
}

//snimanje korisnički odabranog jezika koji će biti korišten u aplikaciji
fun Context.saveLocale(lang: String) {
    getPrefs().edit().putString("locale", lang).apply()
}

//poslednja lokacija korisnika
fun Context.getSavedLocation(): Location? {
    val prefs = getPrefs()
    val location = Location("")
    // Coordinates are stored as Float, which keeps about 7 significant digits, so 44.123456789
    // comes back as about 44.12346.
    val latitude = prefs.getFloat("myLat", 0.0f)
    val longitude = prefs.getFloat("myLng", 0.0f)
    // A latitude of exactly 0 means nothing was saved, so such a point returns null; longitude is
    // not checked.
    if (latitude == 0.0f) {
        return null
    }
    location.setLatitude(latitude.toDouble())
    location.setLongitude(longitude.toDouble())
    return location
}

//snimanje poslednje lokacije korisnika
fun Context.saveLocation(location: Location) {
    getPrefs().edit().putFloat("myLat", location.latitude.toFloat())
        .putFloat("myLng", location.longitude.toFloat())
        .apply()
}

//provjera da li se aplikacija prvi put otvara
fun Context.firstLaunch(): Boolean {
    // Stays true until setUserNotNew writes false.
    return getPrefs().getBoolean("firstLaunch", true)
}

//postavljanje statusa prvog otvaranja aplikacije
fun Context.removeFirstLaunch() {
    getPrefs().edit().putBoolean("firstLaunch", true).apply()
}

//snimanje informacije o pokretanju aplikacije od strane korisnika
fun Context.setUserNotNew() {
    getPrefs().edit().putBoolean("firstLaunch", false).apply()
}

/**
 * Ekstenzije za Fragment
 */
//provjera da li je usluga korištenja zvanično trenutne lokacije korisnika aktivirana
fun Fragment.isMyLocationEnabled(): Boolean {
    try {
        // context!! throws when the fragment is not attached; that case is caught and reported as
        // disabled.
        return context!!.getPrefs().getBoolean("myLocationEnabled", false)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    return false
}

//snimanje statusa usluge korištenja zvanične lokacije korisnika
fun Fragment.saveMyLocationEnabled(isEnabled: Boolean) {
    // Without a try block, calling this on a detached fragment throws.
    context!!.getPrefs().edit().putBoolean("myLocationEnabled", isEnabled).apply()
}
