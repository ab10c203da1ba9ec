/*
 * Converts stored "yyyy-MM-dd HH:mm:ss" text to display text or Dates, using formatters shared at
 * file level in the default locale.
 */
package brivodex.ba.rutmap.util.data

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
private val outputFormat = SimpleDateFormat("dd.MM.yyyy - HH:mm'h'", Locale.getDefault())

fun formatTime(input: String): String {
    val subject = input.convertToDate()
    return outputFormat.format(subject)
}

fun String.convertToDate(): Date = inputFormat.parse(this)

fun String.isAfterNow(): Boolean {
    val subject = this.convertToDate()
    val now = Date()

    return subject.time > now.time
}

/**
 * Compares only year, month and day in the default time zone, so any two times on one calendar day
 * match.
 */
fun Date.isSameDay(date2: Date): Boolean {
    val fmt = SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    return fmt.format(this) == fmt.format(date2);
}

fun today() = Date()
