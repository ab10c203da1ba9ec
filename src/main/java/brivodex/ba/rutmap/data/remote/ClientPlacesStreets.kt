/*
 * Downloads four JSON resources and parses them into place, guide and street lists. The
 * constructor builds one Retrofit service over an OkHttp client with CacheInterceptor. Each load
 * method runs its request synchronously, reads the whole body as text, parses it with Gson through
 * a lenient JsonReader and returns the response's data. Any exception is printed and turned into
 * an empty list. Each DataManager extension at the bottom builds a new client for a single call.
 */
package brivodex.ba.rutmap.data.remote

import android.content.Context

import com.google.gson.Gson
import com.google.gson.stream.JsonReader

import java.io.StringReader
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import brivodex.ba.rutmap.data.model.Guide
import brivodex.ba.rutmap.data.model.Place
import brivodex.ba.rutmap.data.model.Street
import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.util.common.Constants

class ClientPlacesStreets(val context: Context) {

    private val apiUrl = Constants.API_URL
    private val mApi: ApiPlacesStreets

    init {
        // Same settings as ClientEvents: 30 s connect timeout, 300 s read timeout, no OkHttp
        // cache.
        val httpClient = OkHttpClient.Builder()
                .addNetworkInterceptor(CacheInterceptor(context))
                .cache(null)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .build()


        val retrofit = Retrofit.Builder().apply {
            baseUrl(apiUrl)
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            addConverterFactory(GsonConverterFactory.create(Gson()))
            client(httpClient)
        }.build()

        mApi = retrofit.create(ApiPlacesStreets::class.java)
    }

    fun loadRemotePlaces(): List<Place> {
        return try {
            //Manually deserialize JSON from the raw response string
            //with a lenient reader.
            val jsonBody = mApi.getPlacesResponse().execute().body()?.string()
            // A null body makes StringReader's constructor throw NullPointerException, which the
            // catch below turns into an empty list.
            val reader = JsonReader(StringReader(jsonBody))
            // Lenient mode lets the reader accept JSON that strict parsing rejects, such as
            // unquoted names or single-quoted strings.
            reader.isLenient = true
            val response = Gson().fromJson<PlacesResponse>(reader, PlacesResponse::class.java)
            // An empty body makes fromJson return null, so this dereference throws and the method
            // yields an empty list.
            response.data
        } catch (error: Exception) {
            error.printStackTrace()
            emptyList()
        }
    }

    fun loadRemoteGuides(): List<Guide> {
        return try {
            val jsonBody = mApi.getToursResponse().execute().body()?.string()
            val reader = JsonReader(StringReader(jsonBody))
            reader.isLenient = true
            val response = Gson().fromJson<GuidesResponse>(reader, GuidesResponse::class.java)
            response.data
        } catch (error: Exception) {
            error.printStackTrace()
            emptyList()
        }
    }

    /**
     * The ads resource is parsed with PlacesResponse, so it yields Place items just like
     * loadRemotePlaces.
     */
    fun loadRemoteAds(): List<Place> {
        return try {
            val jsonBody = mApi.getAdsResponse().execute().body()?.string()
            val reader = JsonReader(StringReader(jsonBody))
            reader.isLenient = true
            val response = Gson().fromJson<PlacesResponse>(reader, PlacesResponse::class.java)
            response.data
        } catch (error: Exception) {
            error.printStackTrace()
            emptyList()
        }
    }

    fun loadRemoteStreets(): List<Street> {
        return try {
            val jsonBody = mApi.getStreetsResponse().execute().body()?.string()
            val reader = JsonReader(StringReader(jsonBody))
            reader.isLenient = true
            val response = Gson().fromJson<StreetsResponse>(reader, StreetsResponse::class.java)
            response.data
        } catch (error: Exception) {
            error.printStackTrace()
            emptyList()
        }
    }

}

/**
 * Each call builds a new ClientPlacesStreets, so the OkHttp client and Retrofit service are
 * recreated every time.
 */
fun DataManager.loadRemotePlaces(): List<Place> = ClientPlacesStreets(ctx).loadRemotePlaces()
fun DataManager.loadRemoteStreets(): List<Street> = ClientPlacesStreets(ctx).loadRemoteStreets()
fun DataManager.loadRemoteGuides(): List<Guide> = ClientPlacesStreets(ctx).loadRemoteGuides()
fun DataManager.loadRemoteAds(): List<Place> = ClientPlacesStreets(ctx).loadRemoteAds()
