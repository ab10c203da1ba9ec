/*
 * Exercises places: the title and icon of place lists, the map, recommended and list tabs, and the
 * premium pager. It also covers the place detail texts and bookmark, the route and navigation from
 * the user's location, and street view online and offline. The queries behind these screens are
 * checked directly: loadLocalPlaces filters, distance sorting, getLocalized fallbacks and phone
 * formatting. Most tests chain the helpers in order: openCategory on home, then openListTab, then
 * tapRow, then selectTab on the detail screen. locateUser must run before a screen reads the
 * location.
 */
package brivodex.ba.rutmap

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.ui.placedetail.NavigationScreen
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceMapFragment
import brivodex.ba.rutmap.ui.placelist.PlaceListActivity
import brivodex.ba.rutmap.ui.placelist.header.PlacesPremiumFragment
import brivodex.ba.rutmap.util.common.Constants
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.common.sortByDistance
import brivodex.ba.rutmap.util.data.loadLocalBookmarks
import brivodex.ba.rutmap.util.data.loadLocalCategory
import brivodex.ba.rutmap.util.data.loadLocalPlace
import brivodex.ba.rutmap.util.data.loadLocalPlaces
import brivodex.ba.rutmap.util.data.saveLocale
import brivodex.ba.rutmap.util.data.model.getLocation
import brivodex.ba.rutmap.util.map.getDistanceTo
import com.mapbox.geojson.LineString
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.services.android.navigation.ui.v5.NavigationView
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Places: place lists, their map and list tabs, the premium header, place detail, route and navigation, street view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1400dp")
class PlacesTest {

    /**
     * The getter fetches the application on each access instead of holding it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Launches whatever intent the activity started last, so the caller gets the started screen as
     * a live activity.
     */
    private fun Activity.waitNext(): Activity = launch(nextIntent())

    /**
     * Category buttons are found by their tag, which is the category id as text.
     */
    private fun MainActivity.openCategory(tag: String) =
        run { window.decorView.findViewWithTag<View>(tag).performClick(); waitNext() as PlaceListActivity }

    private fun Activity.selectTab(i: Int) {
        findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.select()
        waitUntil { true }
    }

    private fun Activity.texts() = visibleTexts(window.decorView)

    /** The map of the shown map tab, once its places are on it. */
    private fun PlaceListActivity.shownMap(): MapboxMap {
        // The map view is taken from the fragment currently shown in the container, so this reads
        // the selected tab's map.
        val map = supportFragmentManager.findFragmentById(R.id.container)!!.view!!.findViewById<MapView>(R.id.mapView).mapboxMap
        // The layer appears only after the places are added, so waiting for it means the map holds
        // them.
        waitUntil { map.style?.getLayer("my-layer-id") != null }
        return map
    }

    private fun PlaceListActivity.openListTab(): RecyclerView {
        // The map tab loads first, so its places are awaited before switching, and tab 2 is the
        // list tab.
        shownMap()
        selectTab(2)
        val rows = findViewById<RecyclerView>(R.id.recyclerView)
        // Rows and their category texts arrive asynchronously; Restaurants is the category text of
        // the rows checked here.
        waitUntil { rows.adapter!!.itemCount > 0 && texts().contains("Restaurants") }
        return rows
    }

