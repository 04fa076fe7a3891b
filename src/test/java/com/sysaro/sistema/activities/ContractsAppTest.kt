package com.sysaro.sistema.activities

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.sysaro.sistema.R
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.util.ActivityStarterUtil
import org.robolectric.Robolectric
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The registered driver's device, with the ways into the contract screens. */
abstract class ContractsAppTest : AppTest() {

    protected fun caller(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    protected fun contracts(): ContratosActivity {
        val caller = caller()
        ActivityStarterUtil.contratos(caller)
        return caller.next(ContratosActivity::class.java)
    }

    protected val ContratosActivity.list: RecyclerView get() = findViewById(R.id.recycler)

    /** The contracts list, once it has synced the driver's five contracts. */
    protected fun syncedContracts(): ContratosActivity =
        contracts().also { screen -> waitUntil("the synced contracts") { screen.list.adapter!!.itemCount == 5 } }

    /** The contract's screen as the driver opens it: searched in the synced list and tapped. */
    protected fun openContract(code: String): ContratoActivity {
        val screen = syncedContracts()
        screen.findViewById<EditText>(R.id.searchContrato).setText(code)
        waitUntil("the contract listed") { screen.list.column(R.id.contrato_item_code) == listOf(code) }
        screen.list.rows().single().performClick()
        return screen.next(ContratoActivity::class.java).also { frame() }
    }

    protected fun Activity.tab(index: Int) {
        findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        frame()
    }

    private fun syncs() = backend.requests().count { it.path() == "mobile/data/listacontratos" }

    /** The statement, once it has synced the contracts and shown this year. */
    protected fun statement(): OperationsResultActivity {
        val synced = syncs()
        val caller = caller()
        ActivityStarterUtil.operationsResult(caller)
        return caller.next(OperationsResultActivity::class.java).also { screen ->
            // The screen shows its progress before it asks the backend, so once asked the bar hides only when done.
            waitUntil("the contracts asked for") { syncs() > synced }
            waitUntil("the contracts synced") { !screen.findViewById<View>(R.id.loading).isShown }
        }
    }

    protected fun OperationsResultActivity.months(): List<String> = findViewById<RecyclerView>(R.id.recycler).column(R.id.month)

    protected fun OperationsResultActivity.monthRow(month: String): View =
        findViewById<RecyclerView>(R.id.recycler).rows().first { it.findViewById<TextView>(R.id.month).text == month }

    /** Expands the month's row and gives the list of its entries. */
    protected fun OperationsResultActivity.openMonth(month: String): RecyclerView {
        val row = monthRow(month)
        row.findViewById<View>(R.id.showTransactions).performClick()
        frame()
        return row.findViewById(R.id.recycler)
    }

    /** The driver's contract as the backend keeps it. */
    protected fun backendContract(id: String): JsonObject =
        backend.driver(CPF).getAsJsonArray("contratos").map { it.asJsonObject }.first { it["Id"].asString == id }

    protected fun answerDialog(button: Int = DialogInterface.BUTTON_POSITIVE) {
        check(shownDialog()!!.getButton(button).performClick())
        frame()
    }


    /** A fuelling approved now on contract 100000000001/0001, pushed as the backend does. */
    protected fun pushNewTransaction() {
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date())
        push("novatransacao", "ContratoValor" to "5000.0", "ContratoSaldo" to "4450.0", "Transacao" to """{"Id":"t-1001-2",
            "Contrato":"100000000001/0001","DataRegistro":"$now","DataAtualizacao":"$now","Recibo":"000777",
            "CredenciadoNomeOuRazaoSocial":"Delta Combustíveis S.A.","CredenciadoApelidoOuNomeFantasia":"Posto Delta",
            "Municipio":"São Paulo/SP","Latitude":-23.55,"Longitude":-46.63,"Valor":250.0,"Tipo":1,
            "TipoFormatado":"Abastecimento","EstornoData":null,"EstornoMotivo":null,"SaldosPagamentos":[{"Id":"p-1001-1","Saldo":950.0}]}""")
    }

    /** The text of the snackbar the screen shows, if any. */
    protected fun Activity.snackbar(): String? =
        window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Amounts as pt-BR formats them, with a plain space after "R$". */
    protected fun String.plain() = replace('\u00A0', ' ')
}
