// Stand-in for Anko's SDK 15 listener helpers (org.jetbrains.anko.sdk15.listeners), written for this app: only the members it calls.
package org.jetbrains.anko.sdk15.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
