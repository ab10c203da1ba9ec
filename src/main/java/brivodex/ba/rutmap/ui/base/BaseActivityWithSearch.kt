package brivodex.ba.rutmap.ui.base

import android.view.Menu
import android.view.MenuItem
import org.jetbrains.anko.startActivity
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.search.SearchActivity

/**
 * Adds the search action to the toolbar; tapping it opens SearchActivity.
 */
abstract class BaseActivityWithSearch : BaseActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search, menu)
        // Here the item is a plain button: the search field itself lives in SearchActivity.
        menu.findItem(R.id.action_search).actionView = null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_search) return super.onOptionsItemSelected(item)
        startActivity<SearchActivity>()
        return true
    }
}
