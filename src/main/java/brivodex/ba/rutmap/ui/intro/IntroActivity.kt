/*
 * Runs the first-launch language choice. On creation it shows the nav background, wires both
 * language buttons and repopulates the local database. Each button opens a dialog in its own
 * language. Confirming starts the offline map download and then calls goHome with that language
 * code. Cancelling calls goHome with the same code without downloading.
 */
package brivodex.ba.rutmap.ui.intro

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_intro.*
import org.jetbrains.anko.ctx
import org.jetbrains.anko.onClick
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.local.database
import brivodex.ba.rutmap.util.common.goHome
import brivodex.ba.rutmap.util.data.clearDatabase
import brivodex.ba.rutmap.util.data.insertData
import brivodex.ba.rutmap.util.design.image.showImage
import brivodex.ba.rutmap.util.map.offline.downloadOfflineMap

class IntroActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        showImages()
        setClickListeners()

        // The database is cleared and then refilled synchronously on the main thread, inside
        // onCreate, so this finishes before any button click can be handled.
        database.use {

            clearDatabase()
            insertData(ctx)
        }
    }

    //region Setup
    private fun setClickListeners() {


        buttonEnglish.onClick {

            alert("en", "Download",
                    "Download Offline Map! Use a map which does not require an internet connection",
                    "Download",
                    "Cancel")
        }

        buttonBosnian.onClick {

            alert("bs", "Skinuti",
                    "Skinite mapu i koristite bez internet konekcije!",
                    "Skinuti",
                    "Otkaži")
        }
    }

    /**
     * Only lang is passed on, to goHome. The title, message and two button labels are shown
     * exactly as given, so each caller supplies text already in its own language.
     */
    private fun alert(lang: String, title: String, msg: String, dBtn: String, cBtn: String) {
        AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(dBtn) { _, _ ->
                    downloadOfflineMap(ctx)
                    goHome(lang)
                }
                .setNegativeButton(cBtn) { _, _ ->
                    goHome(lang)
                }
                .setIcon(android.R.drawable.ic_dialog_map)
                .show()
    }


    private fun showImages() {
        navBackground.showImage(this, R.drawable.nav_bg)
    }
    //endregion
}
