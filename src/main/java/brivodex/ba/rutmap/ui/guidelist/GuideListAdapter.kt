/*
 * Turns Guide items into rows of item_guide. onCreateViewHolder inflates a row and caches its
 * child views in ViewHolder. onBindViewHolder reads the guide at that position from the dataset
 * inherited from BaseAdapter, fills the texts and image, and attaches a click that opens
 * GuideDetailActivity for a result with the guide as the "guide" extra. The dataset is filled by
 * the activity's reload through clear and addAll.
 */
package brivodex.ba.rutmap.ui.guidelist

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.ui.base.BaseAdapter
import brivodex.ba.rutmap.ui.guidedetail.GuideDetailActivity
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.model.showGuideImage

class GuideListAdapter(val ctx: Context) : BaseAdapter<GuideListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, which then adds the view itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_guide, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The dataset is untyped, so only Guide objects may be added to it or this cast throws.
        val guide = dataset[position] as Guide
        showData(holder, guide)
        setClickListener(holder, guide)
    }

    private fun setClickListener(holder: ViewHolder, guide: Guide) {
        // The listener is replaced on every bind, so a recycled row always opens the guide it
        // currently shows. ctx is cast to Activity, so the adapter must be built with an activity,
        // as GuideListActivity does.
        holder.itemView.onClick {
            // 702: request code for the guide detail screen
            (ctx as Activity).startActivityForResult<GuideDetailActivity>(702, "guide" to guide)
        }
    }

    private fun showData(holder: ViewHolder, guide: Guide) {
        holder.textName.text = ctx.getLocalized(guide, "name")
        // The suffix is appended with no space, so "12.5" is shown as "12.5km".
        holder.textDistance.text = guide.distanceFinal + "km"
        holder.textDuration.text = guide.duration
        holder.imageGuide.showGuideImage(ctx, guide)
        // The audio label is hidden on every bind, whatever the guide holds.
        holder.labelAudio.visibility = View.GONE
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val textName: TextView = v.findViewById(R.id.textName)
        val textDuration: TextView = v.findViewById(R.id.textDuration)
        val textDistance: TextView = v.findViewById(R.id.textDistance)
        val imageGuide: ImageView = v.findViewById(R.id.imageGuide)
        val labelAudio: TextView = v.findViewById(R.id.labelAudio)
    }
}
