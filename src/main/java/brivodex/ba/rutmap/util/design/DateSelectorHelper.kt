/*
 * Fills a date selector on EventListActivity in which header TextViews get weekday labels and
 * RadioButtons get a day-and-month label, counting from today by child position. setupDateSelector
 * labels the headers, then the buttons, and then attaches the RadioGroup listener. It finds views
 * by id, so it needs the activity's layout in place. Each button keeps its Date as its tag, and
 * the listener reads that tag back to call showForDate. Weekday and month names are formatted in
 * English and then mapped by a locale check to the labels shown.
 */
package brivodex.ba.rutmap.util.design

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.eventlist.EventListActivity
import brivodex.ba.rutmap.util.data.getLocale

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan
import uk.co.chrisjenx.calligraphy.TypefaceUtils

/**
 * Headers and buttons are dated separately, each from offset 0, so header i and button i show the
 * same day only when both containers list their children in matching order.
 */
fun EventListActivity.setupDateSelector() {
    showDaysOfWeek(getHeaders())
    showDates(getRadioButtons())
    setupClickListener(findViewById<RadioGroup>(R.id.datesGroup), this)
}

private fun setupClickListener(receiver: RadioGroup, activity: EventListActivity) {
    // The cast relies on the checked child having passed through parseAndShowDate, which stores a
    // Date as the tag.
    receiver.setOnCheckedChangeListener { _, checkedId ->

        val checkedDate = receiver.findViewById<View>(checkedId).tag as Date

        activity.showForDate(checkedDate)
    }
}

fun EventListActivity.getHeaders(): List<TextView> {
    val headerList = ArrayList<TextView>()

    // Only direct children that are TextViews are kept, in layout order; other children are
    // skipped, so list indices can differ from child indices.
    headerList.addAll((0 until findViewById<LinearLayout>(R.id.containerHeaders).childCount)
            .asSequence()
            .map { findViewById<LinearLayout>(R.id.containerHeaders).getChildAt(it) }
            .filterIsInstance<TextView>())

    return headerList
}

private fun EventListActivity.getRadioButtons(): List<RadioButton> {
    val buttonList = ArrayList<RadioButton>()

    // Same filtering as getHeaders, keeping only RadioButton children of the dates group.
    buttonList.addAll((0 until findViewById<RadioGroup>(R.id.datesGroup).childCount)
            .asSequence()
            .map { findViewById<RadioGroup>(R.id.datesGroup).getChildAt(it) }
            .filterIsInstance<RadioButton>())

    return buttonList
}

private fun showDaysOfWeek(receiver: List<TextView>) {
    val dates = getDates(receiver)

    receiver.forEachIndexed { index, day ->
        day.parseAndShowDay(dates[index])
    }
}

private fun showDates(receiver: List<RadioButton>) {
    val dates = getDates(receiver)

    receiver.forEachIndexed { index, day ->
        day.parseAndShowDate(dates[index])
    }
}

/**
 * Gives one Date per list element, with element i shifted i days from now: a three-element list
 * gets today, tomorrow and the day after, and an empty list gives an empty result because 0..-1 is
 * empty.
 */
private fun <T> getDates(receiver: List<T>): List<Date> {
    return (0..(receiver.size - 1)).map {
        getDateAfterOffset(it)
    }
}

/**
 * Adds whole days to the current time and keeps the time of day; adding DAY_OF_YEAR rolls over
 * month and year ends, so offset 1 on a year's last day gives the next year's first day.
 */
fun getDateAfterOffset(offset: Int): Date {
    val c = Calendar.getInstance()

    c.add(Calendar.DAY_OF_YEAR, offset)

    return c.time
}

private fun TextView.parseAndShowDate(date: Date) {

    // "dd" always yields two digits, so 5 becomes "05"; the fixed month offset in
    // showDateWithCustomFont depends on this.
    val dayFormatter = SimpleDateFormat("dd", Locale.getDefault())
    // The month is formatted in English, like the weekday, so getMonth can match it.
    val monthFormatter = SimpleDateFormat("MMM", Locale("en", ""))

    val dayToShow = dayFormatter.format(date)
    val monthToShow = monthFormatter.format(date)

    showDateWithCustomFont(this, dayToShow, monthToShow)

    // This tag is the Date the RadioGroup listener reads back.
    tag = date
}

private fun TextView.parseAndShowDay(date: Date) {
    // "E" in English gives abbreviations such as "Mon", which are upper-cased to "MON" to match
    // getDay's cases.
    val formatter = SimpleDateFormat("E", Locale("en", ""))

    val dayToShow = getDay(context, formatter.format(date).toUpperCase())

    text = dayToShow
}

private fun getDay(context: Context, day: String): String {
    Log.d("day============== ", day)
    // In the en locale the English abbreviation is returned unchanged; otherwise it becomes the
    // local label, and any unmatched value, "SUN" included, takes the else label.
    return when (day) {
        "MON" -> if (context.getLocale() == "en") day else "PON"
        "TUE" -> if (context.getLocale() == "en") day else "UTO"
        "WED" -> if (context.getLocale() == "en") day else "SRI"
        "THU" -> if (context.getLocale() == "en") day else "\u010CET"
        "FRI" -> if (context.getLocale() == "en") day else "PET"
        "SAT" -> if (context.getLocale() == "en") day else "SUB"
        else -> if (context.getLocale() == "en") day else "NED"
    }
}

private fun showDateWithCustomFont(receiver: TextView, day: String, month: String) {

    // The result reads like "05\nJAN"; every label getMonth returns has three characters, so the
    // span ends at 6.
    val sBuilder = SpannableStringBuilder().append(day).append("\n").append(getMonth(receiver.context, month.toUpperCase()))

    // The typeface is loaded from assets on every call.
    val font = CalligraphyTypefaceSpan(TypefaceUtils.load(receiver.context.assets, "fonts/Geomanist-Medium.otf"))

    // The month text starts after the two-digit day and the line break
    sBuilder.setSpan(font, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    receiver.setText(sBuilder, TextView.BufferType.SPANNABLE)
}

private fun getMonth(context: Context, month: String): String {
    // The English abbreviations in the first array come back unchanged in any locale; "MAY" and
    // "OCT" are not in that array, so they reach their own branches and become "MAJ" and "OKT"
    // outside en.
    return when (month) {
        in arrayOf("JAN", "FEB", "MAR", "APR", "MAJ", "JUN", "JUL", "AUG", "SEP", "OKT", "NOV", "DEC") -> if (context.getLocale() == "en") month else month
        "APR" -> if (context.getLocale() == "en") month else "APR"
        "AUG" -> if (context.getLocale() == "en") month else "AUG"
        "FEB" -> if (context.getLocale() == "en") month else "FEB"
        "JAN" -> if (context.getLocale() == "en") month else "JAN"
        "JUL" -> if (context.getLocale() == "en") month else "JUL"
        "JUN" -> if (context.getLocale() == "en") month else "JUN"
        "MAR" -> if (context.getLocale() == "en") month else "MAR"
        "MAY" -> if (context.getLocale() == "en") month else "MAJ"
        "NOV" -> if (context.getLocale() == "en") month else "NOV"
        "OCT" -> if (context.getLocale() == "en") month else "OKT"
        "SEP" -> if (context.getLocale() == "en") month else "SEP"
        else -> if (context.getLocale() == "en") month else "DEC"
    }
}
