/*
 * Checks the transaction list and the transaction detail for a fuelling pushed today onto synced
 * contracts. The list screen is opened through ActivityStarterUtil, while the detail is reached
 * through the statement after a reversal push for the same transaction.
 */
package com.sysaro.sistema.activities

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date

/** The transactions of the last two months and a transaction's detail, after a fuelling pushed today. */
class TransactionJobsTest : ContractsAppTest() {

    @Test
    fun listShowsTheRecentTransactionsAndOpensTheirContract() {
        register()
        syncedContracts()
        pushNewTransaction()
        val caller = caller()
        ActivityStarterUtil.transacoes(caller)
        val screen = caller.next(TransacoesActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Only the one pushed fuelling is listed, so each column has a single value.
        assertEquals(listOf("Delta Combustíveis S.A."), list.column(R.id.transacao_item_credenciado))
        assertEquals(listOf("R$ 250,00"), list.column(R.id.transacao_item_value).map { it.plain() })

        // Tapping the only row opens the contract, whose toolbar title is the contract code
        // prefixed with CIOT.
        list.rows().single().performClick()
        assertEquals("CIOT 100000000001/0001", screen.next(ContratoActivity::class.java).findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun detailShowsTheTransactionWithItsContractAndReversal() {
        register()
        syncedContracts()
        pushNewTransaction()
        // The reversal names the transaction and contract of the fuelling pushed above, so its
        // statement entry carries the -Estornado suffix.
        push("estornotransacao", "TransacaoId" to "t-1001-2", "Contrato" to "100000000001/0001", "ContratoValor" to "5000.0",
            "ContratoSaldo" to "4700.0", "EstornoData" to "2024-05-01T09:00:00", "EstornoMotivo" to "Cobrança em dobro")
        val statement = statement()
        val month = "Resumo do mês " + SimpleDateFormat("MM/yyyy").format(Date())
        waitUntil("this month") { statement.months() == listOf(month) }
        val entries = statement.openMonth(month)
        assertEquals(listOf("Abastecimento-Estornado"), entries.column(R.id.item_operation_result_child_text))

        entries.rows().single().performClick()
        val detail = statement.next(TransactionActivity::class.java)
        waitUntil("the transaction") { detail.text(R.id.act_transaction_credenciado).isNotEmpty() }
        // The detail keeps the original type and value, and it shows the reversal panel with its
        // reason.
        assertEquals(listOf("Abastecimento", "Delta Combustíveis S.A.", "São Paulo/SP", "R$ 250,00", "100000000001/0001"),
            listOf(R.id.act_transaction_type, R.id.act_transaction_credenciado, R.id.act_transaction_municipio,
                R.id.act_transaction_value, R.id.act_transaction_code).map { detail.text(it).plain() })
        assertTrue(detail.findViewById<View>(R.id.act_transaction_estornado).isShown)
        assertEquals("Cobrança em dobro", detail.text(R.id.act_transaction_estornado_motivo))
        detail.tap("Ver contrato")
        detail.next(ContratoActivity::class.java)
    }
}
