/*
 * Starts the application and sets up its dependencies before any other component runs.
 */
package brivodex.ba.rutmap

import android.support.multidex.MultiDexApplication

import brivodex.ba.rutmap.util.design.initDependencies

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        initDependencies()
    }
}
