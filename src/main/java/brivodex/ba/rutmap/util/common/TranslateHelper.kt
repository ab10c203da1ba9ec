/*
 * Picks the English or local text of a model field from the saved locale, and applies a locale to
 * an activity's resources. getLocalized matches the object's type and then the key. Any type or
 * key it does not match falls through to an empty string.
 */
package brivodex.ba.rutmap.util.common

import android.app.Activity
import android.content.Context
import java.util.Locale
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.EventCategory
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.util.data.cleanGarbage
import brivodex.ba.rutmap.util.data.getLocale

fun Context.getLocalized(obj: Any, key: String): String {
    when (obj) {
        is Event -> when (key) {
            "name" -> return if (english()) obj.titleEn else obj.title
            "details" -> return if (english()) {
                // Missing event details come back as an empty string, not null.
                obj.detailsEn ?: ""
            } else {
                obj.details ?: ""
            }
        }

        is Place -> when (key) {
            "name" -> return if (english()) {
                // An English place name that is empty or equals "nula" in any letter case falls
                // back to the local name passed through cleanGarbage. For example, nazivEn "NULA"
                // returns the cleaned naziv.
                if (obj.nazivEn.equals("nula", true) || obj.nazivEn.isEmpty()) {
                    obj.naziv.cleanGarbage()
                } else {
                    obj.nazivEn
                }
            } else {
                // The local name is returned as it is, without cleanGarbage.
                obj.naziv
            }
            "tags" -> return if (english()) obj.tagsEn else obj.tags
        }

        is Street -> when (key) {
            "name" -> return obj.name
        }

        is Category -> when (key) {
            "name" -> return if (english()) obj.nameEn else obj.name
        }

        is EventCategory -> when (key) {
            "name" -> return if (english()) obj.titleEn else obj.title
        }

        is Guide -> when (key) {
            "name" -> return if (english()) obj.tournameEn else obj.tourname
            "description" -> return if (english()) obj.descriptionEn else obj.description
        }
    }
    return ""
}

/**
 * Only the exact saved value "en" selects the English fields; every other value selects the local
 * ones.
 */
fun Context.english() = getLocale() == "en"

fun Activity.setLocale(lang: String) {
    val myLocale = Locale(lang)
    val conf = baseContext.resources.configuration
    // The change reaches the baseContext resources and the JVM default locale. Views already on
    // screen are not redrawn by this call.
    conf.locale = myLocale
    Locale.setDefault(myLocale)
    baseContext.resources.updateConfiguration(conf, baseContext.resources.displayMetrics)
}
