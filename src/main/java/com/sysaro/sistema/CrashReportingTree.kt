package com.sysaro.sistema

import android.content.Context
import android.util.Log
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.util.logData
import o.a.a

/**
 * Log sink that skips VERBOSE and DEBUG and attaches the user's CPF and regId, the tag and the
 * priority under the keys in CrashReportingTreeKt.
 */
class CrashReportingTree(
  private val context: Context,
  private val userData: UserData
) : a.b() {

  /**
   * Created only when the first entry is stored.
   */
  private val logDatabase by lazy { LogDataDatabase(context) }

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    // Verbose and debug messages are not reported
    if (priority == Log.VERBOSE || priority == Log.DEBUG) {
      return
    }

    com.crashlytics.android.a.a(userData.defaultCPF)
    com.crashlytics.android.a.b(userData.defaultCPF)
    com.crashlytics.android.a.a(CRASHLYTICS_KEY_CPF, userData.defaultCPF)
    com.crashlytics.android.a.a(CRASHLYTICS_KEY_REG_ID, userData.regId)
    com.crashlytics.android.a.a(CRASHLYTICS_KEY_TAG, tag)
    // Only INFO, WARN, ERROR and ASSERT set a priority key; VERBOSE and DEBUG never reach this
    // point.
    when (priority) {
      Log.INFO -> com.crashlytics.android.a.a(CRASHLYTICS_KEY_PRIORITY, "info")
      Log.WARN -> com.crashlytics.android.a.a(CRASHLYTICS_KEY_PRIORITY, "warn")
      Log.ERROR -> com.crashlytics.android.a.a(CRASHLYTICS_KEY_PRIORITY, "error")
      Log.ASSERT -> com.crashlytics.android.a.a(CRASHLYTICS_KEY_PRIORITY, "assert")
    }

    if (t != null) {
      com.crashlytics.android.a.a(t)
    }
    com.crashlytics.android.a.a(priority, tag, message)

    // A null tag is stored as "unset".
    if (logData()) {
      logDatabase.create(priority, tag ?: "unset", message)
    }
  }
}
