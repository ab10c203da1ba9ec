package brivodex.ba.rutmap.ui.guidedetail

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import brivodex.ba.rutmap.ui.base.BaseActivity

/**
 * Shows the page given in the "url" extra, such as a guide's booking form.
 */
class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
