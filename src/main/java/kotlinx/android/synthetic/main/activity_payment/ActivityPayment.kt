// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_payment.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_payment

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.sysaro.sistema.R

/**
 * Each read repeats findViewById on the current content view; a missing id or a view of another
 * class fails at that read.
 */
val Activity.act_payment_category: TextView get() = findViewById(R.id.act_payment_category)
val Activity.act_payment_date: TextView get() = findViewById(R.id.act_payment_date)
val Activity.act_payment_value: TextView get() = findViewById(R.id.act_payment_value)
val Activity.act_payment_balance: TextView get() = findViewById(R.id.act_payment_balance)
/**
 * The canceled date and reason are looked up apart from act_payment_canceled_view, so they can be
 * written whether that view is shown or not.
 */
val Activity.act_payment_canceled_view: LinearLayout get() = findViewById(R.id.act_payment_canceled_view)
val Activity.act_payment_canceled_date: TextView get() = findViewById(R.id.act_payment_canceled_date)
val Activity.act_payment_canceled_reason: TextView get() = findViewById(R.id.act_payment_canceled_reason)
val Activity.act_payment_contract_code: TextView get() = findViewById(R.id.act_payment_contract_code)
val Activity.act_payment_contract_date: TextView get() = findViewById(R.id.act_payment_contract_date)
val Activity.act_payment_contract_contractor: TextView get() = findViewById(R.id.act_payment_contract_contractor)
val Activity.act_payment_contract_hired: TextView get() = findViewById(R.id.act_payment_contract_hired)
val Activity.act_payment_contract_city_start: TextView get() = findViewById(R.id.act_payment_contract_city_start)
val Activity.act_payment_contract_city_end: TextView get() = findViewById(R.id.act_payment_contract_city_end)
val Activity.act_payment_contract_value: TextView get() = findViewById(R.id.act_payment_contract_value)
val Activity.act_payment_contract_balance: TextView get() = findViewById(R.id.act_payment_contract_balance)
val Activity.showContract: Button get() = findViewById(R.id.showContract)
/**
 * loading and content also exist in the activity_eseguro package with the same ids, and content
 * there is a FrameLayout, not a LinearLayout. The import alone picks the type, so the wrong one
 * compiles and fails the cast at run time.
 */
val Activity.loading: ProgressBar get() = findViewById(R.id.loading)
val Activity.content: LinearLayout get() = findViewById(R.id.content)
