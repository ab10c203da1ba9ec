package brivodex.ba.rutmap.util.data

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Ekstenzije za Context
 * => za čitanje i otvaranje sadržaja iz internog direktorija aplikacije (assets)
 */
//čitanje svih komandi (naredbi) iz SQL skripte i njihovo formatiranje
fun Context.readSqlCommands(filename: String): String {
    // The script is joined into one line, so a line break never separates two statements; each SQL
    // command must end with its own terminator.
    return openFile(filename).readString().escapeQuotes().removeSpacesBefore()
}

//otvaramo ulazni tok prema definisanoj datoteci
fun Context.openFile(filename: String): InputStream {
    return assets.open(filename)
}

//čitamo red po red i spajamo redove bez separatora
private fun InputStream.readString(): String {
    val buf = StringBuilder()
    // Lines are joined with no separator, so "a\nb" becomes "ab"; words split across lines would
    // merge.
    val reader = BufferedReader(InputStreamReader(this, "UTF-8"))
    reader.forEachLine { str -> buf.append(str) }
    reader.close()
    return buf.toString()
}
