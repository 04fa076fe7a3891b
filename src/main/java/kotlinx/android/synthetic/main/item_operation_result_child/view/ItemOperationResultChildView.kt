// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/item_operation_result_child.xml
// (View receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.item_operation_result_child.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.sysaro.sistema.R

val View.item_operation_result_child_content: LinearLayout get() = findViewById(R.id.item_operation_result_child_content)
val View.item_operation_result_child_date: TextView get() = findViewById(R.id.item_operation_result_child_date)
val View.item_operation_result_child_text: TextView get() = findViewById(R.id.item_operation_result_child_text)
val View.item_operation_result_child_value: TextView get() = findViewById(R.id.item_operation_result_child_value)
