/*
 * showAd delegates to showCategory, passing the sentinel FAKE_CATEGORY_FOR_ADS rather than a real
 * category.
 */
package brivodex.ba.rutmap.util.common

import android.app.Activity
import brivodex.ba.rutmap.ui.main.showCategory

val FAKE_CATEGORY_FOR_ADS = -1

fun Activity.showAd() = showCategory(FAKE_CATEGORY_FOR_ADS)
