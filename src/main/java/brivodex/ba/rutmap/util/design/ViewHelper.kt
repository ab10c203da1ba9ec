/*
 * Collects the leaf views under a view, depth first; a plain view yields itself, and an empty
 * ViewGroup yields an empty list.
 */
package brivodex.ba.rutmap.util.design

import android.view.View
import android.view.ViewGroup

val View.children: List<View>
    get() {
        if (this !is ViewGroup) return arrayListOf(this)
        val result = arrayListOf<View>()

        return result.apply {
            for (i in 0..this@children.childCount - 1)
                with(getChildAt(i)) {
                    addAll(children)
                }
        }
    }
