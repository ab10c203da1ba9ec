package brivodex.ba.rutmap.data.remote

import android.annotation.SuppressLint

import io.mironov.smuggler.AutoParcelable

import brivodex.ba.rutmap.data.model.StreetBuilding

/**
 * The Parcelable creator comes from AutoParcelable, so lint's creator check is suppressed.
 */
@SuppressLint("ParcelCreator")
data class BuildingsResponse(val ulice: List<StreetBuilding>) : AutoParcelable
