package brivodex.ba.rutmap

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import appserver.FileServer
import brivodex.ba.rutmap.data.local.DatabaseProvider
import brivodex.ba.rutmap.ui.main.MainActivity
import brivodex.ba.rutmap.util.map.mGoogleApiClient
import com.bumptech.glide.request.GenericRequest
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Lets the app run until the condition holds: the main looper's clock moves on in small steps (so
 * frames and short delays happen) while background threads get real time to finish.
 */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** What a new process starts with: no database helper or location client left by another test. */
fun resetProcessState() {
    DatabaseProvider::class.java.getDeclaredField("sProvider").apply { isAccessible = true }.set(null, null)
    mGoogleApiClient = null
}

fun launcherIntent(): Intent {
    val app = RuntimeEnvironment.getApplication()
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

/** The next activity that this one starts, once it has (permission requests name none and are passed over). */
fun Activity.nextIntent(): Intent {
    var intent: Intent? = null
    waitUntil { intent = shadowOf(this).nextStartedActivity; intent?.component != null }
    return intent!!
}

/** The model of the image that Glide was asked to show in the view. */
fun ImageView.glideModel(): Any? {
    waitUntil { tag is GenericRequest<*, *, *, *> }
    return GenericRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(tag)
}

/** Launches the activity that this one started last. */
fun Activity.next(): Activity = launch(shadowOf(this).nextStartedActivity ?: throw AssertionError("nothing started"))

fun Activity.click(id: Int) {
    findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Presses a button of the dialog shown last. */
fun pressDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A new user's way in: the launcher, the intro, a language and "Cancel", ending on home. */
fun startAsUser(languageButton: Int = R.id.buttonEnglish): MainActivity {
    resetProcessState()
    val intro = launch(launcherIntent()).next()
    intro.click(languageButton)
    pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
    return intro.next() as MainActivity
}

private var server: FileServer? = null
val serverRoot: File by lazy { Files.createTempDirectory("rutmap-server").toFile() }

/** Starts the server replacement once and points the app's two settings at it. */
fun serveFiles(files: Map<String, String>) {
    if (server == null) server = FileServer(serverRoot).start()
    serverRoot.deleteRecursively()
    files.forEach { (path, text) -> File(serverRoot, path).apply { parentFile.mkdirs() }.writeText(text) }
    System.setProperty("rutmap.api_url", server!!.url + "/appsync/")
    System.setProperty("rutmap.root_url", server!!.url)
}
