/*
 * Base activity that reaches the shared GlobalPreferences and UserPreferences through the
 * application cast to MyApplication, and updates stored version info in both onCreate variants. It
 * also hides the soft keyboard using the window's decor view token.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.sysaro.sistema.MyApplication
import com.sysaro.sistema.core.util.VersaoUtil
import com.sysaro.sistema.preferences.GlobalPreferences
import com.sysaro.sistema.preferences.UserPreferences

@SuppressLint("Registered")
open class BaseActionBarActivity : AppCompatActivity() {
  fun global(): GlobalPreferences {
    return myApplication.global()
  }

  fun hideKeyboard() {
    val inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
  }

  override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
    super.onCreate(savedInstanceState, persistentState)
    VersaoUtil.updateVersao(this)
  }

  fun userPreferences(): UserPreferences {
    return myApplication.userPreferences
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    VersaoUtil.updateVersao(this)
  }

  /**
   * The cast throws if the activity runs under an application class other than MyApplication.
   */
  val myApplication: MyApplication
    get() {
      return application as MyApplication
    }
}
