package brivodex.ba.rutmap.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Returns a copy of the drawable's bitmap with the text drawn in its centre, for numbered markers.
 */
fun Context.writeOnDrawable(drawableId: Int, text: String, textColor: Int = Color.BLACK): Bitmap {
    val bitmap = BitmapFactory.decodeResource(resources, drawableId).copy(Bitmap.Config.ARGB_8888, true)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
        textSize = bitmap.height / 2f
        isFakeBoldText = true
    }
    val baseline = bitmap.height / 2f - (paint.descent() + paint.ascent()) / 2
    Canvas(bitmap).drawText(text, bitmap.width / 2f, baseline, paint)
    return bitmap
}
