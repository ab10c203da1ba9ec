/*
 * Checks the home screen: the screens that its tiles, buttons, ad, category buttons and search
 * action open, restarting in Bosnian with its labels, and the drawer's buttons. It also checks
 * that a stored older app version clears the cache and sends the user back to the intro. The last
 * test calls the locale, first-launch and offline-map helpers directly, and counts the downloads
 * that OfflinePlugin reports as started.
 */
package brivodex.ba.rutmap

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import brivodex.ba.rutmap.data.model.Category
import brivodex.ba.rutmap.ui.bookmarks.BookmarksActivity
import brivodex.ba.rutmap.ui.eventlist.EventListActivity
import brivodex.ba.rutmap.ui.guidelist.GuideListActivity
import brivodex.ba.rutmap.ui.intro.InfoActivity
import brivodex.ba.rutmap.ui.intro.IntroActivity
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.ui.placelist.PlaceListActivity
import brivodex.ba.rutmap.ui.search.SearchActivity
import brivodex.ba.rutmap.ui.streetlist.StreetListActivity
import brivodex.ba.rutmap.util.common.english
import brivodex.ba.rutmap.util.data.firstLaunch
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.data.removeFirstLaunch
import brivodex.ba.rutmap.util.data.saveLocale
import brivodex.ba.rutmap.util.data.setUserNotNew
import brivodex.ba.rutmap.util.map.offline.downloadMapStatus
import brivodex.ba.rutmap.util.map.offline.downloadOfflineMap
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflinePlugin
import java.io.File
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Asserts that the intent targets exactly the given activity class.
     */
    private fun Intent.opens(cls: Class<*>) = assertEquals(cls.name, component!!.className)

    /** Draws frames for a second, as the screen would, so that animations such as the drawer's run. */
    private fun MainActivity.frames() {
        // A bitmap the size of the window's root view acts as the screen that every frame is drawn
        // onto.
        val screen = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // 50 steps of 20 ms move the main looper clock one second in all, with a draw after each
        // step.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            window.decorView.draw(Canvas(screen))
        }
    }

    @Test
    fun tilesAndButtonsOpenTheirScreens() {
        val home = startAsUser()
        mapOf(R.id.containerEvents to EventListActivity::class.java, R.id.containerGuides to GuideListActivity::class.java,
                R.id.containerStreets to StreetListActivity::class.java, R.id.buttonCategories to PlaceListActivity::class.java,
                R.id.buttonBookmarksOpen to BookmarksActivity::class.java).forEach { (id, screen) ->
            home.click(id)
            home.nextIntent().opens(screen)
        }
        // The primary category buttons are found by tag; the button tagged 6 opens the category
        // whose English name is Parks and Attractions.
        home.containerPrimaryCategories.findViewWithTag<Button>("6").performClick()
        val category = home.nextIntent().apply { opens(PlaceListActivity::class.java) }.getParcelableExtra<Category>("category")!!
        assertEquals("Parks and Attractions", category.nameEn)
        home.imageAd.performClick()
        assertTrue(home.nextIntent().apply { opens(PlaceListActivity::class.java) }.getBooleanExtra("ad", false))
        home.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        home.nextIntent().opens(SearchActivity::class.java)
    }

    @Test
    fun languageButtonsRestartInThatLanguageWithItsLabels() {
        val home = startAsUser()
        assertEquals(R.drawable.ic_ad_banner_en, home.imageAd.glideModel())
        assertEquals("Download Offline Map", home.buttonDownload.text)
        home.click(R.id.buttonBosnian)
        // Switching language finishes the current home screen so that a new one opens in that
        // language.
        assertTrue(home.isFinishing)
        val again = home.next() as MainActivity
        assertEquals("bs", again.getLocale())
        assertEquals("SKINITE MAPU", again.buttonDownload.text)
        assertEquals(R.drawable.ic_ad_banner_ba, again.imageAd.glideModel())
        assertEquals(listOf("Događaji", "Vodiči", "Ulice", "Sve kategorije"), visibleTexts(again.window.decorView).take(4))
        assertEquals("Verzija 4.0", again.buttonVersion.text)
        again.click(R.id.containerStreets)
        val streets = again.next()
        // The count text fills asynchronously; four matches the four-row streets table that
        // FirstLaunchTest expects.
        waitUntil { streets.findViewById<TextView>(R.id.textCount).text == "4 ulica" }
    }

    @Test
    fun drawerButtons() {
        val home = startAsUser()
        (0 until home.toolbar.childCount).map { home.toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        home.frames()
        assertTrue(home.drawer.isDrawerVisible(GravityCompat.START))
        home.click(R.id.buttonHome)
        home.frames()
        assertFalse(home.drawer.isDrawerVisible(GravityCompat.START))

        home.click(R.id.buttonInfo)
        val info = home.next() as InfoActivity
        assertEquals(R.drawable.info_english, info.findViewById<ImageView>(R.id.imageView).glideModel())
        home.click(R.id.buttonPhone)
        // The dial intent carries the contact phone string as a tel: URI.
        shadowOf(home).nextStartedActivity.apply { assertEquals(Intent.ACTION_DIAL, action); assertEquals("tel:" + home.getString(R.string.contact_phone), data.toString()) }
        home.click(R.id.buttonEmail)
        shadowOf(home).nextStartedActivity.apply { assertEquals(Intent.ACTION_SENDTO, action); assertEquals(home.getString(R.string.contact_email), getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single()) }
        home.click(R.id.buttonVersion)
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast())
        assertTrue(home.buttonVersion.text.contains("4.0"))
        home.click(R.id.buttonDownload)
        assertTrue(downloadMapStatus(home))
        // One click starts exactly one offline map download and sets the stored status.
        assertEquals(1, OfflinePlugin.getInstance(home).startedDownloads.size)
    }

    @Test
    fun newAppVersionClearsTheCacheAndShowsTheIntroAgain() {
        val home = startAsUser()
        // A stored version of "3" differs from the 4.0 the home screen shows, so the next launch
        // must treat the app as updated.
        home.getSharedPreferences("AppVersion", Context.MODE_PRIVATE).edit().putString("version", "3").commit()
        val cached = File(home.cacheDir, "old").apply { writeText("x") }
        val again = launch(launcherIntent())
        assertTrue(again.isFinishing)
        // The file written into cacheDir must be gone after that launch.
        assertFalse(cached.exists())
        assertTrue(again.next() is IntroActivity)
    }

    @Test
    fun localeFirstLaunchAndDownloadStatusRules() {
        val ctx = RuntimeEnvironment.getApplication()
        // A fresh environment defaults to English and reports a first launch.
        assertEquals("en", ctx.getLocale())
        ctx.saveLocale("bs")
        assertFalse(ctx.english())
        assertTrue(ctx.firstLaunch())
        ctx.setUserNotNew()
        assertFalse(ctx.firstLaunch())
        // removeFirstLaunch turns the first-launch flag back on after setUserNotNew turned it off.
        ctx.removeFirstLaunch()
        assertTrue(ctx.firstLaunch())
        assertFalse(downloadMapStatus(ctx))
        // Offline the download fails, and the next call starts it again.
        val network = shadowOf(ctx.getSystemService(ConnectivityManager::class.java))
        val online = ctx.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        network.setActiveNetworkInfo(null)
        downloadOfflineMap(ctx)
        // With no network, the call leaves the download status false.
        assertFalse(downloadMapStatus(ctx))
        network.setActiveNetworkInfo(online)
        downloadOfflineMap(ctx)
        downloadOfflineMap(ctx)
        assertTrue(downloadMapStatus(ctx))
        // The three calls, one offline and two online, leave two started downloads in the plugin.
        assertEquals(2, OfflinePlugin.getInstance(ctx).startedDownloads.size)
    }
}
