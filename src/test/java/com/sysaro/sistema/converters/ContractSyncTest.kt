/*
 * Tests ContractUpdater.saveOrMergeContrato against the three local stores, with no backend
 * involved. The first call, with true, stores the contract with its payments and transactions. A
 * second call, with false, for the same external id merges into that row: it updates the balance
 * and cancellation, matches payments by their ids, keeps the fields set only at creation and adds
 * no duplicate transaction. The helpers build backend models with fixed dates, so each test varies
 * only the balance, party name, payments and cancellation.
 */
package com.sysaro.sistema.converters

import com.sysaro.sistema.api.model.ContractBackendModel
import com.sysaro.sistema.core.backendModel.PaymentBackendModel
import com.sysaro.sistema.core.backendModel.TransactionBackendModel
import com.sysaro.sistema.database.closeDatabaseHelper
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import com.sysaro.sistema.database.model.Contrato
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContractSyncTest {
    private val context = RuntimeEnvironment.getApplication()
    private val contracts = ContractDatabase(context)
    private val payments = PaymentDatabase(context)
    private val transactions = TransactionDatabase(context)
    /**
     * The assertions read the same three stores, so they check directly what the updater writes.
     */
    private val updater = ContractUpdater(contracts, payments, transactions)

    @After
    fun tearDown() = closeDatabaseHelper()

    /**
     * Builds a payment of 500.0 with the given balance; a cancellation date also sets the reason
     * Estorno, and no date leaves the reason null.
     */
    private fun payment(id: String, saldo: Double, cancelamento: String? = null) =
        PaymentBackendModel(id, 1, "2020-03-01T08:00:00", "2020-03-01T08:00:00", "2020-03-02T08:00:00",
            500.0, saldo, 1, cancelamento, cancelamento?.let { "Estorno" }, "001", "1234", "5678-9")

    /**
     * Builds a transaction of 150.0 with fixed dates and place, varying only the id.
     */
    private fun transaction(id: String) =
        TransactionBackendModel(id, "2020-03-03T10:00:00", "2020-03-03T10:00:00", "R-$id", "12345678901234567",
            "Posto Central LTDA", "Posto Central", "Curitiba", -25.4, -49.2, 1, "Abastecimento", 150.0,
            null, null, emptyList())

    /**
     * Builds contract c-1 with a value of 1000.0 and the given balance, party name, payments and
     * transactions; a cancellation date sets the reason Desistência, and none leaves the reason
     * empty.
     */
    private fun model(saldo: Double, contratante: String, pagamentos: List<PaymentBackendModel>,
                      transacoes: List<TransactionBackendModel>, cancelamento: String? = null) =
        ContractBackendModel(
            "c-1", "2020-03-01T08:00:00", "2020-03-05T08:00:00", "2020-03-01T08:00:00", "2020-03-10T08:00:00",
            "12345678901234567", "1234.5678.9012", "00190000090123456789", 1, 1, 1, cancelamento,
            if (cancelamento != null) "Desistência" else "",
            contratante, "k-9", "Transportes Silva", "11222333000181", "João", "52998224725",
            "Mercado Sul", "Curitiba", "Rua das Flores", "100", "Sala 2", "Centro", "80000-000", "", "41999990000",
            "Ponta Grossa", null, null, "Curitiba", -25.4, -49.2,
            "", "", "Foto da nota", 1000.0, saldo, 1, 2, pagamentos, transacoes)

    @Test
    fun newContractIsStoredWithItsPaymentsAndTransactions() {
        val contract = updater.saveOrMergeContrato(model(1000.0, "Agro SA",
            listOf(payment("p-1", 500.0), payment("p-2", 500.0)), listOf(transaction("t-1"))), true)

        val stored = contracts.buscaPorExternalId("c-1")!!
        assertEquals(stored.id, contract.getId())
        // The read code comes from the model's 1234.5678.9012 field, not from the 17-digit code
        // before it.
        assertEquals("1234.5678.9012", contract.codigoLeitura())
        assertTrue(contract.isMeioPagamento)
        assertTrue(stored.hasESeguro)
        assertTrue(stored.read)
        assertTrue(stored.devePedirPermissaoParaLocalizacao)
        // The address joins street and number with a comma and puts the complement after a dash,
        // and the district Centro is left out: Rua das Flores, 100 - Sala 2.
        assertEquals("Rua das Flores, 100 - Sala 2", stored.destinatarioEndereco1)
        assertEquals(setOf("p-1", "p-2"), payments.paymentsOfContract(stored.id).map { it.externalId }.toSet())
        // Date(0) is earlier than t-1's date in 2020, and t-1 is returned.
        assertEquals(listOf("t-1"), transactions.transactionsFromContract(stored.id, java.util.Date(0)).map { it.externalId })
    }

    @Test
    fun knownContractIsMergedWithoutDuplicates() {
        // The first sync has one payment, one transaction and a balance of 1000.0.
        updater.saveOrMergeContrato(model(1000.0, "Agro SA", listOf(payment("p-1", 500.0)), listOf(transaction("t-1"))), true)

        // The second sync cancels the first payment, adds another and repeats the transaction.
        updater.saveOrMergeContrato(model(300.0, "Outro Nome",
            listOf(payment("p-1", 0.0, "2020-03-06T09:00:00"), payment("p-2", 300.0)), listOf(transaction("t-1")),
            cancelamento = "2020-03-07T09:00:00"), false)

        val all = contracts.orderedByDataDeDeclaracao(null)
        // There is still one row, so the merge found c-1 by its external id and did not create a
        // second contract.
        assertEquals(1, all.size)
        val stored: Contrato = all[0]
        // The balance follows the latest sync, going from 1000.0 to 300.0.
        assertEquals(300.0, stored.saldo, 0.0)
        assertTrue(stored.isCancelado)
        assertEquals("Desistência", stored.cancelamentoMotivo)
        // Set only at creation.
        assertEquals("Agro SA", stored.contratanteNome)
        assertTrue(stored.hasESeguro)
        val pagamentos = payments.paymentsOfContract(stored.id).associateBy { it.externalId }
        assertEquals(setOf("p-1", "p-2"), pagamentos.keys)
        // p-1 is cancelled by the date it carries in the second sync, and p-2 is added
        // uncancelled.
        assertTrue(pagamentos.getValue("p-1").isCancelado)
        assertFalse(pagamentos.getValue("p-2").isCancelado)
        // t-1 came in both syncs and is stored once.
        assertEquals(1, transactions.transactionsFromContract(stored.id, java.util.Date(0)).size)
    }
}
