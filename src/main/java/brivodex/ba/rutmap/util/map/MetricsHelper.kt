/*
 * Extension that converts a dp count to pixels using the context's display density; the fractional
 * part is truncated.
 */
package brivodex.ba.rutmap.util.map

import android.content.Context
import android.util.TypedValue

fun Int.dpToPixels(ctx: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        ctx.resources.displayMetrics
    ).toInt()
}
