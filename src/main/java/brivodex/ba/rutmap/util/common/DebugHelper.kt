/*
 * Shows a "Coming soon" toast on the given activity through Anko.
 */
package brivodex.ba.rutmap.util.common

import android.app.Activity
import org.jetbrains.anko.toast

fun Activity.comingSoon() {
    toast("Coming soon")
}
