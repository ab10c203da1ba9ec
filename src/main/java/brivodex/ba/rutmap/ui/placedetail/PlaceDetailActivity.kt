/*
 * Shows one Place as three swipeable pages: details, map and street view. The place comes either
 * ready-made in the "place" extra or is loaded asynchronously by the name in "placeName". Title
 * and pages are set up only once the place is assigned. The tab strip and the pager are linked in
 * both directions, so swiping and tapping stay in sync.
 */
package brivodex.ba.rutmap.ui.placedetail

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.ui.eventdetail.LocationDetailFragment
import brivodex.ba.rutmap.ui.eventdetail.streetview.StreetViewFragment
import brivodex.ba.rutmap.util.common.getPlaceExtra
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.design.view.ViewPagerMap

class PlaceDetailActivity : BaseActivityWithSearch() {

    /**
     * lateinit, because in the by-name path it is assigned only in the load callback. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var place: Place

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_detail)

        // The "place" key matches the extra that PlaceListAdapter sends when a row is clicked.
        if(intent.hasExtra("place")) {
            place = getPlaceExtra()!!

            setupActionBar()
            setupPages()
        }
        else {
            val placeName: String = intent.getStringExtra("placeName")
            // Setup is deferred into the callback, since both setup steps need place to be
            // assigned first.
            loadPlaceAsync(placeName) {
                place = it
                setupActionBar()
                setupPages()
            }
        }
    }

    private fun setupActionBar() {
        setTitle(getLocalized(place, "name"))
    }

    override fun onBackPressed() {
        // Passing 0, 0 before the default handling turns off the exit animation.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }
    
    private fun setupPages() {
        findViewById<ViewPagerMap>(R.id.pager).adapter = SectionsPagerAdapter(supportFragmentManager)
        // Swipes on the pager move the selected tab.
        findViewById<ViewPagerMap>(R.id.pager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabs)))
        // Tab taps move the pager, completing the two-way link.
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPagerMap>(R.id.pager)))
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Position 0 falls to else, giving the detail page. Positions 1 and 2 give the map and
            // street view.
            return when (position) {
                1 -> PlaceMapFragment()
                2 -> StreetViewFragment()
                else -> LocationDetailFragment()
            }
        }

        override fun getCount(): Int {
            // Fixed at three, matching the positions that getItem handles.
            return 3
        }
    }
}
