// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_eseguro.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_eseguro

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R

val Activity.act_eseguro_list: RecyclerView get() = findViewById(R.id.act_eseguro_list)
val Activity.act_eseguro_empty_state: TextView get() = findViewById(R.id.act_eseguro_empty_state)
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.content: FrameLayout get() = findViewById(R.id.content)
