// Hand-written stand-in for the kotlin-android-extensions synthetic accessors of layout/contratos_activity.xml
// (Activity receiver): one property per id its callers use.
package kotlinx.android.synthetic.main.contratos_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R

/**
 * Each read repeats findViewById on the activity's current content view; a missing id or a view of
 * another class fails at that read.
 */
val Activity.searchContrato: EditText get() = findViewById(R.id.searchContrato)
/**
 * The activity_operations_result package declares the same recycler on the same id, so importing
 * either one returns the same view here.
 */
val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)
val Activity.buscarOnlineButton: Button get() = findViewById(R.id.buscarOnlineButton)
val Activity.contractLoading: ProgressBar get() = findViewById(R.id.contractLoading)
val Activity.filtroSemResultadosContainer: LinearLayout get() = findViewById(R.id.filtroSemResultadosContainer)
val Activity.baseZeradaContainer: LinearLayout get() = findViewById(R.id.baseZeradaContainer)
val Activity.BuscarOnlineContainer: LinearLayout get() = findViewById(R.id.BuscarOnlineContainer)
