/*
 * Reports whether the active network is connected or connecting. The Fragment form needs an
 * attached context.
 */
package brivodex.ba.rutmap.util.common

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.app.Fragment

fun Fragment.hasNetwork() = context!!.hasNetwork()

fun Context.hasNetwork(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = manager.activeNetworkInfo
    // Having no active network at all gives false.
    return networkInfo != null && networkInfo.isConnectedOrConnecting
}

fun Context.hasNoNetwork() = hasNetwork().not()
