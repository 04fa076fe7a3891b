// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/pagamento_item.xml
// (View receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.pagamento_item.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sysaro.sistema.R

/**
 * View receiver: each read searches this view and its descendants, so when called on an item's
 * root it returns that row's widget, not another row's. A missing id or another class fails at the
 * read.
 */
val View.pagamento_item_deposit_button: Button get() = findViewById(R.id.pagamento_item_deposit_button)
val View.pagamento_item_content: LinearLayout get() = findViewById(R.id.pagamento_item_content)
val View.pagamento_item_canceled_view: LinearLayout get() = findViewById(R.id.pagamento_item_canceled_view)
val View.pagamento_item_canceled_date: TextView get() = findViewById(R.id.pagamento_item_canceled_date)
val View.pagamento_item_canceled_reason: TextView get() = findViewById(R.id.pagamento_item_canceled_reason)
val View.pagamento_item_category: TextView get() = findViewById(R.id.pagamento_item_category)
/**
 * Two date labels are exposed beside a single date TextView; this file makes no choice between the
 * labels.
 */
val View.pagamento_item_release_date_label: TextView get() = findViewById(R.id.pagamento_item_release_date_label)
val View.pagamento_item_deposit_date_label: TextView get() = findViewById(R.id.pagamento_item_deposit_date_label)
val View.pagamento_item_release_date: TextView get() = findViewById(R.id.pagamento_item_release_date)
val View.pagamento_item_value: TextView get() = findViewById(R.id.pagamento_item_value)
/**
 * Balance and bank info each come as a container plus a TextView, so a caller can hide the whole
 * block or just set the text.
 */
val View.pagamento_item_balance_view: LinearLayout get() = findViewById(R.id.pagamento_item_balance_view)
val View.pagamento_item_balance: TextView get() = findViewById(R.id.pagamento_item_balance)
val View.pagamento_item_bank_info_view: LinearLayout get() = findViewById(R.id.pagamento_item_bank_info_view)
val View.pagamento_item_bank_info: TextView get() = findViewById(R.id.pagamento_item_bank_info)
