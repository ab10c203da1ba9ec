/*
 * Shows one informational image, loaded with Glide into the layout's imageView. The image is the
 * English or Bosnian drawable, picked by english().
 */
package brivodex.ba.rutmap.ui.intro

import android.os.Bundle
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_info.*
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.ui.base.BaseActivityWithSearch
import brivodex.ba.rutmap.util.common.english

class InfoActivity : BaseActivityWithSearch() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        Glide.with(this).load(getLocalizedInfo()).into(imageView)
    }

    private fun getLocalizedInfo(): Int {
        // If english() returns anything but true, the Bosnian image is used.
        return if (english())
            R.drawable.info_english
        else
            R.drawable.info_bosnian
    }
}
