// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_ranking_extract.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_ranking_extract

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R

val Activity.act_ranking_extract_list: RecyclerView get() = findViewById(R.id.act_ranking_extract_list)
val Activity.act_ranking_extract_progress: ProgressBar get() = findViewById(R.id.act_ranking_extract_progress)
val Activity.act_ranking_extract_empty_message: TextView get() = findViewById(R.id.act_ranking_extract_empty_message)
