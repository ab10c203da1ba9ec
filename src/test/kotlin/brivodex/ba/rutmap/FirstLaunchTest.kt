/*
 * Drives the app from the launcher intent through the intro and checks where each path ends. The
 * first test checks the row counts that the intro leaves in the app database. The second checks
 * that the Bosnian and download choice sets the locale, starts one offline map download and leaves
 * the user no longer new. The third checks that the cancel path starts no download.
 */
package brivodex.ba.rutmap

import android.content.DialogInterface
import android.view.View
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.ui.intro.IntroActivity
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.util.data.getLocale
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition
import com.mapbox.mapboxsdk.plugins.offline.offline.OfflinePlugin
import com.mapbox.mapboxsdk.plugins.offline.utils.OfflineUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {

    /**
     * Opens the app database and returns the single COUNT(*) value. The table name is spliced into
     * the SQL, so only the fixed names below are passed.
     */
    private fun count(table: String) = org.robolectric.RuntimeEnvironment.getApplication().database.use {
        rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun newUserIsLedToTheIntroWhichFillsTheDatabase() {
        resetProcessState()
        val main = launch(launcherIntent())
        // A new user does not stay on MainActivity: it must already be finishing as it hands over
        // to the intro.
        assertTrue(main is MainActivity && main.isFinishing)
        val intro = main.next()
        assertTrue(intro is IntroActivity)
        // Expected rows per table once the intro is shown; events and bookmarks must still be
        // empty.
        mapOf("categories" to 18, "categories_events" to 5, "objects" to 25, "guides" to 2, "slider" to 9,
                "streets" to 4, "ads" to 5, "events" to 0, "bookmarks" to 0).forEach { (table, rows) ->
            assertEquals(table, rows, count(table))
        }
    }

    @Test
    fun downloadChoiceStartsTheOfflineMapAndGoesHomeInThatLanguage() {
        resetProcessState()
        val intro = launch(launcherIntent()).next()
        intro.click(R.id.buttonBosnian)
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val home = intro.next() as MainActivity
        assertEquals("bs", home.getLocale())
        val download = OfflinePlugin.getInstance(home).startedDownloads.single()
        assertEquals("Brivodex", OfflineUtils.convertRegionName(download.metadata()))
        // The region must be a tile pyramid whose maxZoom is exactly 17, compared with zero
        // tolerance.
        assertEquals(17.0, (download.definition() as OfflineTilePyramidRegionDefinition).maxZoom, 0.0)
        assertEquals(View.GONE, home.buttonDownload.visibility)
        // The user is no longer new: the launcher now shows home itself.
        assertFalse(launch(launcherIntent()).isFinishing)
    }

    @Test
    fun cancelGoesHomeWithoutDownload() {
        val home = startAsUser(R.id.buttonEnglish)
        assertEquals("en", home.getLocale())
        assertTrue(OfflinePlugin.getInstance(home).startedDownloads.isEmpty())
        // With no download started, the download button stays visible on home.
        assertEquals(View.VISIBLE, home.buttonDownload.visibility)
    }
}
