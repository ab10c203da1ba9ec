/*
 * Builds a MediaPlayer for a local audio file by parsing its absolute path into a Uri.
 */
package brivodex.ba.rutmap.util.common

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.File

fun Context.createMediaPlayer(audioFile: File): MediaPlayer {
    val uri: Uri = Uri.parse(audioFile.absolutePath)
    return MediaPlayer.create(this, uri)
}
