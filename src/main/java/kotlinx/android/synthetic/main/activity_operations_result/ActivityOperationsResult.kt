// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_operations_result.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_operations_result

import android.app.Activity
import android.widget.Button
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R

val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)
val Activity.loadMore: Button get() = findViewById(R.id.loadMore)
val Activity.request_proof_of_incomes: Button get() = findViewById(R.id.request_proof_of_incomes)
