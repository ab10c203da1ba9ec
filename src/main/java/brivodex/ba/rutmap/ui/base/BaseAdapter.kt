/*
 * Base RecyclerView adapter whose item count comes from a shared, untyped dataset that subclasses
 * read when binding rows.
 */
package brivodex.ba.rutmap.ui.base

import android.support.v7.widget.RecyclerView

abstract class BaseAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {
    val dataset: ArrayList<Any> = ArrayList()

    override fun getItemCount() = dataset.size

    /**
     * This replaces the contents rather than appending to them, and it makes no notify call, so
     * callers must refresh the view themselves.
     */
    fun addAll(items: List<Any>) {
        clear()
        dataset.addAll(items)
    }

    fun clear() {
        dataset.clear()
    }
}
