/*
 * Shows places for the category in the intent, or for an "ad" mode, or for all categories. The
 * header shows a matching title and icon. The content area switches between three fragments as
 * tabs change. The first fragment is committed immediately, and each later tab selection replaces
 * it with a new instance.
 */
package brivodex.ba.rutmap.ui.placelist

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.ui.placelist.map.PlaceListMapFragment
import brivodex.ba.rutmap.util.common.getCategoryExtra
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.design.image.getIcon
import brivodex.ba.rutmap.util.design.image.showImageFit

class PlaceListActivity : BaseActivityWithSearch() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_list)

        setupActionBar()

        setupPages()
    }
    
    private fun setupActionBar() {
        // The toolbar becomes the action bar with its own title hidden, because textTitle and
        // iconTitle show the heading instead.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val category = getCategoryExtra()

        // Order of choice: a category extra first. Then, if the "ad" extra is present, a fixed
        // title and logo. Otherwise the all-categories title and icon.
        if (category != null) {
            findViewById<TextView>(R.id.textTitle).text = getLocalized(category, "name")
            findViewById<ImageView>(R.id.iconTitle).showImageFit(this, category.getIcon())
        }
        else {
            if(intent.hasExtra("ad")) {
                findViewById<TextView>(R.id.textTitle).text = "TEŠANJ"
                findViewById<ImageView>(R.id.iconTitle).showImageFit(this, R.drawable.ic_ad_logo)
            } else {
                findViewById<TextView>(R.id.textTitle).text = getString(R.string.title_all_categories)
                findViewById<ImageView>(R.id.iconTitle).showImageFit(this, R.drawable.ic_all_categories)
            }
        }
    }

    override fun onBackPressed() {
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }
    
    private fun setupPages() {
        // Holds the fragment for tab 0 until a tab is selected. The listener below reassigns it.
        var fragment: Fragment = PlaceListMapFragment(false)
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 1 gives PlaceListMapFragment(true, true) and tab 2 gives PlaceListFragment.
                // Any other position, including 0, gives PlaceListMapFragment(false).
                fragment = when(tab.position) {
                    1 -> PlaceListMapFragment(true, true)
                    2 -> PlaceListFragment()
                    else -> PlaceListMapFragment(false)
                }
                // replace drops the previous fragment, so its state is not kept when the user
                // switches tabs.
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.container, fragment).commit()
                }
            }

            // Reselecting the current tab leaves its fragment untouched.
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        // Shows the initial fragment before any tab event occurs, since adding the listener alone
        // commits nothing.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment).commit()
        }
    }
}
