package brivodex.ba.rutmap.util.design.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import brivodex.ba.rutmap.R

/**
 *  Load local Drawable resource or remote image file into ImageView centerCropped
 */
fun ImageView.showImage(ctx: Context, image: Any) {
    // The image may be a drawable ID or a URL string. Failed loads show bg_location_default.
    Glide.with(ctx).load(image).error(R.drawable.bg_location_default).centerCrop().into(this)
}

/**
 *  Load fit remote image file into ImageView
 */
fun ImageView.showImageFit(ctx: Context, image: Any) {
    // Unlike showImage, no error image or crop is applied.
    Glide.with(ctx).load(image).into(this)
}
