// Stand-in for Fabric (io.fabric.sdk.android), written for this app: a plain stand-in, crash reporting is an outside service.
package io.fabric.sdk.android

import android.content.Context

/** Holds the kits it was set up with; it starts no service. */
class Fabric private constructor(val kits: List<Kit>) {

    companion object {
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric = Fabric(kits.toList())
    }

}
