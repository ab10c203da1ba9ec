/*
 * Fetches the events list over HTTP. The constructor wires an OkHttp client with CacheInterceptor
 * into Retrofit with Gson. loadRemoteEvents runs the request synchronously and returns an empty
 * list on any failure. The DataManager extension builds a fresh client per call.
 */
package brivodex.ba.rutmap.data.remote

import android.content.Context

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import brivodex.ba.rutmap.data.DataManager
import brivodex.ba.rutmap.data.model.Event
import brivodex.ba.rutmap.util.common.Constants

class ClientEvents(val context: Context) {

    private val apiUrl = Constants.API_URL
    private val mApi: ApiEvents

    init {
        // Connect timeout is 30 s and read timeout is 300 s; no OkHttp cache is attached.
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


        mApi = retrofit.create(ApiEvents::class.java)
    }

    fun loadRemoteEvents(): List<Event> {
        return try {
            // execute blocks the calling thread. A missing body, as on a non-2xx reply, is turned
            // into an exception, so the catch returns an empty list.
            val response = mApi.getEvents().execute().body() ?: throw NullPointerException()
            response.data
        } catch (error: Exception) {
            emptyList()
        }
    }

}

fun DataManager.loadRemoteEvents() = ClientEvents(ctx).loadRemoteEvents()
