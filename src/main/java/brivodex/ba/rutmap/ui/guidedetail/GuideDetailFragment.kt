/*
 * Builds a guide's detail page from the guide extra. It shows the name, description, distance,
 * duration, image and places, and wires buttons for audio download, booking and bookmarking.
 * onCreateView inflates the layout and passes the root first to setClickListeners and then to
 * showData, and each of them reads the guide again. Audio playback is stopped when the fragment is
 * destroyed.
 */
package brivodex.ba.rutmap.ui.guidedetail

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_guide_detail.view.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import brivodex.ba.rutmap.R
import brivodex.ba.rutmap.util.common.getGuideExtra
import brivodex.ba.rutmap.util.common.getLocalized
import brivodex.ba.rutmap.util.data.downloadAll
import brivodex.ba.rutmap.util.data.setBookmarkListener
import brivodex.ba.rutmap.util.data.model.newLineBr
import brivodex.ba.rutmap.util.data.model.showGuideImage
import brivodex.ba.rutmap.util.data.model.showGuidePlaces
import brivodex.ba.rutmap.util.data.model.stopAudio

class GuideDetailFragment : Fragment() {

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_guide_detail, container, false)
        view.apply {
            setClickListeners(this)
            showData(this)
        }
        return view
    }

    private fun showData(root: View){
        val guide = getGuideExtra()

        root.textName.text = root.context.getLocalized(guide, "name")
        root.textDesc.text = root.context.getLocalized(guide, "description").newLineBr()

        root.textDistance.text = guide.distanceFinal
        root.textDuration.text = guide.duration

        root.imageGuide.showGuideImage(activity!!, guide)
        // The places list receives the guide's objects, its distance and the audio button.
        root.containerPlaces.showGuidePlaces(guide.objects, guide.distance, root.buttonAudio)
    }

    private fun setClickListeners(root: View) {
        val guide = getGuideExtra()
        root.buttonAudio.onClick {
            root.buttonAudio.text = getString(R.string.downloading)
            // The label reads downloading until the callback switches it to downloaded, or back
            // when the download failed.
            activity!!.downloadAll { downloaded ->
                // The view's own resources, since the fragment may have been left by then.
                root.buttonAudio.setText(if (downloaded) R.string.downloaded else R.string.download_audio)
            }
        }
        // Opens WebviewActivity with the guide's form link under the "url" extra key.
        root.buttonBook.onClick { activity!!.startActivity<WebviewActivity>("url" to guide.formlink) }

        // Bookmark handling is attached to the root with the guide id and the type string "guide".
        root.setBookmarkListener(guide.id, "guide")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tab changes replace this fragment without adding it to a back stack, so switching to the
        // map tab destroys it and also stops audio.
        stopAudio()
    }

}
