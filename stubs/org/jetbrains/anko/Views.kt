// Stand-in for Anko's view helpers (org.jetbrains.anko), written for this app: only the members it calls.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
