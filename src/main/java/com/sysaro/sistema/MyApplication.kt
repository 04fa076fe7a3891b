package com.sysaro.sistema

import h.b.r.d_2
import o.a.a

class MyApplication : BaseApplication() {
  override fun onCreate() {
    super.onCreate()

    // Runs after super.onCreate(), so the base setup has already happened.
    a.a(CrashReportingTree(this, userPreferences))

    // Throwables passed here are logged under the tag "global error handlers".
    h.b.u.a.a(d_2<Throwable> { throwable ->
      o.a.a.a("global error handlers").e(throwable)
    })
  }
}