    private fun PlaceListActivity.tapRow(name: String): PlaceDetailActivity {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            (0 until childCount).map { getChildAt(it) }.first { visibleTexts(it).contains(name) }.performClick()
        }
        return waitNext() as PlaceDetailActivity
    }

    private fun locateUser(lat: Double, lng: Double) {
        // Location is granted and a GPS last-known position is set, so screens opened after this
        // call can use it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(lat, lng))
    }

    private fun at(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng }

    private fun placeId(intent: Intent) = intent.getParcelableExtra<Place>("place")!!.id

    @Test
    fun placeListTitleAndIconFollowTheChoice() {
        val home = startAsUser()
        fun PlaceListActivity.header() =
            listOf(findViewById<TextView>(R.id.textTitle).text.toString(), findViewById<ImageView>(R.id.iconTitle).glideModel())
        // Category 1 gives the FOOD AND DRINKS title with the food icon.
        assertEquals(listOf("FOOD AND DRINKS", R.drawable.ic_category_food), home.openCategory("1").header())
        home.click(R.id.imageAd)
        assertEquals(listOf("TEŠANJ", R.drawable.ic_ad_logo), (home.waitNext() as PlaceListActivity).header())
        home.click(R.id.buttonCategories)
        val all = home.waitNext() as PlaceListActivity
        assertEquals(listOf("All categories", R.drawable.ic_all_categories), all.header())
        // The tab labels show the order that selectTab indexes use: 0 is the map, 1 recommended
        // and 2 the list.
        assertEquals(listOf("All categories", "Map", "Recommended", "List"), all.texts())
    }

    @Test
    fun mapTabsShowThePlacesAndATapOpensOne() {
        locateUser(43.8590, 18.4290)
        val list = startAsUser().openCategory("1")
        val map = list.shownMap()
        val style = map.style!!
        // Famous places and all places of the category's children, each with its image, in one source.
        assertTrue(style.images.keys.containsAll(listOf("14", "1049", "7705", "241", "1126", "3001", "3002")))
        // All 14 places go into one GeoJSON source.
        assertEquals(14, (style.getSource("newSource") as GeoJsonSource).features.size)
        val zeljo = map.projection.toScreenLocation(LatLng(43.8597, 18.4306))
        // The click lands 3 pixels above place 1126's coordinates and must open that place.
        list.findViewById<MapView>(R.id.mapView).performMapClick(zeljo.x, zeljo.y - 3)
        assertEquals(1126, placeId(list.nextIntent()))

        list.selectTab(1)
        val recommended = list.shownMap().style!!.images.keys
        assertTrue(recommended.contains("3002"))
        // The recommended tab keeps only place 3002, the same set that loadLocalPlaces returns for
        // category 1 with premium and recommended.
        assertFalse(recommended.any { it in listOf("241", "1126", "3001") })
    }

    @Test
    fun listTabShowsRowsAndThePremiumHeader() {
        val list = startAsUser().openCategory("1")
        val rows = list.openListTab()
        // Three rows match the three ids that loadLocalPlaces returns for category 1 with premium
        // set.
        assertEquals(3, rows.adapter!!.itemCount)
        val zeljo = (0 until rows.childCount).map { visibleTexts(rows.getChildAt(it)) }.first { it[0] == "Zeljo Cevapi House" }
        // With no known location the distance shows "—", as getDistanceTo returns for a null
        // origin.
        assertEquals(listOf("Zeljo Cevapi House", "—", "Baščaršija 20", "Restaurants", "cevapi, grill, old town"), zeljo)

        val pager = list.findViewById<ViewPager>(R.id.pagerPremium)
        assertEquals(View.VISIBLE, pager.visibility)
        val page = pager.getChildAt(0)
        waitUntil { page.findViewById<TextView>(R.id.textName).text.isNotEmpty() }
        assertEquals("Info centar Tešanj", page.findViewById<TextView>(R.id.textName).text.toString())
        // The header image is built from the root URL, the place id and a _1 suffix.
        assertEquals(Constants.ROOT_URL + "/images/slider/6186_1.jpg", page.findViewById<ImageView>(R.id.imageHeader).glideModel())
        page.performClick()
        // Page 6186 is the first of the ad places listed at the end of the loadLocalPlaces test.
        assertEquals(6186, placeId(list.nextIntent()))
        assertEquals(1126, list.tapRow("Zeljo Cevapi House").place.id)
    }

    @Test
    fun premiumPagesBelongToTheListTabAndSurviveARotation() {
        val home = startAsUser()
        home.window.decorView.findViewWithTag<View>("1").performClick()
        // A controller is built here instead of calling launch, so the test can recreate the
        // activity later.
        val controller = Robolectric.buildActivity(PlaceListActivity::class.java, home.nextIntent()).setup()
        val list = controller.get()
        list.openListTab()
        list.selectTab(0)
        list.openListTab()
        // Pages that a left list tab made are gone with it.
        assertTrue(list.supportFragmentManager.fragments.none { it is PlacesPremiumFragment })
        controller.recreate()
        waitUntil { true }
        // The recreated activity must still show the category title it was opened with.
        assertEquals("FOOD AND DRINKS", controller.get().findViewById<TextView>(R.id.textTitle).text.toString())
    }

    @Test
    fun placeDetailShowsTheTextsAndTogglesTheBookmark() {
        val home = startAsUser()
        val detail = home.openCategory("1").apply { openListTab() }.tapRow("Zeljo Cevapi House")
        waitUntil { detail.texts().contains("Restaurants") }
        assertEquals(
            listOf("Details", "Map", "Street view", "Zeljo Cevapi House", "Restaurants", "08-16\n09-13", "Baščaršija 20",
                "Description", "Poznata ćevabdžinica u srcu Baščaršije.", "Tags: cevapi, grill, old town", "+387033100200",
                "info@cevabdzinica-zeljo.example", "https://www.cevabdzinica-zeljo.example"),
            detail.texts().take(13))
        assertEquals(Constants.ROOT_URL + "/images/objects/1126.jpg", detail.findViewById<ImageView>(R.id.imageView).glideModel())
        detail.click(R.id.buttonBookmark)
        // The bookmark is stored with type place and id 1126, and a second click removes it.
        waitUntil { DataManager(home).loadLocalBookmarks().map { it.id to it.type } == listOf(1126 to "place") }
        detail.click(R.id.buttonBookmark)
        waitUntil { DataManager(home).loadLocalBookmarks().isEmpty() }

        val byName = launch(Intent(home, PlaceDetailActivity::class.java).putExtra("placeName", "Caffe Tito")) as AppCompatActivity
        waitUntil { byName.texts().contains("Cafes") }
        assertEquals("Cafe Tito", byName.title)
        assertEquals(listOf("+387033114226", "START NAVIGATION"), byName.texts().dropWhile { !it.startsWith("+387") }.take(2))
    }

    @Test
    fun placeMapRoutesFromTheUserAndStartsNavigation() {
        val home = startAsUser()
        val denied = home.openCategory("1").apply { openListTab() }.tapRow("Zeljo Cevapi House")
        denied.selectTab(1)
        // Without location permission the map tab shows a toast and computes no route.
        assertEquals("Allow Location to find navigation route", ShadowToast.getTextOfLatestToast())
        assertNull(denied.supportFragmentManager.fragments.filterIsInstance<PlaceMapFragment>().single().currentRoute)

        locateUser(43.8590, 18.4290)
        val detail = home.openCategory("1").apply { openListTab() }.tapRow("Zeljo Cevapi House")
        detail.selectTab(1)
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<PlaceMapFragment>().single()
        val map = fragment.view!!.findViewById<MapView>(R.id.mapView).mapboxMap
        waitUntil { map.style?.getSource(NavigationMapRoute.ROUTE_SOURCE_ID) != null }
        assertEquals(1, map.getRenderedIcons().size)
        val line = (map.style!!.getSource(NavigationMapRoute.ROUTE_SOURCE_ID) as GeoJsonSource).features.single().geometry() as LineString
        // The route line runs from the user's location to place 1126, in longitude and latitude
        // order.
        assertEquals(listOf(18.4290 to 43.8590, 18.4306 to 43.8597), line.coordinates().map { it.longitude() to it.latitude() })
        assertEquals("START NAVIGATION", fragment.view!!.findViewById<TextView>(R.id.startButton).text.toString())

        fragment.view!!.findViewById<View>(R.id.startButton).performClick()
        val navigation = detail.waitNext() as NavigationScreen
        val view = navigation.findViewById<NavigationView>(R.id.navigationView)
        assertTrue(view.isNavigationRunning)
        // The navigation screen must run the same route the map fragment computed.
        assertEquals(fragment.currentRoute, view.directionsRoute)
        view.cancelButton.performClick()
        assertTrue(navigation.isFinishing)
    }

    @Test
    fun placeDetailClosedWithinASecondOfShowingItsMap() {
        val home = startAsUser()
        val place = DataManager(home).loadLocalPlace(1126)!!
        // The map tab shows the place as the screen opens, and fits its camera a second later: the
        // screen is closed before that, and the late step must not crash.
        val controller = Robolectric.buildActivity(PlaceDetailActivity::class.java,
            Intent(home, PlaceDetailActivity::class.java).putExtra("place", place)).setup()
        controller.pause().stop().destroy()
        // Advancing two seconds runs the delayed camera step after destroy; the test passes if
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun streetViewLoadsThePanoramaOnlineAndThePlaceholderOffline() {
        serveFiles(mapOf("sv/1126.html" to "<html>panorama</html>"))
        val home = startAsUser()
        val online = home.openCategory("1").apply { openListTab() }.tapRow("Zeljo Cevapi House")
        online.selectTab(2)
        // Online, the web view loads the page named after the place id, under the root URL given
        // as a system property.
        assertEquals(System.getProperty("rutmap.root_url") + "/sv/1126.html", shadowOf(online.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = home.openCategory("1").apply { openListTab() }.tapRow("Zeljo Cevapi House")
        offline.selectTab(2)
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.containerPlaceholder).visibility)
        // Offline, the placeholder is shown and no URL is loaded at all.
        assertNull(shadowOf(offline.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun loadLocalPlacesFiltersByCategoryPremiumRecommendedAndAd() {
        val home = startAsUser()
        // A multi-category place of its own: hotel and faculty, recommended.
        home.database.use {
            // Place 5280's row is copied so that every column except id, cat_id and package
            // matches it.
            query(PlacesTable.NAME, null, "id = ?", arrayOf("5280"), null, null, null).use { c ->
                c.moveToFirst()
                val row = ContentValues().also { DatabaseUtils.cursorRowToContentValues(c, it) }
                row.put("id", 9001); row.put("cat_id", "31; 81"); row.put("package", 3)
                insert(PlacesTable.NAME, null, row)
            }
        }
        val dm = DataManager(home)
        fun ids(category: Int?, premium: Boolean, recommended: Boolean = false, ad: Boolean = false) =
            dm.loadLocalPlaces(category?.let { dm.loadLocalCategory(it) }, premium, recommended, ad).map { it.id }.toSet()
        // For category 1 the filters narrow the set step by step: 4 places unfiltered, 3 with
        // premium and 1 with premium and recommended.
        assertEquals(setOf(241, 1126, 3001, 3002), ids(1, false))
        assertEquals(setOf(241, 1126, 3002), ids(1, true))
        assertEquals(setOf(3002), ids(1, true, true))
        assertEquals(setOf(1632, 1633, 4001), ids(2, false))
        assertEquals(setOf(177, 1223, 4001), ids(7, false))
        // 9001 appears under both category 3 and category 8. Only its cat_id list, which names 31
        // and 81, differs from 5280, and 5280 is absent from category 8's premium recommended
        // result.
        assertEquals(setOf(5280, 9001), ids(3, false))
        assertEquals(setOf(9001), ids(8, true, true))
        // A leaf category: the package condition holds for its own places as for multi-category ones.
        assertEquals(setOf(14, 1049, 1050, 3002), ids(61, true))
        assertEquals(setOf(14, 1049, 3002), ids(61, false, true))
        // With no category and the ad flag, the result is the five places from 6186 to 6190.
        assertEquals(setOf(6186, 6187, 6188, 6189, 6190), ids(null, true, ad = true))
    }

    @Test
    fun placesSortByNumericDistance() {
        val home = startAsUser()
        val base = DataManager(home).loadLocalPlace(1126)!!
        val user = at(43.0, 18.0)
        // Each copy takes its latitude as its name. The distances from the user are 10.3, 9.8 and
        // 2.3 km, in that input order.
        val places = listOf(43.0926, 43.0881, 43.0207).map { base.copy(naziv = "$it", lat = "$it", lon = "18.0") }
        val sorted = ArrayList(places).apply { sortByDistance(user) }
        // Sorted as text, "10.3 km" would come before "2.3 km"; the numeric sort puts 2.3 first.
        assertEquals(listOf("2.3 km", "9.8 km", "10.3 km"), sorted.map { user.getDistanceTo(it.getLocation()) })
        assertEquals("—", null.getDistanceTo(base.getLocation()))
    }

    @Test
    fun getLocalizedFallsBackToTheLocalName() {
        val home = startAsUser()
        val place = DataManager(home).loadLocalPlace(1126)!!.copy(naziv = "Ćevapi&Co\\", tags = "roštilj")
        val category = DataManager(home).loadLocalCategory(1)!!
        assertEquals(listOf("Ćevapi & Co", "Ćevapi & Co", "Ćevapi & Co", "Grill"),
            listOf("NULA", "nula", "", "Grill").map { home.getLocalized(place.copy(nazivEn = it), "name") })
        assertEquals(listOf("cevapi, grill, old town", "FOOD AND DRINKS", ""),
            listOf(home.getLocalized(place, "tags"), home.getLocalized(category, "name"), home.getLocalized(place, "web")))
        home.saveLocale("bs")
        // In Bosnian the local name is returned unchanged, backslash and all.
        assertEquals(listOf("Ćevapi&Co\\", "roštilj", "Hrana i piće"),
            listOf(home.getLocalized(place.copy(nazivEn = "NULA"), "name"), home.getLocalized(place, "tags"), home.getLocalized(category, "name")))
    }

    @Test
    fun detailAddsThePrefixOnceAndHidesEmptyContacts() {
        val home = startAsUser()
        val base = DataManager(home).loadLocalPlace(1126)!!
        fun show(place: Place): List<Any> {
            val detail = launch(Intent(home, PlaceDetailActivity::class.java).putExtra("place", place))
            fun shown(id: Int) = detail.findViewById<View>(id).visibility == View.VISIBLE
            // Each case reads the phone text and whether the email and web rows are visible.
            return listOf(detail.findViewById<TextView>(R.id.textPhone).text.toString(), shown(R.id.textEmail), shown(R.id.textWeb))
        }
        // Spaces are removed and the +387 prefix kept once. "NULA" and "" both hide the email and
        // web rows.
        assertEquals(listOf("+38761222333", false, false), show(base.copy(telefon = "+387 61 222 333", mail = "NULA", web = "")))
        // A number without the prefix gets +387 added.
        assertEquals(listOf("+38733100200", false, false), show(base.copy(telefon = "33 100 200", mail = "", web = "NULA")))
        assertEquals(listOf("+387033100200", true, true), show(base))
    }
}
