/*
 * Builds the place list screen for the category passed in the activity's extras. The view is
 * inflated, the RecyclerView gets the shared adapter, and a pager of premium places is shown above
 * the list only when the category has any. The fragment then asks for the device location and
 * hands the category and that location to the presenter. The presenter calls back into
 * populateList with the loaded places.
 */
package brivodex.ba.rutmap.ui.placelist

import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import kotlinx.android.synthetic.main.fragment_place_list.view.*
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.ui.placelist.header.PlacesPremiumFragment
import brivodex.ba.rutmap.util.common.getCategoryExtra
import brivodex.ba.rutmap.util.data.getPremiumPlaces
import brivodex.ba.rutmap.util.map.getLocation

class PlaceListFragment: Fragment() {

    /**
     * These lazy properties are first read inside onCreateView, when the fragment is attached, so
     * the cast and activity!! have a host to work on.
     */
    val mActivity by lazy { activity as PlaceListActivity }
    val mPresenter by lazy { PlaceListPresenter(this) }
    val mAdapter by lazy { PlaceListAdapter(activity!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_place_list, container, false)
        val category = mActivity.getCategoryExtra()
        setupRecyclerView(view)
        showHeaderPremium(view)
        showData(category)
        return view
    }

    /**
     * Called by the presenter on the main thread; the location may be null when none was found,
     * and the adapter receives it before the refresh so rebound rows can use it.
     */
    fun populateList(places: List<Any>, myLocation: Location?) {
        mAdapter.addAll(places)
        mAdapter.myLocation = myLocation
        mAdapter.notifyDataSetChanged()
    }

    private fun showHeaderPremium(view: View) {
        val category = mActivity.getCategoryExtra()
        // Without a category extra the pager keeps its layout visibility and no header is built.
        if (category != null) {
            val placeListPremium = category.getPremiumPlaces()
            if (placeListPremium.isNotEmpty()) {
                view.pagerPremium.visibility = View.VISIBLE
                // The pages belong to this fragment, so they go when the list tab is left.
                view.pagerPremium.adapter = SectionsPagerAdapter(childFragmentManager, placeListPremium)
            }
        }
    }

    private fun setupRecyclerView(view: View) {
        view.recyclerView.layoutManager = LinearLayoutManager(mActivity)
        view.recyclerView.adapter = mAdapter
        view.recyclerView.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
    }

    private fun showData(category: Category?) {
        // The presenter runs inside the location callback, so places load only after a location
        // lookup returns.
        getLocation {
            mPresenter.showPlaces(category, it)
        }
    }

    /**
     * Each page shows one premium place id, and getCount keeps positions within the id list, for
     * example 0 to 2 for three ids.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager, val dataset: List<Int>): FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return PlacesPremiumFragment(dataset[position])
        }

        override fun getCount(): Int = dataset.size
    }

}
