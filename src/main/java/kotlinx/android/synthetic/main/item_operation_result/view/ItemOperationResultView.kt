// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/item_operation_result.xml
// (View receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.item_operation_result.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R

val View.month: TextView get() = findViewById(R.id.month)
val View.total_income: TextView get() = findViewById(R.id.total_income)
val View.total_outcome: TextView get() = findViewById(R.id.total_outcome)
val View.balance: TextView get() = findViewById(R.id.balance)
val View.recycler: RecyclerView get() = findViewById(R.id.recycler)
val View.showTransactions: TextView get() = findViewById(R.id.showTransactions)
val View.hideTransactions: TextView get() = findViewById(R.id.hideTransactions)
