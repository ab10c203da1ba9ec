/*
 * Retrofit interface exposing one GET request, returned as a Call of EventsResponse.
 */
package brivodex.ba.rutmap.data.remote

import retrofit2.Call
import retrofit2.http.GET

interface ApiEvents {

    @GET("brivodex.php?action=desavanja")
    fun getEvents(
    ): Call<EventsResponse>

}
