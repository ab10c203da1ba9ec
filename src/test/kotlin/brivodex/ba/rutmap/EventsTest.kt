/*
 * Robolectric tests of the events list, its date and category filters, its map, the event detail
 * screen and time formatting. Four events are built as JSON with dates relative to today, so
 * day-dependent assertions hold whenever the tests run; serveEvents hands them to serveFiles
 * before each start. Today's three events are expected in the order Premiere, Jazz Evening, Film
 * Night, the reverse of their spec values 5, 2, 0. Tomorrow's City Run shows only once its date is
 * picked or the category filter is cleared.
 */
package brivodex.ba.rutmap

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.TextView
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.ui.eventlist.EventListActivity
import brivodex.ba.rutmap.util.data.formatTime
import brivodex.ba.rutmap.util.data.loadLocalEvents
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventsTest {

    /**
     * Formats today shifted by offset days in Locale.US, so names stay English whatever the
     * default locale; for example, day(1, "dd") is tomorrow's day of month.
     */
    private fun day(offset: Int, pattern: String = "yyyy-MM-dd"): String =
        SimpleDateFormat(pattern, Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    /**
     * The local title gets " BS" appended, the time is 20:30 on the offset day, and tel ends in
     * the id, so event 4 has 033 555 004. details opens with a title paragraph.
     */
    private fun event(id: Int, title: String, offset: Int, catId: Int, place: Int, spec: Int) =
        """{"id":$id,"objectTitle":"Mjesto $place","objectTitleEn":"Place $place","title":"$title BS","titleEn":"$title",
        "objectId":$place,"alias":"a$id","aliasEn":"a$id","details":"<p>$title BS\n</p><p>Opis $id</p>",
        "detailsEn":"<p>$title\n</p><p>About $id</p>","mainPic":"/look/events/DesavanjaDefault.jpg","bigimg":null,
        "tel":"033 555 00$id","eventTime":"${day(offset)} 20:30:00","catId":$catId,"catTitle":"Kat $catId",
        "catTitleEn":"Cat $catId","catClass":"c$catId","spec":$spec}"""

    /** Today: Film Night (movie, spec 0), Jazz Evening (music, spec 2), Premiere (movie, spec 5); tomorrow: City Run. */
    private val events = listOf(event(1, "Film Night", 0, 1, 1126, 0), event(2, "Jazz Evening", 0, 4, 1632, 2),
        event(3, "City Run", 1, 2, 14, 0), event(4, "Premiere", 0, 1, 241, 5))

    /**
     * Wraps the events in a data array and maps it to the events request path.
     */
    private fun serveEvents(list: List<String>) =
        serveFiles(mapOf("appsync/brivodex.php?action=desavanja" to """{"data":[${list.joinToString(",")}]}"""))

    private fun openEvents(home: Activity): EventListActivity {
        home.click(R.id.containerEvents)
        // The list fills in the background, so this waits for at least one item.
        return (home.next() as EventListActivity).also { list -> waitUntil { list.mAdapter.itemCount > 0 } }
    }

    /**
     * English titles of the adapter's items, in shown order.
     */
    private fun shownTitles(list: EventListActivity) = list.mAdapter.dataset.map { (it as Event).titleEn }

    private fun rowTexts(list: EventListActivity) = visibleTexts(list.findViewById(R.id.recyclerView))

    @Test
    fun eventsTileShowsTodaysServerEventsAndStoresThem() {
        serveEvents(events)
        val list = openEvents(startAsUser())
        val date = day(0, "dd.MM.yyyy") + " - 20:30h"
        // The first eight texts are two rows, each with category, title, place and date; Premiere
        // comes before Jazz Evening.
        assertEquals(listOf("Cat 1", "Premiere", "Place 241", date, "Cat 4", "Jazz Evening", "Place 1632", date),
            rowTexts(list).take(8))
        // City Run is tomorrow's event, so it is left out of today's list.
        assertEquals(listOf("Premiere", "Jazz Evening", "Film Night"), shownTitles(list))
        // All four events are stored, tomorrow's included.
        waitUntil { DataManager(list).loadLocalEvents().size == 4 }
    }

    @Test
    fun dateAndCategoryButtonsFilterTheList() {
        serveEvents(events)
        val list = openEvents(startAsUser())
        val headers = visibleTexts(list.findViewById(R.id.containerHeaders))
        // Seven headers: today's weekday and the next six, as upper-case English abbreviations.
        assertEquals((0..6).map { day(it, "EEE").uppercase(Locale.US) }, headers)
        // A date button shows the day of month, a line break and the upper-case month
        // abbreviation.
        assertEquals(day(1, "dd") + "\n" + day(1, "MMM").uppercase(Locale.US), list.findViewById<TextView>(R.id.radioDay1).text.toString())

        list.click(R.id.radioDay1)
        assertEquals(listOf("City Run"), shownTitles(list))
        list.click(R.id.radioDay0)
        list.click(R.id.radioCategoryMovie)
        assertEquals(listOf("Premiere", "Film Night"), shownTitles(list))
        list.click(R.id.radioCategoryTheater)
        assertEquals(emptyList<String>(), shownTitles(list))
        // Picking a category with no events on the chosen day empties the list and shows this
        // toast.
        assertEquals("No events for this filter", ShadowToast.getTextOfLatestToast())
        // The date keeps the chosen category.
        list.click(R.id.radioCategorySport)
        list.click(R.id.radioDay1)
        assertEquals(listOf("City Run"), shownTitles(list))
        // Clearing the category brings back all four events, tomorrow's included, though day 1 was
        // the last date picked.
        list.findViewById<android.widget.RadioGroup>(R.id.categoryGroup).clearCheck()
        assertEquals(setOf("Film Night", "Jazz Evening", "City Run", "Premiere"), shownTitles(list).toSet())
    }

    @Test
    fun mapTabAndRowsOpenEventDetail() {
        serveEvents(events)
        val list = openEvents(startAsUser())
        list.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val map = list.findViewById<MapView>(R.id.mapView).getMapboxMap()
        // Three icons for today's events, each named by its objectId.
        waitUntil { map.getRenderedIcons("my-layer-id").size == 3 }
        val icons = map.getRenderedIcons("my-layer-id")
        assertEquals(setOf("241", "1632", "1126"), icons.map { it.imageName }.toSet())
        assertTrue(icons.all { it.image != null })

        val premiere = icons.first { it.imageName == "241" }.getCenter()
        // Tapping Premiere's icon starts its detail screen with the event parcelled in the event
        // extra.
        list.findViewById<MapView>(R.id.mapView).performMapClick(premiere.x, premiere.y)
        val fromMap = shadowOf(list).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, fromMap.component!!.className)
        assertEquals("Premiere", fromMap.getParcelableExtra<Event>("event")!!.titleEn)

        // Child 1 is the second row, Jazz Evening.
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1).performClick()
        val fromRow = shadowOf(list).nextStartedActivity
        assertEquals(EventDetailActivity::class.java.name, fromRow.component!!.className)
        assertEquals("Jazz Evening", fromRow.getParcelableExtra<Event>("event")!!.titleEn)
    }

    @Test
    fun eventDetailShowsDetailsMapAndStreetView() {
        serveEvents(events)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 43.8560; longitude = 18.4130 }
        // Gives the detail screen a granted location permission and a last known GPS fix.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val list = openEvents(startAsUser())
        // The first row is Premiere, event 4.
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val detail = list.next()

        val v = detail.window.decorView
        assertEquals("Premiere", v.findViewById<TextView>(R.id.textTitle).text.toString())
        assertEquals(day(0, "dd.MM.yyyy") + " - 20:30h", v.findViewById<TextView>(R.id.textDate).text.toString())
        assertEquals("Place 241", v.findViewById<TextView>(R.id.textPlace).text.toString())
        val category = v.findViewById<TextView>(R.id.textCategory)
        assertEquals("Cat 1", category.text.toString())
        // Index 2 of compoundDrawables is the end (right) drawable, which must be set.
        assertNotNull(category.compoundDrawables[2])
        assertEquals("033 555 004", v.findViewById<TextView>(R.id.textPhone).text.toString())
        // Only the second paragraph of detailsEn shows; the title paragraph is left out.
        assertEquals("About 4", v.findViewById<TextView>(R.id.textDesc).text.toString().trim())
        detail.click(R.id.buttonBookmark)
        waitUntil { DataManager(detail).isBookmarked(4).blockingFirst() }

        detail.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val map = detail.findViewById<MapView>(R.id.mapView).getMapboxMap()
        // Waits for the route layer before reading the icons.
        waitUntil { map.style?.getLayer(NavigationMapRoute.ROUTE_LAYER_ID) != null }
        val marker = map.getRenderedIcons().first { it.imageName == "default_icon" }.feature.geometry() as Point
        // The default_icon marker sits at 43.8593, 18.4283, not at the device fix set above.
        assertEquals(listOf(43.8593, 18.4283), listOf(marker.latitude(), marker.longitude()))

        detail.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val web = detail.findViewById<WebView>(R.id.webView)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        // The street view page is built from the rutmap.root_url property and the objectId, 241.
        assertEquals(System.getProperty("rutmap.root_url") + "/sv/241.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun offlineListShowsTheEventsStoredWhenOnline() {
        serveEvents(events)
        val home = startAsUser()
        openEvents(home)
        // The server now offers one different event, and the next line takes the network away.
        serveEvents(listOf(event(9, "Only On Server", 0, 3, 14, 0)))
        shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Offline, the list shows today's three stored events, not the new one.
        assertEquals(listOf("Premiere", "Jazz Evening", "Film Night"), shownTitles(openEvents(home)))
    }

    @Test
    fun datesShowTheMonthInTheAppLanguageWhateverTheDeviceLocale() {
        serveEvents(events)
        val home = startAsUser()
        // A process brought back straight onto the events screen keeps the device's locale.
        Locale.setDefault(Locale.FRENCH)
        try {
            // launch starts EventListActivity directly, skipping home, as a restored process
            // would.
            val list = launch(Intent(home, EventListActivity::class.java))
            // The month still comes out as the upper-case English abbreviation, not French.
            assertEquals(day(0, "dd") + "\n" + day(0, "MMM").uppercase(Locale.US), list.findViewById<TextView>(R.id.radioDay0).text.toString())
        } finally {
            Locale.setDefault(Locale.ENGLISH)
        }
    }

    @Test
    fun timeFormatAndLocalWeekdays() {
        // formatTime turns 2017-05-03 08:05:00 into day.month.year, a dash, and hours:minutes
        // followed by h, dropping the seconds.
        assertEquals("03.05.2017 - 08:05h", formatTime("2017-05-03 08:05:00"))
        serveEvents(events)
        // Started with buttonBosnian, so headers and rows use the local texts.
        val list = openEvents(startAsUser(R.id.buttonBosnian))
        // English weekday abbreviations mapped to the expected local ones.
        val local = mapOf("MON" to "PON", "TUE" to "UTO", "WED" to "SRI", "THU" to "ČET", "FRI" to "PET", "SAT" to "SUB", "SUN" to "NED")
        assertEquals((0..6).map { local[day(it, "EEE").uppercase(Locale.US)] }, visibleTexts(list.findViewById(R.id.containerHeaders)))
        // The first row shows the local category, the title with BS, and the place.
        assertEquals(listOf("Kat 1", "Premiere BS", "Mjesto 241"), rowTexts(list).take(3))
    }
}
