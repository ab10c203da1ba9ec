/*
 * Turns a backslash-escaped quote into a typographic apostrophe, or drops the space after a plain
 * quote.
 */
package brivodex.ba.rutmap.util.data

fun String.escapeQuotes(): String = this.escapeSingleQuotes()

fun String.escapeSingleQuotes() = this.replace("\\'", "’")
fun String.removeSpacesBefore() = this.replace("' ", "'")
