// Stand-in for Crashlytics core (com.crashlytics.android.core), written for this app: a plain stand-in, crash reporting is an outside service.
package com.crashlytics.android.core

import io.fabric.sdk.android.Kit

/** Reports nothing; only keeps the settings it was built with. */
class CrashlyticsCore private constructor(val disabled: Boolean) : Kit() {

    class Builder {
        private var disabled = false

        fun disabled(isDisabled: Boolean): Builder {
            disabled = isDisabled
            return this
        }

        fun build(): CrashlyticsCore = CrashlyticsCore(disabled)
    }

}
