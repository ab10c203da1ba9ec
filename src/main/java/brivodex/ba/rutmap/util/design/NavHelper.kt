/*
 * Sets up the main screen's sliding drawer. A toolbar toggle with a custom icon opens and closes
 * it. The buttons close it, open the info screen, dial or email contacts from string resources, or
 * start the offline map download. Views are found by id on each use, so the activity's layout must
 * already be set.
 */
package brivodex.ba.rutmap.util.design

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import org.jetbrains.anko.ctx
import org.jetbrains.anko.email
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk15.listeners.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.intro.InfoActivity
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.util.common.getAppVersion
import brivodex.ba.rutmap.util.common.comingSoon
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.design.image.showImage
import brivodex.ba.rutmap.util.map.offline.downloadOfflineMap

/** Drawer Sliding Menu **/

fun MainActivity.setupSlidingMenu(){
    setupToggle()
    setClickListeners()
    showBackground()
}

private fun MainActivity.showBackground() =
        findViewById<ImageView>(R.id.navBackground).showImage(this, R.drawable.nav_bg)

@SuppressLint("SetTextI18n")
private fun MainActivity.setClickListeners(){
    findViewById<Button>(R.id.buttonHome).onClick { close()}
    findViewById<Button>(R.id.buttonInfo).onClick { startActivity<InfoActivity>()}
    findViewById<Button>(R.id.buttonPhone).onClick { dial(getString(R.string.contact_phone))}
    findViewById<Button>(R.id.buttonEmail).onClick { email(getString(R.string.contact_email))}
    findViewById<Button>(R.id.buttonVersion).onClick { comingSoon() }
    // Replaces the literal "2.0" in the label with the running version, so "Version 2.0" becomes
    // "Version 3.1" when getAppVersion returns "3.1"; a label without "2.0" is left unchanged.
    findViewById<Button>(R.id.buttonVersion).text = findViewById<Button>(R.id.buttonVersion).text.toString().replace("2.0", getAppVersion() )
    findViewById<Button>(R.id.buttonDownload).text = downloadText(applicationContext)
    findViewById<Button>(R.id.buttonDownload).onClick { downloadOfflineMap(ctx) }
}

/**
 * Only the "en" locale gets the English label; every other locale gets the fixed alternative text.
 */
private fun downloadText(ctx: Context) =
    if(ctx.getLocale() == "en") "Download Offline Map"
    else "SKINITE MAPU"

/**
 * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
 */
fun Activity.dial(number: String) =
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)))

private fun MainActivity.close() = findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)

private fun MainActivity.setupToggle(){
    val toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)

    setToggleIcon(toggle)
    // As the drawer listener, the toggle hears every slide; syncState then matches it to the
    // drawer's current state.
    findViewById<DrawerLayout>(R.id.drawer).setDrawerListener(toggle)
    toggle.syncState()
}

private fun MainActivity.setToggleIcon(toggle: ActionBarDrawerToggle){
    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_menu_blue, theme)
    // With the default indicator off, the toolbar shows this drawable and sends its clicks to the
    // listener below.
    toggle.isDrawerIndicatorEnabled = false
    toggle.setHomeAsUpIndicator(drawable)
    toggle.setToolbarNavigationClickListener {
        if (findViewById<DrawerLayout>(R.id.drawer).isDrawerVisible(Gravity.START))
            findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.START)
        else
            findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.START)

    }
}
