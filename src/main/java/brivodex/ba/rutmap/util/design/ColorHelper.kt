/*
 * Turns a category's color key, or a numeric id, into an ARGB color int for label backgrounds by
 * parsing a fixed hex string chosen per case.
 */
package brivodex.ba.rutmap.util.design

import android.graphics.Color

import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.util.data.model.getColorKey

/**
 * Gets the key through getColorKey and matches it against fourteen single-letter keys; any other
 * key falls back to the else color.
 */
fun Category.getLabelBackground(): Int {
    return when (getColorKey()) {
        "A" -> Color.parseColor("#26A69A")
        "S" -> Color.parseColor("#FF7043")
        "F" -> Color.parseColor("#e07490")
        "H" -> Color.parseColor("#66BB6A")
        "W" -> Color.parseColor("#5C6BC0")
        "B" -> Color.parseColor("#7E57C2")
        "V" -> Color.parseColor("#D4E157")
        "G" -> Color.parseColor("#FFA726")
        "C" -> Color.parseColor("#e6c03c")
        "M" -> Color.parseColor("#FFCA28")
        "P" -> Color.parseColor("#EC407A")
        "E" -> Color.parseColor("#ef5350")
        "R" -> Color.parseColor("#65d0f8")
        "T" -> Color.parseColor("#AB47BC")
        else -> Color.parseColor("#78909C")
    }
}

/**
 * Ids 1 to 5 each map to their own color; every other id, including 0 and negatives, returns
 * Color.RED.
 */
fun getLabelBackground(id: Int): Int {
    return when (id) {
        1 -> Color.parseColor("#7fcb1d")
        2 -> Color.parseColor("#1dcb4a")
        3 -> Color.parseColor("#cb901d")
        4 -> Color.parseColor("#04ade4")
        5 -> Color.parseColor("#e31a53")
        else -> Color.RED
    }
}
