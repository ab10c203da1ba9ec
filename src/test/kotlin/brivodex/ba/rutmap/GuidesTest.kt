/*
 * Exercises the guides flow against a served guide JSON: the list and its ad, a failed load, the
 * guide detail with its ordered stops and bookmark, audio download and playback, the booking web
 * view, the map tab and the choice between online and offline sources. openRiverWalk chains
 * serveGuides, openGuides and a tap on the first row, so most tests begin on the detail screen of
 * guide 7. Audio state is read from the shared mMediaPlayer and mPlayedFile values, which the
 * detail screen sets and clears as stops are tapped.
 */
package brivodex.ba.rutmap

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.guidedetail.WebviewActivity
import brivodex.ba.rutmap.ui.guidelist.GuideListActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.ui.placelist.PlaceListActivity
import brivodex.ba.rutmap.util.data.audioIdSet
import brivodex.ba.rutmap.util.data.audioNameSet
import brivodex.ba.rutmap.util.data.model.mMediaPlayer
import brivodex.ba.rutmap.util.data.model.mPlayedFile
import com.liulishuo.filedownloader.services.FileDownloadService
import com.mapbox.mapboxsdk.maps.MapView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class GuidesTest {

    /** Stops listed out of the table's order, with a space, and one distance short. */
    private val riverWalk = """{"data":[{"id":7,"tourname":"Riječna šetnja","tournameEn":"River Walk","alias":"river",
        "description":"Opis","descriptionEn":"First line<br/>Second line","opSlika":"/images/tours/7.jpg",
        "objects":"1049; 14;1050","distanceFinal":"2.4","duration":"50 min","distance":"0.4;0.7",
        "formlink":"http://127.0.0.1/book/7"}]}"""

    /**
     * Map plus keeps riverWalk under its key unless extra holds the same key, in which case
     * extra's value wins.
     */
    private fun serveGuides(extra: Map<String, String> = emptyMap()) = serveFiles(mapOf("appsync/turetesanj.json" to riverWalk) + extra)

    private fun openGuides(home: Activity): GuideListActivity {
        home.click(R.id.containerGuides)
        // The list fills asynchronously, so callers wait until the adapter holds at least one
        // guide before reading rows.
        return (home.next() as GuideListActivity).also { list -> waitUntil { list.mAdapter.itemCount > 0 } }
    }

    private fun openRiverWalk(files: Map<String, String> = emptyMap()): Activity {
        serveGuides(files)
        val list = openGuides(startAsUser())
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        // Three stop rows are awaited, one for each id in the guide's objects field.
        return list.next().also { waitUntil { it.findViewById<LinearLayout>(R.id.containerPlaces).childCount == 3 } }
    }

    /**
     * Each guide row yields three texts (name, distance, duration), so indices 0, 3, 6… are the
     * names; for example ["River Walk", "2.4km", "50 min"] gives ["River Walk"].
     */
    private fun guideNames(list: GuideListActivity) = visibleTexts(list.findViewById(R.id.recyclerView)).filterIndexed { i, _ -> i % 3 == 0 }

    @Test
    fun guidesTileShowsServerGuidesAndAdOpensAdPlaces() {
        serveGuides()
        val home = startAsUser()
        val list = openGuides(home)
        assertEquals(listOf("River Walk", "2.4km", "50 min"), visibleTexts(list.findViewById(R.id.recyclerView)))
        list.click(R.id.imageAd)
        val ads = list.nextIntent()
        assertEquals(PlaceListActivity::class.java.name, ads.component!!.className)
        assertTrue(ads.hasExtra("ad"))

        // A download that fails stops the spinner.
        serveFiles(emptyMap())
        home.click(R.id.containerGuides)
        val failed = home.next()
        waitUntil { !failed.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing }
    }

    @Test
    fun guideDetailShowsStopsInGuideOrderAndBookmarks() {
        val detail = openRiverWalk()
        assertEquals("River Walk", detail.findViewById<TextView>(R.id.textTitle).text.toString())
        val texts = visibleTexts(detail.findViewById(R.id.container))
        assertEquals(listOf("River Walk", "2.4", "50 min", "First line\nSecond line"), texts.take(4))
        // Stops appear in the guide's own order (1049, 14, 1050). The third stop has no matching
        // entry in the two-entry distance list, so it shows 0.0 km.
        assertEquals(listOf("1", "City Hall", "Obala Kulina bana 1", "0.4\nkm", "2", "Sebilj Fountain", "Baščaršija 2", "0.7\nkm",
            "3", "Sacred Heart Cathedral", "Ferhadija 15", "0.0\nkm"), visibleTexts(detail.findViewById(R.id.containerPlaces)))
        detail.click(R.id.buttonBookmark)
        // The bookmark is stored under the guide's id 7, and the write finishes asynchronously.
        waitUntil { DataManager(detail).isBookmarked(7).blockingFirst() }
    }

    @Test
    fun audioButtonDownloadsTheTwentyFilesThatStopsPlay() {
        val app = RuntimeEnvironment.getApplication()
        // Android would start and bind FileDownloader's service; Robolectric connects a binder registered for it.
        val service = FileDownloadService.SeparateProcessService::class.java
        val intent = Intent(app, service)
        // The binder from a directly created service is registered, so bindService to that
        // component connects.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service),
            Robolectric.buildService(service, intent).create().get().onBind(intent))
        // The last file is missing at first.
        val detail = openRiverWalk(audioNameSet.dropLast(1).associate { "pn/audio/${it}_en.mp3" to "mp3 of $it" })
        val button = detail.findViewById<TextView>(R.id.buttonAudio)
        // Clicks the audio button and then waits for the button text to leave "Downloading…". The
        // wait is capped at 60 seconds of wall-clock time.
        fun download(): String {
            detail.click(R.id.buttonAudio)
            assertEquals("Downloading…", button.text.toString())
            // The library posts its callbacks to the main thread with a delay, so the clock must move.
            val end = System.currentTimeMillis() + 60_000
            while (button.text.toString() == "Downloading…" && System.currentTimeMillis() < end) {
                // Each step moves the main looper clock 20 ms, so delayed callbacks run; the sleep
                // gives work on other threads real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(10)
            }
            return button.text.toString()
        }
        assertEquals("Download audio", download())
        assertEquals("Audio guides could not be downloaded", ShadowToast.getTextOfLatestToast())
        // Serving the missing file lets a second click finish the set.
        File(serverRoot, "pn/audio/zemaljski_en.mp3").writeText("mp3 of zemaljski")
        assertEquals("Downloaded", download())
        // audioIdSet and audioNameSet are read by the same index: the file saved as id_en.mp3 must
        // hold the content served for the name at that position.
        audioIdSet.forEachIndexed { i, id ->
            val file = File(detail.externalCacheDir, "${id}_en.mp3")
            assertEquals("mp3 of ${audioNameSet[i]}", file.readText())
            // A device decodes the file; Robolectric's player needs to be told it is one.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        val stops = detail.findViewById<LinearLayout>(R.id.containerPlaces)
        val sebilj = File(detail.externalCacheDir, "14_en.mp3")
        // Stop 1 is place 14. Tapping it plays its file, and tapping stop 2 switches to place
        // 1050's file.
        stops.getChildAt(1).performClick()
        assertTrue(mMediaPlayer!!.isPlaying && mPlayedFile == sebilj)
        stops.getChildAt(2).performClick()
        assertEquals(File(detail.externalCacheDir, "1050_en.mp3"), mPlayedFile)
        // A second tap on the stop that is playing releases the player, so mMediaPlayer becomes
        // null.
        stops.getChildAt(2).performClick()
        assertNull(mMediaPlayer)
        stops.getChildAt(1).performClick()
        assertTrue(mMediaPlayer!!.isPlaying && mPlayedFile == sebilj)
        // Leaving the stops tab for the map tab also stops playback once queued main-thread work
        // has run.
        detail.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(mMediaPlayer)
    }

    @Test
    fun bookButtonOpensTheFormInWebview() {
        val detail = openRiverWalk()
        detail.click(R.id.buttonBook)
        val web = detail.next()
        assertTrue(web is WebviewActivity)
        val view = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("http://127.0.0.1/book/7", shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun mapTabShowsNumberedStopsThatOpenPlaces() {
        val detail = openRiverWalk()
        detail.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil { detail.findViewById<MapView>(R.id.mapView) != null }
        val mapView = detail.findViewById<MapView>(R.id.mapView)
        val map = mapView.getMapboxMap()
        // Icons are drawn only after their images load, so the wait is for a rendered icon with an
        // image.
        waitUntil { map.getRenderedIcons("my-layer-id").any { it.image != null } }
        val stops = map.getRenderedIcons("my-layer-id").filter { it.image != null }
        // Each stop icon is named guid followed by its place id.
        assertEquals(setOf("guid1049", "guid14", "guid1050"), stops.map { it.imageName }.toSet())
        val sebilj = stops.first { it.imageName == "guid14" }.getCenter()
        // A click at the centre of stop 14's icon must open that place's detail screen.
        mapView.performMapClick(sebilj.x, sebilj.y)
        val opened = shadowOf(detail).nextStartedActivity
        assertEquals(PlaceDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(14, opened.getParcelableExtra<Place>("place")!!.id)
    }

    @Test
    fun guidesComeFromServerOnlineAndFromTableOffline() {
        serveGuides()
        val home = startAsUser()
        val manager = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        // A null active network makes the app treat the device as offline; the saved network is
        // restored afterwards.
        shadowOf(manager).setActiveNetworkInfo(null)
        // Offline, the names come from the local guides table.
        assertEquals(listOf("Old Town Walk", "Sarajevo Through the Ages"), guideNames(openGuides(home)))
        shadowOf(manager).setActiveNetworkInfo(network)
        assertEquals(listOf("River Walk"), guideNames(openGuides(home)))
        shadowOf(manager).setActiveNetworkInfo(null)
        // After one online load, the offline list shows the server guide, so the test expects the
        // online result to replace the stored guides.
        assertEquals(listOf("River Walk"), guideNames(openGuides(home)))
    }
}
