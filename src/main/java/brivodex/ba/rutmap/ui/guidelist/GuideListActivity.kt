/*
 * Runs the guide list screen. onCreate inflates the layout, sets up the toolbar, the list and the
 * ad image click, then asks GuideListPresenter to load guides. The presenter calls back into
 * showLoading to toggle the pull-to-refresh spinner and into reload to swap the rows shown by
 * mAdapter.
 */
package brivodex.ba.rutmap.ui.guidelist

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.OvershootInterpolator
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlinx.android.synthetic.main.activity_guide_list.*
import org.jetbrains.anko.find
import org.jetbrains.anko.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.util.common.showAd

class GuideListActivity : BaseActivityWithSearch() {

    val mAdapter by lazy { GuideListAdapter(this) }
    private val mPresenter by lazy { GuideListPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come first, because the synthetic toolbar, recyclerView and imageAd
        // references and the find call in showLoading all need the inflated layout.
        setContentView(R.layout.activity_guide_list)
        setupActionBar()
        setupRecyclerView()
        setClickListeners()
        showData()
    }

    private fun setupActionBar(){
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
    }

    override fun onBackPressed() {
        // Zero resource ids ask for no transition animation when the back press closes this
        // screen.
        overridePendingTransition(0,0)
        super.onBackPressed()
    }

    private fun showData() {
        mPresenter.showGuides()
    }

    fun showLoading(show: Boolean) {
        find<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = show
    }

    fun reload(guides: List<Guide>) {
        // The size is read before clear so that the removal notice covers the old rows. For
        // example, 5 old rows and 3 guides give a removal of positions 0 to 4 and then an insert
        // of 0 to 2, which SlideInUpAnimator animates.
        val previousSize = mAdapter.itemCount
        mAdapter.clear()
        mAdapter.notifyItemRangeRemoved(0, previousSize)
        mAdapter.addAll(guides)
        mAdapter.notifyItemRangeInserted(0, guides.size)
    }

    private fun setClickListeners() {
        imageAd.onClick { showAd() }
    }

}
