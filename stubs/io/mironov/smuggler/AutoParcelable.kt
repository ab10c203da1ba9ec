// Stand-in for Smuggler's AutoParcelable (io.mironov.smuggler), written for this app: only the members it calls.
package io.mironov.smuggler

import android.os.Parcelable

/**
 * Marker for the app's Parcelable data classes. Implementers write their own writeToParcel and
 * CREATOR; only describeContents gets a default.
 */
interface AutoParcelable : Parcelable {
    override fun describeContents(): Int = 0
}
