// Stand-in for Anko's context helpers (org.jetbrains.anko), written for this app: only the members it calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.Toast

val Context.ctx: Context
    get() = this

val Activity.act: Activity
    get() = this

fun Context.toast(text: CharSequence): Toast {
    val toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/**
 * Runs [f] right away when called on the main thread, otherwise posts it to the main looper.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (isMainThread()) f() else mainHandler.post { f() }
}
