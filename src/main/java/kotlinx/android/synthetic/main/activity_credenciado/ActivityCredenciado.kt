// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_credenciado.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_credenciado

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sysaro.sistema.R

/**
 * Each read calls findViewById again on the current content view. A missing id yields a
 * platform-typed null, and Kotlin's check for the declared non-null type throws on it at the read.
 */
val Activity.credenciado_title: TextView get() = findViewById(R.id.credenciado_title)
val Activity.credenciado_address: TextView get() = findViewById(R.id.credenciado_address)
val Activity.credenciado_phone: TextView get() = findViewById(R.id.credenciado_phone)
val Activity.credenciado_facilidades: TextView get() = findViewById(R.id.credenciado_facilidades)
val Activity.credenciado_actions: LinearLayout get() = findViewById(R.id.credenciado_actions)
val Activity.credenciado_phone_container: LinearLayout get() = findViewById(R.id.credenciado_phone_container)
/**
 * Reading one of these in a loop repeats the lookup each time; keeping the result in a local
 * avoids that.
 */
val Activity.credenciado_action_gmaps: Button get() = findViewById(R.id.credenciado_action_gmaps)
val Activity.credenciado_action_waze: Button get() = findViewById(R.id.credenciado_action_waze)
