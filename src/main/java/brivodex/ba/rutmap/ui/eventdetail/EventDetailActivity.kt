/*
 * Builds a three-page swipeable detail screen. It sets the layout and a locale-based title, then
 * gives the pager an adapter that creates each page's fragment on demand. The pager and the tab
 * strip are linked in both directions, so swiping pages and tapping tabs stay in step.
 */
package brivodex.ba.rutmap.ui.eventdetail

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import kotlinx.android.synthetic.main.activity_event_detail.*

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.ui.eventdetail.streetview.StreetViewFragment
import brivodex.ba.rutmap.ui.placedetail.PlaceMapFragment
import brivodex.ba.rutmap.util.data.getLocale

class EventDetailActivity : BaseActivityWithSearch() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)

        // Only the "en" locale gets the English title; every other locale gets the second string.
        title = if(getLocale() == "en") "Details" else "Detalji"

        setupPages()
    }

    override fun onBackPressed() {
        // Zero animation resources turn off the window transition when this screen is left with
        // back.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun setupPages() {
        pager.adapter = SectionsPagerAdapter(supportFragmentManager)
        // Both listeners are needed: this one moves the tab indicator when the user swipes, and
        // the next one moves the pager when a tab is tapped.
        pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        tabs.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(pager))
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 and any unexpected index fall to the detail page, 1 gives the map and 2 the
         * street view.
         */
        override fun getItem(position: Int): Fragment =
            when (position) {
                1 -> PlaceMapFragment()
                2 -> StreetViewFragment()
                else -> LocationDetailFragment()
            }

        /**
         * This must match the cases above, or the pages past the count can never be reached.
         */
        override fun getCount(): Int = 3
    }
}
