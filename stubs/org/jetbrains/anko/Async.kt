// Stand-in for Anko's background-task helpers (org.jetbrains.anko), written for this app: only the members it calls.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

internal fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

private val backgroundExecutor: ExecutorService by lazy { Executors.newCachedThreadPool() }

/**
 * Receiver of a [doAsync] block. Holds its owner weakly, so a pending task does not keep an
 * Activity alive.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs [task] on a background thread. An exception thrown by the task is printed and ends it.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    })
}

/**
 * Runs [f] with the owner on the main thread (posted to the main looper when called from another
 * thread). Returns false, and does nothing, when the owner has already been garbage collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val owner = weakRef.get() ?: return false
    if (isMainThread()) f(owner) else mainHandler.post { f(owner) }
    return true
}
