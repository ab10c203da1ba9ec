/*
 * Builds a street view screen for a single place. When a network is available it configures the
 * embedded WebView and loads the place into it. Otherwise it reveals a placeholder image loaded
 * with Glide. The place comes either from an event, resolved asynchronously, or directly from the
 * place extra, depending on eventMode(). setupWebView runs before showStreetView so that the
 * client and settings are in place when the page loads.
 */
package brivodex.ba.rutmap.ui.eventdetail.streetview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.fragment_street_view.view.*

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.common.eventMode
import brivodex.ba.rutmap.util.common.getEventExtra
import brivodex.ba.rutmap.util.common.getPlaceExtra
import brivodex.ba.rutmap.util.common.hasNetwork
import brivodex.ba.rutmap.util.data.model.loadPlaceAsync
import brivodex.ba.rutmap.util.data.model.showStreetView

class StreetViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_street_view, container, false).apply {
                if (hasNetwork()) {
                    setupWebView()
                    showStreetView()
                } else {
                    showPlaceholder()
                }
            }

    private fun View.setupWebView() {
        // Setting a WebViewClient keeps page navigation inside this WebView instead of handing
        // URLs to an external browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.setInitialScale(100)
    }

    private fun View.showStreetView() {
        loadPlace { place -> webView.showStreetView(place) }
    }

    private fun loadPlace(callback: (Place) -> Unit) {
        // In event mode the place is resolved asynchronously from the event extra, and this
        // requires an attached activity. Otherwise the place extra is passed straight to the
        // callback and must be present.
        if (eventMode()) getEventExtra().loadPlaceAsync(activity!!) { callback(it) } else callback(getPlaceExtra()!!)
    }

    private fun View.showPlaceholder() {
        containerPlaceholder.visibility = View.VISIBLE
        Glide
                .with(context)
                .load(R.drawable.placeholder_streetview)
                .into(imagePlaceholder)
    }

}
