/*
 * Retrofit interface for four GET requests on fixed JSON paths; each returns the raw ResponseBody,
 * so callers read the text and parse it themselves.
 */
package brivodex.ba.rutmap.data.remote

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET

interface ApiPlacesStreets {

    @GET("poitesanj.json")
    fun getPlacesResponse(
    ): Call<ResponseBody>

    @GET("turetesanj.json")
    fun getToursResponse(
    ): Call<ResponseBody>

    @GET("toptesanj.json")
    fun getAdsResponse(
    ): Call<ResponseBody>

    @GET("streetstesanj.json")
    fun getStreetsResponse(
    ): Call<ResponseBody>



}
