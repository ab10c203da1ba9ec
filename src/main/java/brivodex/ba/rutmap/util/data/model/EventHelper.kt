package brivodex.ba.rutmap.util.data.model

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.Spanned
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Slider
import brivodex.ba.rutmap.util.common.Constants
import brivodex.ba.rutmap.util.data.getLocale
import brivodex.ba.rutmap.util.design.getLabelBackground
import brivodex.ba.rutmap.util.design.setDrawableRight
import brivodex.ba.rutmap.util.design.image.getCategoryIcon
import brivodex.ba.rutmap.util.design.image.getImageToShow
import brivodex.ba.rutmap.util.design.image.loadDrawable
import brivodex.ba.rutmap.util.design.image.showImage
import brivodex.ba.rutmap.util.design.image.showImageFit

/**
 * Ekstenzije za ImageView
 * => uključuje prikaz slike za Event i Slider
 */
fun ImageView.showEventImage(ctx: Context, event: Event) {
    showImage(ctx, event.getImageToShow())
}

//prikaz slika definisanih tako da stanu unutar kontejnera (za slider)
fun ImageView.showSlider(ctx: Context, slider: Slider) {
    showImageFit(ctx, slider.getImageToShow())
}

/**
 * Ekstenzije za TextView
 * => prikaz kategorija za događaj
 */
//postavljanje boje pozadine labele prema ID-u kategorije
fun TextView.showEventCategoryBackground(id: Int) {
    (background as GradientDrawable).setColor(getLabelBackground(id))
}

//prikaz labele kategorije sa ikonom i pozadinom, uz naziv u zavisnosti od statusa jezika
fun TextView.showEventCategory(ctx: Context, event: Event) {
    //prikaz imena kategorije u zavisnosti od statusa jezika
    text = if (ctx.getLocale() == "en") event.catTitleEn else event.catTitle;
    //prikaz ikone koja predstavlja odabranu labelu
    setDrawableRight(loadDrawable(context, event.getCategoryIcon()))
    //prikaz pozadine za tekst (u zavisnosti od ID-a kategorije)
    showEventCategoryBackground(event.catId)
}

/**
 * Ekstenzije za Place
 */
//Učitavanje slidera za mjesto
fun Place.loadSliderAsync(ctx: Context, callback: (Slider) -> Unit) {
    // The slider is loaded on the io scheduler, and the callback always runs on the main thread.
    DataManager(ctx)
            .loadSlider(this.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                callback(it)
            })
}

//učitavanje panorama/streetview prikaza na osnovu tagiranog dijela url-a za mjesto
fun WebView.showStreetView(place: Place) {
    loadUrl(place.composePanoramaUrl())
}

//spajanje ROOT url adrese i parcijalne (definisane za određeno mjesto) adrese iz baze podataka
fun Place.composePanoramaUrl(): String {
    // sv holds only the place-specific part of the address, so it is appended to ROOT_URL with no
    // separator added.
    return Constants.ROOT_URL + this.sv
}

/**
 * Ekstenzije za Event => za prikaz opisa bez ponovljenog naslova
 */
fun Event.getFormattedDescription(): Spanned {
    return if (details != null)
        // Only the first paragraph that exactly matches "<p>" + title + "\n</p>" is removed, and
        // any other form of the title is kept.
        Html.fromHtml(details.replaceFirst("<p>" + title + "\n</p>", ""))
    else
        Html.fromHtml("No description")
}

//formatiranje opisa bez ponovljenog naslova
fun formatDesc (desc: String?, title: String): Spanned {
    // This is the same rule as getFormattedDescription for text that does not belong to an Event,
    // and a null desc shows "No description".
    return if (desc != null)
        Html.fromHtml(desc.replaceFirst("<p>" + title + "\n</p>", ""))
    else
        Html.fromHtml("No description")
}

/**
 * Ekstenzije za String
 */
//zamjena <br/> znakom za novi red
fun String.newLineBr(): String {
    // Only the exact form "<br/>" is replaced, while "<br>" and "<br />" stay as they are.
    return this.replace("<br/>", "\n")
}
