/*
 * Exercises ContractApi with a ContractUpdater over the contract, payment and transaction stores.
 * A lookup by contract code saves the contract it finds together with its payments, and an unknown
 * code ends in ContractNotFoundException. The list call streams one LCE per page, with loading
 * left true until the last page, and the first full read sends no DataMaiorQue filter. A later
 * call sends the newest stored update date as that filter, so only the contract changed on the
 * backend comes back and is merged over its stored row.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.api.server.OrderValue
import com.sysaro.sistema.converters.ContractUpdater
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.database.TransactionDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ContractApiTest : StubBackendTest() {
    /**
     * The same store that the ContractUpdater below writes to, so the assertions read what the API
     * calls saved.
     */
    private val contracts = ContractDatabase(context)

    private fun contractApi() = ContractApi(context,
            ContractUpdater(contracts, PaymentDatabase(context), TransactionDatabase(context)), registeredApi())

    @Test
    fun lookupSavesTheContractFoundAndReportsAnUnknownCode() {
        val api = contractApi()

        val found = api.loadContractFromApi("100000000005/0005").lces().last()
        assertEquals("c-1005", found.content!!.id)
        val saved = contracts.buscaPorExternalId("c-1005")!!
        assertEquals("100000000005/0005", saved.codigo)
        assertEquals(2, PaymentDatabase(context).paymentsOfContract(saved.id).size)

        val missing = api.loadContractFromApi("999999999999/9999").lces().last()
        assertTrue(missing.error is ContractNotFoundException)
        assertEquals("Contrato 999999999999/9999 não encontrado.", missing.error!!.message)
    }

    @Test
    fun listIsReadPageByPageThenOnlyWhatChangedAfterTheNewestStored() {
        val api = contractApi()

        // Only states that carry content are pages; the states that carry nothing but loading are
        // dropped.
        val pages = api.loadContractsFromApi(OrderValue.UPDATED_AT_DESC).lces().filter { it.content != null }
        // Five contracts arrive as pages of 2, 2 and 1, and only the last page has loading false.
        assertEquals(listOf(2, 2, 1), pages.map { it.content!!.size })
        assertEquals(listOf(true, true, false), pages.map { it.loading })
        assertNull(backend.lastRequest("mobile/data/listacontratos").param("DataMaiorQue"))
        assertEquals(5, contracts.orderedByDataDeDeclaracao(null).size)
        assertFalse(contracts.buscaPorExternalId("c-1002")!!.isCancelado)

        val shown = api.loadContractFromDatabase(contracts.buscaPorExternalId("c-1002")!!.id)
        assertFalse(shown.isCancelado)

        // The backend cancels one contract afterwards.
        val changed = backend.driver(CPF).getAsJsonArray("contratos")
                .map { it.asJsonObject }.first { it.get("Id").asString == "c-1002" }
        // The new date, 2024-05-01, is later than the newest stored date, 2024-04-02T16:00:00, so
        // this contract passes the next call's filter.
        changed.addProperty("DataAtualizacao", "2024-05-01T08:00:00")
        changed.addProperty("CancelamentoData", "2024-05-01T08:00:00")
        changed.addProperty("CancelamentoMotivo", "Carga cancelada")

        val again = api.loadContractsFromApi(OrderValue.UPDATED_AT_DESC).lces().filter { it.content != null }
        // The filter is the newest update date stored by the first read, not the date just set on
        // the backend.
        assertEquals("2024-04-02T16:00:00", backend.lastRequest("mobile/data/listacontratos").param("DataMaiorQue"))
        assertEquals(listOf("c-1002"), again.flatMap { it.content!! }.map { it.id })
        val merged = contracts.buscaPorExternalId("c-1002")!!
        assertTrue(merged.isCancelado)
        assertEquals("Carga cancelada", merged.cancelamentoMotivo)
        // The merged row is what loadContractFromDatabase reads, so the cancellation shows without
        // another request.
        assertTrue(api.loadContractFromDatabase(merged.id).isCancelado)
    }
}
