/*
 * Robolectric tests that start the app, add a known street, place, event and guide, and then drive
 * the streets list, street map, search and bookmarks by taps and typed queries. They check rows,
 * map icons, toasts and started intents. startWithMadeData builds the data for each screen test:
 * event and guide JSON handed to serveFiles, then street 5 inserted and place 3002 renamed and
 * tagged in the local database. Background loads are waited out with waitUntil and main-looper
 * idling. Two tests install a TestScheduler as the IO scheduler to decide when background results
 * arrive, and tearDown undoes that.
 */
package brivodex.ba.rutmap

import android.app.Activity
import android.content.ContentValues
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.local.table.StreetsTable
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.ui.bookmarks.BookmarksActivity
import brivodex.ba.rutmap.ui.eventdetail.EventDetailActivity
import brivodex.ba.rutmap.ui.guidedetail.GuideDetailActivity
import brivodex.ba.rutmap.ui.placedetail.PlaceDetailActivity
import brivodex.ba.rutmap.ui.search.SearchActivity
import brivodex.ba.rutmap.ui.streetdetail.StreetMapActivity
import brivodex.ba.rutmap.ui.streetlist.StreetListActivity
import brivodex.ba.rutmap.util.data.highlight
import brivodex.ba.rutmap.util.data.isLocalBookmarked
import brivodex.ba.rutmap.util.data.searchLocalEvents
import brivodex.ba.rutmap.util.data.searchLocalStreets
import com.mapbox.mapboxsdk.maps.MapView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import org.jetbrains.anko.db.insert
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Streets, the street map, search and bookmarks, each from the app's start, on data made here. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resets the IO scheduler and error handler set in two tests; left in place, a TestScheduler
     * would hold back all IO work in later tests.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun streetListShowsEveryStreetAndOpensItsMap() {
        val home = startWithMadeData()
        home.click(R.id.containerStreets)
        val list = home.next() as StreetListActivity
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows load in the background, so the test waits for five of them; the street inserted
        // here is one of them.
        waitUntil { rv.adapter!!.itemCount == 5 }
        assertEquals("5 streets", list.findViewById<TextView>(R.id.textCount).text.toString())
        // The row is found by scrolling, since the RecyclerView only has child views for rows on
        // screen.
        val row = rowWith(rv, "Miljacka kej")
        assertTrue(visibleTexts(row).contains("Stari Grad"))
        assertTrue(row.findViewById<View>(R.id.buttonBookmark).isShown)
        row.performClick()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(StreetMapActivity::class.java.name, opened.component!!.className)
        // The click starts StreetMapActivity with the inserted street, id 5, parcelled in the
        // street extra.
        assertEquals(5, opened.getParcelableExtra<Street>("street")!!.id)
    }

    @Test
    fun streetMapShowsNumberedBuildingsAndToastsATappedOne() {
        val home = startWithMadeData()
        home.click(R.id.containerStreets)
        val list = home.next()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter!!.itemCount == 5 }
        rowWith(rv, "Miljacka kej").performClick()
        val map = list.next()
        assertEquals("Miljacka kej", map.findViewById<TextView>(R.id.textTitle).text.toString())
        val view = find(map.window.decorView, MapView::class.java)!!
        // There is one icon per building in the street's points JSON, named "str" plus its street
        // number.
        waitUntil { view.mapboxMap.getRenderedIcons("my-layer-id").size == 3 }
        val icons = view.mapboxMap.getRenderedIcons("my-layer-id")
        // Names follow the order of the buildings in the JSON: numbers 2, 4, 6.
        assertEquals(listOf("str2", "str4", "str6"), icons.map { it.imageName })
        assertTrue(icons.all { it.image != null })
        // Fitted: every building lies inside the map view.
        assertTrue(icons.all { it.center.x in 0f..view.width.toFloat() && it.center.y in 0f..view.height.toFloat() })
        // Tapping the screen centre of the str4 icon makes a toast of the street name and number.
        val four = icons.first { it.imageName == "str4" }.center
        view.performMapClick(four.x, four.y)
        assertEquals("Miljacka kej 4", ShadowToast.getTextOfLatestToast())

        // Left before its places and street have loaded: their late answers are dropped, not a crash.
        val io = TestScheduler()
        // IO work now waits on the TestScheduler until triggerActions, so the screen can be
        // destroyed while its loads are pending.
        RxJavaPlugins.setIoSchedulerHandler { io }
        val errors = mutableListOf<Throwable>()
        // Collects errors that reach RxJava's global handler, such as ones with no subscriber left
        // to take them.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        rowWith(rv, "Miljacka kej").performClick()
        val left = Robolectric.buildActivity(StreetMapActivity::class.java, list.nextIntent()).setup()
        shadowOf(Looper.getMainLooper()).idle()
        left.pause().stop().destroy()
        // Runs the held-back loads only after destroy, so their results come to a finished screen.
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun searchShowsHighlightedPlacesStreetsAndEventsAndOpensTheirDetails() {
        val home = startWithMadeData()
        fetchEvents(home)
        val search = openSearch(home)
        // Miljack matches three rows: the place, the street and the event.
        val rv = type(search, "Miljack") { it.size == 3 }
        val place = rowWith(rv, "Miljacka Tavern")
        assertEquals("Baščaršija 8", text(place, R.id.textDesc))
        // The match is highlighted in the place's English title.
        assertEquals(listOf("Miljack"), marked(place, R.id.textTitle))
        // The icon may arrive after the row, so the test waits for it; place 3002 shows the cafes
        // marker.
        waitUntil { iconOf(place) == R.drawable.ic_marker_category_cafes_big }
        val street = rowWith(rv, "Miljacka kej")
        assertEquals("Street", text(street, R.id.textDesc))
        // For a street the highlight is on the tags line, not the title.
        assertEquals(listOf("Miljack"), marked(street, R.id.textTags))
        assertEquals(R.drawable.ic_marker_category_other_places_big, iconOf(street))
        val event = rowWith(rv, "Miljacka Night Swim")
        assertEquals("Event", text(event, R.id.textDesc))
        // Each kind of row opens its own screen: place detail, street map and event detail.
        for ((row, screen) in listOf(place to PlaceDetailActivity::class, street to StreetMapActivity::class,
                event to EventDetailActivity::class)) {
            row.performClick()
            assertEquals(screen.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        }
        // A one-letter query leaves the result list empty.
        type(search, "M") { it.isEmpty() }

        // A search that starts while another still runs replaces it: only its own results arrive.
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        val delivered = mutableListOf<List<Any>>()
        (search as SearchActivity).search("miljack") { delivered.add(it) }
        search.search("tavern") { delivered.add(it) }
        io.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the first search also delivered. The one list holds only place 3002,
        // the Tavern.
        assertEquals(listOf(3002), delivered.single().map { (it as Place).id })
    }

    @Test
    fun bookmarksMadeWithTheTogglesAppearInTheirSectionsAndOpenDetails() {
        val home = startWithMadeData()
        home.click(R.id.buttonBookmarksOpen)
        // Before any toggle, the bookmarks screen shows its empty text.
        assertTrue(visibleTexts(home.next().window.decorView).contains("No bookmarks yet"))
        fetchEvents(home)

        home.click(R.id.containerStreets)
        val list = home.next()
        val streets = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { streets.adapter!!.itemCount == 5 }
        // Bookmarks street 5 from its list row.
        toggle(rowWith(streets, "Miljacka kej"), 5)
        val search = openSearch(home)
        val found = type(search, "miljack") { it.size == 3 }
        for (name in listOf("Miljacka Tavern", "Miljacka Night Swim")) {
            rowWith(found, name).performClick()
            val detail = search.next()
            // The place detail bookmarks place 3002; the other detail is the event's, id 9001.
            toggle(detail.window.decorView, if (detail is PlaceDetailActivity) 3002 else 9001)
        }
        home.click(R.id.containerGuides)
        val guides = home.next()
        val grv = guides.findViewById<RecyclerView>(R.id.recyclerView)
        // The guides list has one row: guide 61 from the JSON given to serveFiles.
        waitUntil { grv.childCount == 1 }
        grv.getChildAt(0).performClick()
        toggle(guides.next().window.decorView, 61)

        home.click(R.id.buttonBookmarksOpen)
        val marks = home.next() as BookmarksActivity
        // Each section lists the local-language name and, for places, events and streets, a
        // category label. Search showed English names for the same items.
        val expected = mapOf(
                R.id.containerPlaces to listOf("Kafana Miljacka", "Cafes"),
                R.id.containerEvents to listOf("Noćno plivanje Miljackom", "Music"),
                R.id.containerStreets to listOf("Miljacka kej", "Street"),
                R.id.containerGuides to listOf("Šetnja uz Miljacku"))
        // Waits until every section shows exactly these texts, in order.
        waitUntil { expected.all { (id, texts) -> visibleTexts(marks.findViewById(id)) == texts } }
        assertTrue(!visibleTexts(marks.window.decorView).contains("No bookmarks yet"))
        val screens = listOf(PlaceDetailActivity::class, EventDetailActivity::class, StreetMapActivity::class,
                GuideDetailActivity::class)
        // mapOf keeps insertion order, so the keys pair with screens in the order written;
        // reordering one list alone breaks the pairing.
        for ((id, screen) in expected.keys.zip(screens)) {
            marks.findViewById<ViewGroup>(id).getChildAt(0).performClick()
            assertEquals(screen.java.name, marks.nextIntent().component!!.className)
        }
    }

    @Test
    fun highlightMarksTheMatchWhateverItsCaseAndDiacritics() {
        fun marks(text: String, query: String) = spans(text.highlight(query))
        assertEquals(listOf("Bašč"), marks("Baščaršija", "bašč"))
        // Upper-case plain letters still match, so BASC marks Bašč.
        assertEquals(listOf("Bašč"), marks("Baščaršija", "BASC"))
        assertEquals(listOf("arš"), marks("Baščaršija", "ars"))
        // Đ matches đ, and the capital is kept in the mark.
        assertEquals(listOf("Đulb"), marks("Kafana Đulbašta", "đulb"))
        // Every occurrence is marked: here, kula inside Sahat-kula and the standalone Kula.
        assertEquals(listOf("kula", "Kula"), marks("Sahat-kula i Kula", "Kula"))
        assertEquals(emptyList<String>(), marks("Ferhadija", "tito"))
        // An empty query marks nothing.
        assertEquals(emptyList<String>(), marks("Ferhadija", ""))
    }

    @Test
    fun searchFindsPlacesByNamesAndTagsStreetsByFullNameAndEventsByTitles() {
        val home = startWithMadeData()
        fetchEvents(home)
        val data = DataManager(app)
        fun places(q: String) = data.searchPlaces(q).blockingFirst().map { it.id }
        // Places match on the local name, the English name, tags and English tags, in any case.
        // The query is the assertion message, so a failure names it.
        for (q in listOf("kafana milj", "TAVERN", "lokumi", "sweets")) assertEquals(q, listOf(3002), places(q))
        // Streets match on full_name, which holds the Ulica prefix that name lacks.
        assertEquals(listOf(5), data.searchLocalStreets("ulica milj").map { it.id })
        assertEquals(listOf(9001), data.searchLocalEvents("plivanje").map { it.id })
        // Events match on both the local title and titleEn.
        assertEquals(listOf(9001), data.searchLocalEvents("night swim").map { it.id })
        assertEquals(emptyList<Int>(), places("zzz"))
    }

    // ---- helpers ----

    /** Home after the first start, with a street, a place, an event and a guide made here. */
    private fun startWithMadeData(): Activity {
        // Maps request paths to response bodies for one event, 9001, and one guide, 61.
        serveFiles(mapOf(
                "appsync/brivodex.php?action=desavanja" to """{"data":[{"id":9001,"objectTitle":"Sebilj",
                    "objectTitleEn":"Sebilj Fountain","title":"Noćno plivanje Miljackom","titleEn":"Miljacka Night Swim",
                    "objectId":14,"alias":"","aliasEn":"","details":"Plivanje","detailsEn":"Swim","mainPic":"",
                    "bigimg":"","tel":"","eventTime":"2031-07-01 21:00:00","catId":4,"catTitle":"Muzika",
                    "catTitleEn":"Music","catClass":"","spec":0}]}""",
                "appsync/turetesanj.json" to """{"data":[{"id":61,"tourname":"Šetnja uz Miljacku",
                    "tournameEn":"Miljacka Walk","alias":"","description":"Uz rijeku","descriptionEn":"Along the river",
                    "opSlika":"","objects":"14;1049","distanceFinal":"1.2","duration":"30 min","distance":"0.5;0.7",
                    "formlink":""}]}"""))
        val home = startAsUser()
        app.database.use {
            // Inserts street 5 with three buildings under the "ulice" key of points; its
            // municipality_id is the text the list row shows.
            insert(StreetsTable.NAME, "id" to 5, "name" to "Miljacka kej", "full_name" to "Ulica Miljacka kej",
                    "alias" to "miljacka-kej", "coords" to "43.8580,18.4290", "polilines" to "",
                    "municipality_id" to "Stari Grad", "points" to """{"ulice":[
                    {"lat":"43.8581","lng":"18.4270","streetnumber":"2","street":"Miljacka kej"},
                    {"lat":"43.8579","lng":"18.4290","streetnumber":"4","street":"Miljacka kej"},
                    {"lat":"43.8577","lng":"18.4310","streetnumber":"6","street":"Miljacka kej"}]}""")
            // update changes only an existing row, so place 3002 must already be in the database;
            // it gets local and English names and tags.
            update(PlacesTable.NAME, ContentValues().apply {
                put("naziv", "Kafana Miljacka"); put("nazivEn", "Miljacka Tavern")
                put("tags", "kafa, lokumi"); put("tagsEn", "coffee, sweets")
            }, "id = ?", arrayOf("3002"))
        }
        return home
    }

    /** Opens the events tile, which stores the served events. */
    private fun fetchEvents(home: Activity) {
        home.click(R.id.containerEvents)
        home.next()
        // Waits until the event has been written to the local database, so later searches can find
        // it.
        waitUntil { DataManager(app).searchLocalEvents("Miljack").isNotEmpty() }
    }

    private fun openSearch(from: Activity): Activity {
        from.click(R.id.action_search)
        return from.next() as SearchActivity
    }

    /** Types into the search field as a user would, then waits for the debounced result. */
    private fun type(search: Activity, text: String, done: (List<Any>) -> Boolean): RecyclerView {
        // setQuery with submit false changes the text as typing does, without submitting.
        find(search.window.decorView, SearchView::class.java)!!.setQuery(text, false)
        // Moves the main looper's clock on by 300 ms so that work delayed after typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val rv = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the adapter's dataset to pass the check and for one child view per item, so
        // the rows can be clicked.
        waitUntil { (search as SearchActivity).mAdapter.dataset.let { done(it) && rv.childCount == it.size } }
        return rv
    }

    /** Taps the bookmark toggle under the view and waits until the bookmark is stored. */
    private fun toggle(view: View, id: Int) {
        view.findViewById<View>(R.id.buttonBookmark).performClick()
        // isLocalBookmarked on the id confirms the tap reached the database.
        waitUntil { DataManager(app).isLocalBookmarked(id) }
    }

    private fun rowWith(rv: RecyclerView, text: String): View {
        for (position in 0 until rv.adapter!!.itemCount) {
            // Scrolls each position into view and idles so that layout creates its row before the
            // children are searched.
            rv.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { visibleTexts(it).contains(text) }?.let { return it }
        }
        throw AssertionError("no row shows $text")
    }

    /**
     * Depth-first search that returns the first view of the type, in child order.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun marked(row: View, id: Int) = spans(row.findViewById<TextView>(id).text)

    /**
     * The shadow reports which drawable resource the icon was made from.
     */
    private fun iconOf(row: View) = shadowOf(row.findViewById<ImageView>(R.id.imageIcon).drawable).createdFromResId

    /**
     * Only background-colour spans count, sorted by start so the list reads left to right. A plain
     * String has no spans and gives an empty list.
     */
    private fun spans(text: CharSequence): List<String> = if (text !is Spanned) emptyList() else
        text.getSpans(0, text.length, BackgroundColorSpan::class.java)
                .sortedBy { text.getSpanStart(it) }
                .map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
}
