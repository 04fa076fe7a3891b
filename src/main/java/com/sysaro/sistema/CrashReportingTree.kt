/*
 * Timber tree that sends info-level and higher log calls to Crashlytics, attaching the user's CPF,
 * registration id, tag and priority as keys, and also writes each entry to a local log database
 * when logData() returns true.
 */
package com.sysaro.sistema

import android.content.Context
import android.util.Log
import com.sysaro.sistema.core.UserData
import com.sysaro.sistema.database.database.LogDataDatabase
import com.sysaro.sistema.util.logData
import com.crashlytics.android.Crashlytics
import timber.log.Timber

const val CRASHLYTICS_KEY_CPF = "cpf"
const val CRASHLYTICS_KEY_REG_ID = "regId"
const val CRASHLYTICS_KEY_TAG = "tag"
const val CRASHLYTICS_KEY_PRIORITY = "priority"

class CrashReportingTree(
  private val context: Context,
  private val userData: UserData
) : Timber.Tree() {

  /**
   * Opened only when the first entry is written to the local database.
   */
  private val logDatabase by lazy { LogDataDatabase(context) }

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    // Verbose and debug messages are not reported
    if (priority == Log.VERBOSE || priority == Log.DEBUG) {
      return
    }

    // The user keys are set again on every call, so each report carries the user values current at
    // that moment.
    Crashlytics.setUserIdentifier(userData.defaultCPF)
    Crashlytics.setUserName(userData.defaultCPF)
    Crashlytics.setString(CRASHLYTICS_KEY_CPF, userData.defaultCPF)
    Crashlytics.setString(CRASHLYTICS_KEY_REG_ID, userData.regId)
    Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag)
    // A priority outside these four leaves the priority key holding whatever value an earlier call
    // set.
    when (priority) {
      Log.INFO -> Crashlytics.setString(CRASHLYTICS_KEY_PRIORITY, "info")
      Log.WARN -> Crashlytics.setString(CRASHLYTICS_KEY_PRIORITY, "warn")
      Log.ERROR -> Crashlytics.setString(CRASHLYTICS_KEY_PRIORITY, "error")
      Log.ASSERT -> Crashlytics.setString(CRASHLYTICS_KEY_PRIORITY, "assert")
    }

    if (t != null) {
      Crashlytics.logException(t)
    }
    Crashlytics.log(priority, tag, message)

    if (logData()) {
      // A null tag is stored as "unset" so the database always receives a non-null tag.
      logDatabase.create(priority, tag ?: "unset", message)
    }
  }
}
