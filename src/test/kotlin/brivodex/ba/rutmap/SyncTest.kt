package brivodex.ba.rutmap

import android.app.Activity
import android.app.AlarmManager
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.os.Build
import android.os.Looper
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.data.local.table.AdsTable
import brivodex.ba.rutmap.data.local.table.EventsTable
import brivodex.ba.rutmap.data.local.table.GuidesTable
import brivodex.ba.rutmap.data.local.table.PlacesTable
import brivodex.ba.rutmap.data.local.table.StreetsTable
import brivodex.ba.rutmap.data.remote.MyAlarmReceiver
import brivodex.ba.rutmap.data.remote.SyncService
import brivodex.ba.rutmap.data.remote.SyncService1
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The background sync: the alarm set on the home screen, its receivers, the sync services and the server's data. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /** The app's io work runs here, so a test can tell when all five loads have been handled. */
    private val io = Executors.newCachedThreadPool() as ThreadPoolExecutor

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        io.shutdownNow()
    }

    @Test
    fun alarmSetOnHomeReplacesEveryTableFromServer() {
        serveFiles(serverData())
        val home = startAsUser()

        val alarm = shadowOf(home.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        assertEquals(MyAlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        assertEquals(AlarmManager.INTERVAL_HOUR * 4, alarm.interval)

        assertEquals(SyncService1::class.java.name, syncFromAlarm(home))
        assertEquals(listOf("901 Synced Street"), rows(StreetsTable.NAME, "name"))
        assertEquals(listOf("902 Synced Place", "903 Other Place"), rows(PlacesTable.NAME, "naziv"))
        assertEquals(listOf("904 Synced Ad"), rows(AdsTable.NAME, "naziv"))
        assertEquals(listOf("905 Synced Concert"), rows(EventsTable.NAME, "title"))
        // Spaces are taken out of a guide's places.
        assertEquals(listOf("906 Synced Guide 902;903"), rows(GuidesTable.NAME, "tourname || ' ' || objects"))
    }

    @Test
    fun emptyOrFailedAnswersKeepTheStoredRows() {
        // Streets, places and events come back as empty lists; ads and guides are missing (404).
        val empty = """{"data": []}"""
        serveFiles(mapOf("appsync/streetstesanj.json" to empty, "appsync/poitesanj.json" to empty,
                "appsync/brivodex.php?action=desavanja" to empty))
        val home = startAsUser()
        app.database.use { execSQL("INSERT INTO ${EventsTable.NAME} (id, title) VALUES (?, ?)", arrayOf<Any>(7, "Stored Event")) }
        val tables = listOf(StreetsTable, PlacesTable, AdsTable, EventsTable, GuidesTable).map { it.NAME }
        val stored = tables.map { rows(it, "id") }
        assertTrue(stored.all { it.isNotEmpty() })

        syncFromAlarm(home)
        assertEquals(stored, tables.map { rows(it, "id") })
    }

    @Test
    fun beforeApi21TheAlarmStartsSyncServiceWhichReplacesTheTables() {
        serveFiles(serverData())
        val home = startAsUser()

        assertEquals(SyncService::class.java.name, syncFromAlarm(home, sdk = 19))
        assertEquals(listOf("901 Synced Street"), rows(StreetsTable.NAME, "name"))
        assertEquals(listOf("902 Synced Place", "903 Other Place"), rows(PlacesTable.NAME, "naziv"))
        assertEquals(listOf("904 Synced Ad"), rows(AdsTable.NAME, "naziv"))
    }

    /**
     * Fires the home screen's alarm as the device would on [sdk], runs the job or service that it
     * started as Android would, waits until the job is finished and the five loads are handled, and
     * names what it ran.
     */
    private fun syncFromAlarm(home: Activity, sdk: Int = Build.VERSION.SDK_INT): String {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        val realSdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        val alarms = shadowOf(home.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", realSdk)

        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.singleOrNull()
        val ran = if (job != null) {
            val service = service(job.service.className).create().get() as JobService
            service.onStartJob(jobParameters(job.id))
            // The job tells the system that it is done, whether its loads succeed, fail or are empty.
            waitUntil(30_000) { shadowOf(service).isJobFinished }
            job.service.className
        } else {
            val intent = shadowOf(app).nextStartedService
            val service = service(intent.component!!.className).create().startCommand(0, 1).get()
            // The service writes its tables on its own thread and stops itself after the last.
            waitUntil(30_000) { shadowOf(service).isStoppedBySelf }
            intent.component!!.className
        }
        waitUntil(30_000) { io.completedTaskCount >= 5 }
        return ran
    }

    @Suppress("UNCHECKED_CAST")
    private fun service(name: String) = Robolectric.buildService(Class.forName(name) as Class<Service>)

    /** What the system hands a job service: hidden constructor, the job's id as its first int. */
    private fun jobParameters(id: Int): JobParameters {
        val constructor = JobParameters::class.java.constructors.maxByOrNull { it.parameterCount }!!
        var idGiven = false
        val args = constructor.parameterTypes.map {
            when (it) {
                Int::class.javaPrimitiveType -> if (idGiven) 0 else id.also { idGiven = true }
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
        return constructor.newInstance(*args.toTypedArray()) as JobParameters
    }

    /** "id value" for each row of the table, by id. */
    private fun rows(table: String, column: String): List<String> = app.database.use {
        rawQuery("SELECT id || ' ' || $column FROM $table ORDER BY id", null).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) }
        }
    }

    private fun serverData() = mapOf(
            "appsync/streetstesanj.json" to data(record("streetstesanj.json", "id" to 901, "name" to "Synced Street")),
            "appsync/poitesanj.json" to data(record("poitesanj.json", "id" to 902, "naziv" to "Synced Place"),
                    record("poitesanj.json", "id" to 903, "naziv" to "Other Place")),
            "appsync/toptesanj.json" to data(record("toptesanj.json", "id" to 904, "naziv" to "Synced Ad")),
            "appsync/brivodex.php?action=desavanja" to data(JsonParser.parseString("""{"id": 905,
                "objectTitle": "Hall", "objectTitleEn": "Hall", "title": "Synced Concert", "titleEn": "Synced Concert",
                "objectId": 902, "alias": "concert", "aliasEn": "concert", "details": "", "detailsEn": "",
                "mainPic": "/e/905.jpg", "bigimg": "", "tel": "", "eventTime": "2030-05-01 20:00:00", "catId": 1,
                "catTitle": "Koncerti", "catTitleEn": "Concerts", "catClass": "", "spec": 0}""").asJsonObject),
            "appsync/turetesanj.json" to data(record("turetesanj.json", "id" to 906, "tourname" to "Synced Guide",
                    "objects" to "902; 903")))

    /** The first record of a bundled data file with the given changes: a record in the server's own shape. */
    private fun record(asset: String, vararg changes: Pair<String, Any>): JsonObject =
            JsonParser.parseString(app.assets.open(asset).reader().readText()).asJsonObject["data"].asJsonArray[0].asJsonObject
                    .apply { changes.forEach { (name, value) -> add(name, Gson().toJsonTree(value)) } }

    private fun data(vararg records: JsonObject) =
            JsonObject().apply { add("data", JsonArray().apply { records.forEach { add(it) } }) }.toString()
}
