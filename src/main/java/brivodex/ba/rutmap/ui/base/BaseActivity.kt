/*
 * Base for the app's activities: it wraps each activity's context with Calligraphy for font
 * handling, makes the toolbar home button act as back, and offers a click handler that calls
 * showAd.
 */
package brivodex.ba.rutmap.ui.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import brivodex.ba.rutmap.util.common.showAd
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * The wrap has to happen here, before any view is inflated, so that inflated text views pass
     * through Calligraphy's wrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Returning true marks the home (up) item as handled, so it behaves like the back button
     * instead of reaching the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The View parameter gives this the signature that an XML android:onClick attribute requires.
     */
    fun onAdClicked(v: View) {
        showAd()
    }
}
