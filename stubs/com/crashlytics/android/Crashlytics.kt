// Stand-in for Crashlytics (com.crashlytics.android), written for this app: a plain stand-in, crash reporting is an outside service.
package com.crashlytics.android

import com.crashlytics.android.core.CrashlyticsCore
import io.fabric.sdk.android.Kit

/** Reports nothing; only keeps the core it was built with. */
class Crashlytics private constructor(val core: CrashlyticsCore) : Kit() {

    class Builder {
        private var core: CrashlyticsCore? = null

        fun core(core: CrashlyticsCore): Builder {
            this.core = core
            return this
        }

        fun build(): Crashlytics = Crashlytics(core ?: CrashlyticsCore.Builder().build())
    }

}
