/*
 * Base Application that lazily builds the shared preference objects and the API server client, and
 * on process start updates stored version info, then initializes Firebase and Crashlytics. The
 * server is built from userPreferences on first access, so both use the same UserPreferences
 * instance.
 */
package com.sysaro.sistema

import android.annotation.SuppressLint
import android.app.Application
import com.sysaro.sistema.core.util.VersaoUtil
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences
import com.sysaro.sistema.util.EventsHelperImpl
import com.google.firebase.FirebaseApp
import io.fabric.sdk.android.Fabric

@SuppressLint("Registered")
open class BaseApplication : Application() {
  private val facebookSdk by lazy { com.facebook.FacebookSdk() }
  private var _global: GlobalPreferences? = null
  /**
   * Creates GlobalPreferences on the first call and returns that same instance on later calls.
   */
  fun global(): GlobalPreferences {
    if (_global == null) {
      _global = GlobalPreferences(applicationContext)
    }
    return _global!!
  }

  val userPreferences by lazy {
    UserPreferences(applicationContext)
  }

  val server by lazy {
    com.sysaro.sistema.api.server.Server(
        BuildConfig.API_URL,
        userPreferences,
        EventsHelperImpl(this),
        false
    )
  }

  override fun onCreate() {
    super.onCreate()
    VersaoUtil.updateVersao(applicationContext)

    FirebaseApp.initializeApp(this);

    Fabric.with(this, com.crashlytics.android.Crashlytics())
  }

}
