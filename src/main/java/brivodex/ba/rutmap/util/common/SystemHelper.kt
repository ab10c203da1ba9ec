/*
 * Reads the installed version name and relaunches the UI after a language choice, saving the
 * locale before the next activity starts.
 */
package brivodex.ba.rutmap.util.common

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.startActivity
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.util.data.saveLocale
import brivodex.ba.rutmap.util.data.setUserNotNew

fun Context.getAppVersion(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName
}

fun Activity.restart(lang: String) {
    // The current screen finishes, the locale is saved, and then the same intent is started again.
    finish()
    saveLocale(lang)
    startActivity(intent)
}

fun Activity.goHome(lang: String) {
    setUserNotNew()
    saveLocale(lang)
    // finishAffinity closes the activities sharing this affinity before MainActivity opens.
    finishAffinity()
    startActivity<MainActivity>()
}
