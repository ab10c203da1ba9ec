package brivodex.ba.rutmap.util.data

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import java.text.Normalizer

/**
 * Ekstenzije za String => za pretragu podataka (označavanje tražene stavke / cilja)
 */
fun String.highlight(search: String): CharSequence {
    // Matching runs on a lowercase copy without diacritics, while the spans are set on the
    // original text.
    val normalText = Normalizer.normalize(this, Normalizer.Form.NFD)
    //eliminišemo sve dijakritičke znakove iz teksta
    val pattern = Regex("\\p{InCombiningDiacriticalMarks}+")
    //primijenjujemo pažernu na tekst
    val normalizedText = pattern.replace(normalText, "").toLowerCase()
    // The query is folded the same way, so "Bašč" or "BASC" finds the match in "Baščaršija".
    val search = pattern.replace(Normalizer.normalize(search, Normalizer.Form.NFD), "").toLowerCase()
    //tražimo početni indeks riječi u tekstu
    var index = normalizedText.indexOf(search)

    //prazan upit bi se pronalazio na istoj poziciji bez kraja
    if (index < 0 || search.isEmpty()) {
        return this
    } else {
        //tekst koji treba označiti
        val spannable = SpannableString(this)
        //označavamo poziciju na kojoj se traženi tekst nalazi
        while (index >= 0) {
            // NFD can change the text length, so start and end are clamped to the original length
            // to keep setSpan in range.
            val start = Math.min(index, this.length)
            val end = Math.min(index + search.length, this.length)

            //označavamo tražene karaktere
            spannable.setSpan(
                BackgroundColorSpan(Color.parseColor("#64DD17")), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //tražimo sljedeće pojavljivanje riječi
            index = normalizedText.indexOf(search, end)
        }
        return spannable
    }
}
