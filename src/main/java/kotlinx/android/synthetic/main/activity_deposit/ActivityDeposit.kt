// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/activity_deposit.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.activity_deposit

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.sysaro.sistema.R

/**
 * Every read calls findViewById on the current content view and casts to the declared class. A
 * missing id fails Kotlin's non-null check and a view of another class fails the cast, both at the
 * read rather than at setContentView.
 */
val Activity.act_deposit_contract: TextView get() = findViewById(R.id.act_deposit_contract)
val Activity.act_deposit_payment_category: TextView get() = findViewById(R.id.act_deposit_payment_category)
val Activity.act_deposit_bank: AutoCompleteTextView get() = findViewById(R.id.act_deposit_bank)
val Activity.act_deposit_bank_manual: EditText get() = findViewById(R.id.act_deposit_bank_manual)
val Activity.act_deposit_full_bank_list: CheckBox get() = findViewById(R.id.act_deposit_full_bank_list)
val Activity.act_deposit_loading_banks: ProgressBar get() = findViewById(R.id.act_deposit_loading_banks)
val Activity.act_deposit_agency: EditText get() = findViewById(R.id.act_deposit_agency)
val Activity.act_deposit_account: EditText get() = findViewById(R.id.act_deposit_account)
val Activity.act_deposit_account_digit: EditText get() = findViewById(R.id.act_deposit_account_digit)
/**
 * Both the group and the checking-account button are exposed: the group for the selection as a
 * whole, act_deposit_account_checking for that single choice.
 */
val Activity.act_deposit_account_type: RadioGroup get() = findViewById(R.id.act_deposit_account_type)
val Activity.act_deposit_account_checking: RadioButton get() = findViewById(R.id.act_deposit_account_checking)
val Activity.act_deposit_value: EditText get() = findViewById(R.id.act_deposit_value)
val Activity.act_deposit_balance: TextView get() = findViewById(R.id.act_deposit_balance)
/**
 * progress_bar and deposit_button lack the act_deposit prefix, so another package of these
 * accessors with the same names cannot be imported by name into the same file.
 */
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Activity.deposit_button: Button get() = findViewById(R.id.deposit_button)
