/*
 * Application entry that, after base setup, plants the crash-reporting tree and routes otherwise
 * unhandled RxJava errors to Timber at error level.
 */
package com.sysaro.sistema

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class MyApplication : BaseApplication() {
  override fun onCreate() {
    super.onCreate()

    Timber.plant(CrashReportingTree(this, userPreferences))

    RxJavaPlugins.setErrorHandler(Consumer<Throwable> { throwable ->
      Timber.tag("global error handlers").e(throwable)
    })
  }
}
