/*
 * Shows one guide's detail screen. It has a toolbar with the guide's localized name and an up
 * button, and tabs that swap the container between a detail fragment and a map fragment. onCreate
 * sets the layout before setupActionBar and setupPages, because both of them look up views from
 * that layout. Each tab selection commits a new fragment into the container, and the detail
 * fragment is committed once at setup.
 */
package brivodex.ba.rutmap.ui.guidedetail

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import kotlinx.android.synthetic.main.activity_guide_detail.*
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.base.BaseActivity
import brivodex.ba.rutmap.util.common.getGuideExtra
import brivodex.ba.rutmap.util.common.getLocalized

class GuideDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_guide_detail)
        setupActionBar()
        setupPages()
    }

    override fun onBackPressed() {
        // Passing zero for both animation resources asks for no transition animation when this
        // screen is left with back.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        //to pokri defaultni title
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val guide = getGuideExtra()

        textTitle.text = getLocalized(guide, "name")
    }

    private fun setupPages() {

        // The variable starts as the detail fragment, so the commit at the end of setup can show
        // the first page without any tab event.
        var fragment: Fragment = GuideDetailFragment()

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 1 gives the map, and every other position, including 0, gives a detail
                // page. Each selection builds a fresh fragment instance rather than reusing the
                // earlier one.
                when (tab.position) {
                    1 -> fragment = GuideMapFragment()
                    else -> fragment = GuideDetailFragment()
                }

                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment).commit()
            }

            // Reselecting the current tab does nothing, so the fragment already shown is kept.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // The listener above reacts only to later tab changes, so this commit is what fills the
        // container when the screen first opens.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

}
