/*
 * Shows one street on a map. onCreate sets the layout, fills the toolbar title with the street's
 * name from the street extra, and only then adds a StreetMapFragment to the container. Back
 * navigation turns off the transition animation.
 */
package brivodex.ba.rutmap.ui.streetdetail

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.util.common.getStreetExtra

class StreetMapActivity : BaseActivityWithSearch() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_map)
        setupActionBar()

        showMap()
    }

    override fun onBackPressed() {
        // Zero for both animation resources asks for no transition animation.
        overridePendingTransition(0, 0)
        super.onBackPressed()
    }

    private fun setupActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The built-in title is hidden because the street name goes into the textTitle view
        // instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.textTitle).text = this.getStreetExtra().name
    }

    private fun showMap() {
        supportFragmentManager.beginTransaction().replace(R.id.container, StreetMapFragment()).commit()
    }
}
