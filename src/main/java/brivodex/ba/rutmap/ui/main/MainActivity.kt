/*
 * Acts as the home screen. If the stored version string does not match, it wipes the cache and
 * resets the first-launch flag. It then either hands off to IntroActivity, or applies the stored
 * locale, builds the layout and menus, and schedules a repeating sync broadcast. Category buttons
 * use the top-level showCategory and navigateToPlaces to load a category off the main thread and
 * open PlaceListActivity.
 */
package brivodex.ba.rutmap.ui.main

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.GravityCompat
import android.view.View
import android.widget.Button
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.act
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.data.remote.MyAlarmReceiver
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.ui.bookmarks.BookmarksActivity
import brivodex.ba.rutmap.ui.eventlist.EventListActivity
import brivodex.ba.rutmap.ui.guidelist.GuideListActivity
import brivodex.ba.rutmap.ui.intro.IntroActivity
import brivodex.ba.rutmap.ui.placelist.PlaceListActivity
import brivodex.ba.rutmap.ui.streetlist.StreetListActivity
import brivodex.ba.rutmap.util.common.restart
import brivodex.ba.rutmap.util.common.setLocale
import brivodex.ba.rutmap.util.data.firstLaunch
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.data.loadLocalCategory
import brivodex.ba.rutmap.util.data.removeFirstLaunch
import brivodex.ba.rutmap.util.design.children
import brivodex.ba.rutmap.util.design.setupSlidingMenu
import brivodex.ba.rutmap.util.design.image.showImage
import brivodex.ba.rutmap.util.design.image.showImageFit
import brivodex.ba.rutmap.util.map.offline.downloadMapStatus

class MainActivity : BaseActivityWithSearch() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Clear the cache and the first launch flag when the app version changes
        if (getSharedPreferences("AppVersion", Context.MODE_PRIVATE).getString("version", "") != "4") {
            applicationContext.cacheDir.deleteRecursively()
            removeFirstLaunch()
            getSharedPreferences("AppVersion", Context.MODE_PRIVATE).edit().putString("version", "4").apply()
        }

        if (firstLaunch())
            navigateToChooseLanguage()
        else
            initSetup()
    }

    //region Setup
    private fun initSetup() {

        // The locale is set before setContentView so the inflated layout uses it.
        setLocale(getLocale())
        setContentView(R.layout.activity_main)

        scheduleSync()

        setupActionBar()
        setupSlidingMenu()
        setClickListeners()
        showData()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, so the button reflects a download that finished
        // elsewhere.
        if (downloadMapStatus(applicationContext))
            buttonDownload.visibility = View.GONE
        else
            buttonDownload.visibility = View.VISIBLE

    }

    private fun scheduleSync() {

        // The first broadcast comes about four hours after the call, then roughly every four
        // hours; inexact timing lets the system batch it.
        val syncInterval = AlarmManager.INTERVAL_HOUR * 4 // 4 hours

        val intent = Intent(this, MyAlarmReceiver::class.java)
        // The request code and intent are the same on every call, with FLAG_UPDATE_CURRENT, so
        // rescheduling on each launch replaces the existing alarm instead of adding another.
        val pIntent = PendingIntent.getBroadcast(this, MyAlarmReceiver.REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + syncInterval, syncInterval, pIntent)
    }

    /**
     * Only the class of the passed instance is used to build the Intent; results come back under
     * request code 100.
     */
    private fun start(activity: Activity) {
        val intent = Intent(act, activity.javaClass)
        act.startActivityForResult(intent, 100)
    }

    // region Navigation
    private fun navigateToChooseLanguage() {
        startActivity<IntroActivity>()
        // finishAffinity closes this activity, whose layout was never set on this path, so
        // pressing back from IntroActivity does not return to it.
        finishAffinity()
    }
    //endregion

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }

    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setClickListeners() {

        containerEvents.onClick { start(EventListActivity()) }
        containerGuides.onClick { start(GuideListActivity()) }
        containerStreets.onClick { startActivity<StreetListActivity>() }
        buttonCategories.onClick { start(PlaceListActivity()) }

        // Only direct Button children get listeners; each button's tag carries its category id.
        containerPrimaryCategories
                .children
                .filterIsInstance<Button>()
                .forEach { it.setOnClickListener { showCategory(it.tag) } }

        buttonBookmarksOpen.onClick { start(BookmarksActivity()) }
        buttonEnglish.onClick { restart("en") }
        buttonBosnian.onClick { restart("bs") }
    }

    private fun showData() {
        imageEvents.showImage(this, R.drawable.bg_category_events)
        imageGuide.showImage(this, R.drawable.bg_category_guide)
        imageStreets.showImage(this, R.drawable.bg_category_streets)

        if (getLocale() == "en") {
            imageAd.showImageFit(this, R.drawable.ic_ad_banner_en)
        } else {
            imageAd.showImageFit(this, R.drawable.ic_ad_banner_ba)
        }
    }
    //endregion
}

/**
 * Both branches use request code 701; a null category opens the list with the ad flag instead of a
 * category.
 */
fun Context.navigateToPlaces(activity: Activity, category: Category?) {
    if (category != null)
        activity.startActivityForResult<PlaceListActivity>(701, "category" to category)
    else
        activity.startActivityForResult<PlaceListActivity>(701, "ad" to true)
}

fun Activity.showCategory(tag: Any) {
    // The tag must parse as an integer, otherwise toInt throws on the click before any loading
    // starts.
    val categoryId = tag.toString().toInt()
    // The lookup runs on a background thread, and navigation is posted back to the UI thread.
    doAsync {
        val category = DataManager(this@showCategory).loadLocalCategory(categoryId)
        uiThread { this@showCategory.navigateToPlaces(this@showCategory.act, category) }
    }
}
