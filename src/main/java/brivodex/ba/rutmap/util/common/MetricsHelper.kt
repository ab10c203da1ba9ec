/*
 * Converts sp and dp to pixels with the context's display metrics. The sp result stays a Float,
 * while the dp result is truncated to an Int.
 */
package brivodex.ba.rutmap.util.common

import android.content.Context
import android.util.TypedValue

fun Context.spToPixels(sp: Int) = resources.displayMetrics.scaledDensity * sp

fun Context.dpToPixels(dp: Int) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics
).toInt()
