/*
 * Tests Contrato directly with the contract and payment stores. cancelar sets the contract and its
 * payments to cancelled with a zero balance, updateValores sets a value and balance that survive
 * an update, and a contract keeps its fields through a Parcel round trip. Contracts are created
 * directly, and payments are attached with Pagamento.mergeComBackend. The helper is closed after
 * each test, so each one starts from a new database.
 */
package com.sysaro.sistema.database.model

import android.os.Parcel
import com.sysaro.sistema.core.backendModel.PaymentBackendModel
import com.sysaro.sistema.database.closeDatabaseHelper
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContractCancellationTest {
    private val context = RuntimeEnvironment.getApplication()
    private val contracts = ContractDatabase(context)
    private val payments = PaymentDatabase(context)

    @After
    fun tearDown() = closeDatabaseHelper()

    /**
     * Creates and stores a contract with a value of 1000.0 and a balance of 600.0; _tipoPagamento
     * 1 is what makes isMeioPagto true below.
     */
    private fun contract(code: String) = Contrato().apply {
        externalId = "ext-$code"
        codigo = code
        codigoLeitura = code
        _tipoPagamento = 1
        valor = 1000.0
        saldo = 600.0
        // The store is called inside apply, so the returned object carries the id it was given
        // there, which later queries use.
        contracts.create(this)
    }

    private fun payment(id: String, saldo: Double) =
        PaymentBackendModel(id, 1, "2020-01-01T00:00:00", "2020-01-01T00:00:00", "2020-01-02T00:00:00",
            300.0, saldo, 1, null, null, "001", "1234", "5678-9")

    @Test
    fun cancellingAContractCancelsItsPayments() {
        val cancelled = contract("111")
        val other = contract("222")
        Pagamento.mergeComBackend(payments, cancelled.id, listOf(payment("p1", 300.0), payment("p2", 300.0)))
        Pagamento.mergeComBackend(payments, other.id, listOf(payment("p3", 300.0)))
        // Before any cancellation, all three payments can be deposited.
        assertEquals(3, payments.paymentsWithDepositAvailable().size)

        val date = Date(1_600_000_000_000)
        // cancelar updates the payments through the store it is given, but the contract row still
        // needs the update on the next line.
        cancelled.cancelar(payments, date, "Desistência")
        contracts.update(cancelled)

        val stored = contracts.queryForId(cancelled.id)!!
        assertTrue(stored.isCancelado)
        assertEquals(0.0, stored.saldo, 0.0)
        assertEquals("Desistência", stored.cancelamentoMotivo)
        assertEquals(date, stored._cancelamentoData)
        for (pagamento in payments.paymentsOfContract(cancelled.id)) {
            assertTrue(pagamento.isCancelado)
            assertEquals(0.0, pagamento.saldo, 0.0)
            assertEquals("Desistência", pagamento.cancelamentoMotivo)
        }
        // Only the other contract's payment can still be deposited.
        assertEquals(listOf(other.id), payments.paymentsWithDepositAvailable().map { it.ciotId })
        assertFalse(contracts.queryForId(other.id)!!.isCancelado)
    }

    @Test
    fun totalsFromThePushAreKept() {
        val stored = contract("333")
        // 1234.5 becomes the value and 200.25 the balance.
        stored.updateValores(1234.5, 200.25)
        contracts.update(stored)

        val read = contracts.buscaPorCodigo("333")!!
        assertEquals(1234.5, read.valor, 0.0)
        assertEquals(200.25, read.saldo, 0.0)
        // The formatted text uses a dot for thousands and a comma for decimals, so 1234.5 shows as
        // 1.234,50, after any prefix.
        assertTrue(read.valorFormatado.endsWith("1.234,50"))
        assertTrue(read.saldoFormatado.endsWith("200,25"))
    }

    @Test
    fun contractCrossesToTheFragmentsWhole() {
        val sent = contract("444").apply {
            latitudeDestino = -23.5
            dataFimViagem = Date(1_700_000_000_000)
            hasESeguro = true
            read = false
        }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(sent, 0)
        // The parcel is rewound to position 0 so the read starts at what was written.
        parcel.setDataPosition(0)
        val received = parcel.readParcelable<Contrato>(Contrato::class.java.classLoader)!!
        parcel.recycle()

        assertEquals(sent.id, received.id)
        assertEquals("444", received.codigoLeitura)
        assertTrue(received.isMeioPagto)
        assertEquals(-23.5, received.latitudeDestino, 0.0)
        // A null coordinate and a null cancellation date stay null through the parcel and do not
        // become zero.
        assertNull(received.latitudeOrigem)
        assertEquals(Date(1_700_000_000_000), received.dataFimViagem)
        assertNull(received._cancelamentoData)
        assertTrue(received.hasESeguro)
        assertFalse(received.read)
        assertEquals(600.0, received.saldo, 0.0)
    }
}
