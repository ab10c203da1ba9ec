/*
 * Displays the list of streets under a toolbar and a header image. onCreate inflates the layout,
 * sets up the action bar and header, attaches the lazily built adapter to the RecyclerView, and
 * then asks the presenter to load the streets. The presenter calls back showCount and then
 * populateList. The RecyclerView is set up before loading starts, so the adapter is already
 * attached when rows are inserted.
 */
package brivodex.ba.rutmap.ui.streetlist

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlinx.android.synthetic.main.activity_street_list.*
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.util.design.image.showImage

class StreetListActivity : BaseActivityWithSearch() {

    val mPresenter by lazy { StreetListPresenter(this) }
    val mAdapter: StreetListAdapter by lazy { StreetListAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_list)
        setupActionBar()
        setupRecyclerView()
        showData()
    }

    fun populateList(streets: List<Street>) {
        mAdapter.addAll(streets)
        // The notified range starts at 0, so it covers just the new rows only when the list was
        // empty before this call. For example, 120 streets notify positions 0 to 119, and the
        // SlideInUpAnimator plays for each of them.
        mAdapter.notifyItemRangeInserted(0, streets.size)
    }

    // The layout text carries the placeholder count "1374", swapped here for the real one
    fun showCount(size: Int) {
        // The match is case-sensitive. For example, "1374 streets" with size 980 becomes "980
        // streets". After the first call the placeholder is gone, so a later call leaves the text
        // unchanged.
        textCount.text = textCount.text.toString().replace("1374", "$size", false)
    }

    private fun showData() {
        mPresenter.showStreets()
    }

    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        showHeaderImage()
    }

    override fun onBackPressed() {
        // Passing 0 for both animations asks for no transition while this screen is left.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun showHeaderImage() {
        imageHeader.showImage(this, R.drawable.bg_header_streets)
    }

    private fun setupRecyclerView() {
        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@StreetListActivity)
            adapter = mAdapter
            // An overshoot tension of 1f makes each row slide slightly past its slot before it
            // settles.
            itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        }
    }
}
