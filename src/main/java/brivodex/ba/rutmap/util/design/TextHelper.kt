/*
 * Gives the drawable a fixed square size, 30 on the left and 15 on the right, and clears the other
 * three compound slots.
 */
package brivodex.ba.rutmap.util.design

import android.graphics.drawable.Drawable
import android.widget.TextView

/** Puts Drawable left or right of text **/

fun TextView.setDrawableLeft(drawable: Drawable){
    drawable.setBounds( 0, 0, 30, 30)
    setCompoundDrawables( drawable, null, null, null)
}

fun TextView.setDrawableRight(drawable: Drawable){
    drawable.setBounds( 0, 0, 15, 15)
    setCompoundDrawables( null, null, drawable, null)
}
