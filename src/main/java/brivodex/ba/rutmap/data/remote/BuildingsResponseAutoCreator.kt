/*
 * Rebuilds a BuildingsResponse from a parcel in the order writeToParcel uses: flag, count, then
 * each StreetBuilding.
 */
package brivodex.ba.rutmap.data.remote

import android.os.Parcel
import android.os.Parcelable

import brivodex.ba.rutmap.data.model.StreetBuilding

class BuildingsResponseAutoCreator : Parcelable.Creator<BuildingsResponse> {
  override fun createFromParcel(`in`: Parcel): BuildingsResponse {
    val ulice: List<StreetBuilding>?
    if (`in`.readInt() != 0) {
      val size = `in`.readInt()
      ulice = mutableListOf<StreetBuilding>()
      for (i in 0 until size) {
        ulice.add(`in`.readParcelable<StreetBuilding>(StreetBuilding::class.java.classLoader)!!)
      }
    } else {
      ulice = null
    }
    // A zero flag leaves ulice null, so this throws NullPointerException instead of returning an
    // empty response.
    return BuildingsResponse(ulice!!)
  }
  
  override fun newArray(size: Int): Array<BuildingsResponse?> = kotlin.arrayOfNulls(size)
}
