package brivodex.ba.rutmap

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: runs the app under Robolectric as Android would (the App class, then the
 * launcher activity, then each activity that the current one starts) and writes what the last screen
 * shows to target/start/: screen.png and screen.txt (its visible texts).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: Activity? = null
        while (intent != null) {
            val activity = launch(intent)
            if (!activity.isFinishing) shown = activity
            intent = shadowOf(activity).nextStartedActivity
        }
        val screen = shown!!.window.decorView
        val out = File("target/start").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = visibleTexts(screen).joinToString("\n")
        File(out, "screen.txt").writeText("${shown.javaClass.simpleName}\n$texts\n")
        println("Screen: ${shown.javaClass.simpleName}\n$texts\n(written to ${out.absolutePath})")
    }

}

/** Creates the activity that the intent names; one that finishes in onCreate goes no further, as on a device. */
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
    if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
    shadowOf(Looper.getMainLooper()).idle()
    return controller.get()
}

/** The texts of the shown TextViews (buttons included) under the view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}
