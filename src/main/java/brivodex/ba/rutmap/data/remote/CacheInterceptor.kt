/*
 * Network interceptor that rewrites every response's Cache-Control header. It picks a six-hour
 * max-age when a network is available, and only-if-cached with max-stale otherwise.
 */
package brivodex.ba.rutmap.data.remote

import android.content.Context

import brivodex.ba.rutmap.util.common.hasNetwork
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Seconds (6 hours)
        val syncInterval = 21600L
        val cacheHeaderValue = if (context.hasNetwork())
            "public, max-age=$syncInterval"
        else
            "public, only-if-cached, max-stale=$syncInterval"

        val response = chain.proceed(chain.request())
        // The header is set on the response after proceed; the outgoing request is left unchanged.
        return response.newBuilder().header("Cache-Control", cacheHeaderValue).build()
    }

}
