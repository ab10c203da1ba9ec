/*
 * Downloads one audio file for each entry of audioNameSet into the external cache, one file at a
 * time, and reports to the caller through a callback once the last file in the queue completes or
 * fails. The names and ids are paired by index: each file is fetched by its name but saved under
 * the matching id. This is how hasAudioDownloaded and getAudioFile find a Place's audio from its
 * id. The listener only shows toasts and calls back, and its other overrides just call super.
 */
package brivodex.ba.rutmap.util.data

import android.app.Activity
import android.content.Context
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import org.jetbrains.anko.toast
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.util.common.Constants

val audioNameSet = listOf("akademija", "alija", "ars", "askenaska", "begova", "bosnjacki", "brusa", "despic",
        "galerijabih", "jevreji", "katedrala", "markale", "muzej1878", "pozoriste", "saborna", "sahat",
        "sebilj", "svrzina", "vijecnica", "zemaljski")

/**
 * Must keep the same length and order as audioNameSet, because downloadAll reads
 * audioIdSet[position]: a shorter list throws IndexOutOfBoundsException, and a reordered one saves
 * files under the wrong place id.
 */
val audioIdSet = listOf(1065, 173, 177, 1218, 1123,
        70, 169, 176, 171, 72,
        1050, 1221, 174, 100,
        1051, 1219, 14, 175,
        1049, 1223)

fun Activity.downloadAll(callback: (downloaded: Boolean) -> Unit) {

    val queueTasks = FileDownloadQueueSet(this.createListener(callback))
    val tasks = ArrayList<BaseDownloadTask>()

    // For position 0, when getLocale() gives "bs", "akademija" is fetched from
    // Constants.ROOT_URL/pn/audio/akademija_ba.mp3 and stored in the cache as 1065_ba.mp3.
    for ((position, name) in audioNameSet.withIndex()) {
        val id = audioIdSet[position]
        tasks.add(FileDownloader.getImpl()
                .create(this.getUrl(name))
                .setPath(this.getPath(id)))
    }

    queueTasks.run {
        // Each task is retried once before error is reported for it.
        setAutoRetryTimes(1)
        downloadSequentially(tasks)
        start()
    }
}

fun Activity.createListener(callback: (downloaded: Boolean) -> Unit): FileDownloadSampleListener = object : FileDownloadSampleListener() {
    override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.pending(task, soFarBytes, totalBytes)
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.progress(task, soFarBytes, totalBytes)
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        super.error(task, e)
        // The "zemaljski" file failing, after its retry, ends the queue as a failure.
        if (task?.url?.contains("zemaljski") == true) {
            this@createListener.toast(getString(R.string.audio_failed))
            callback(false)
        }
    }

    override fun connected(task: BaseDownloadTask, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes)
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
    }

    override fun completed(task: BaseDownloadTask) {
        super.completed(task)
        // Makes the file readable by every user, not only by the app's owner id.
        File(task.path).setReadable(true, false)
        // The callback fires when the "zemaljski" file, started last, completes or fails.
        if (task.url.contains("zemaljski")) {
            this@createListener.toast(getString(R.string.audio_below))
            callback(true)
        }
    }

    override fun warn(task: BaseDownloadTask?) {
        super.warn(task)
    }

}

fun Place.hasAudioDownloaded(context: Context): Boolean {
    return File(context.getPath(this.id)).exists()
}

fun Place.getAudioFile(context: Context): File {
    return File(context.getPath(this.id))
}

/**
 * The locale suffix is the only part that differs between languages, and "bs" becomes "ba" in both
 * the URL and the saved name.
 */
private fun Context.getFileName(name: String) = "${name}_${getLocale().replace("bs", "ba")}"
private fun Context.getFileName(id: Int) = "${id}_${getLocale().replace("bs", "ba")}"
private fun Context.getUrl(name: String) = "${Constants.ROOT_URL}/pn/audio/${getFileName(name)}.mp3"
private fun Context.getPath(id: Int) = "${this.externalCacheDir}/${getFileName(id)}.mp3"
