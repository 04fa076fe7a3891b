/*
 * Checks BalanceApi against the test backend. A registered driver's balance arrives as a stream of
 * LCE states that opens with loading and ends with content. A second BalanceApi, built on the same
 * context but pointed at an address that cannot be reached, still ends with that balance, read
 * back from UserDatabase, and no error. A CPF the backend refuses, with nothing stored for it,
 * ends in a ServerErrorException that carries the backend's message.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.database.database.UserDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BalanceApiTest : StubBackendTest() {

    @Test
    fun balanceIsReadStoredAndShownAgainWhenTheServerFails() {
        val api = registeredApi()
        val lces = BalanceApi(context, UserDatabase(context), api).get(CPF).lces()

        assertTrue(lces.first().loading)
        val saldo = lces.last().content!!
        // Released payments of the driver's live contracts; one payment is released only in 2099.
        assertEquals(6100.0, saldo.saldoLivre, 0.001)
        assertEquals(3500.0, saldo.saldoConfirmar, 0.001)
        // The total is the sum of the two parts above: 6100 free plus 3500 to confirm gives 9600.
        assertEquals(9600.0, saldo.saldoTotal, 0.001)

        // The same app with a backend that cannot be reached.
        val unreachable = Server("http://127.0.0.1:1/", user, null, false).apiService()
        val stored = BalanceApi(context, UserDatabase(context), unreachable).get(CPF).lces().last()
        // The first read stored the balance in UserDatabase on this context, so the failed request
        // ends with that value and not with an error.
        assertNull(stored.error)
        assertEquals(6100.0, stored.content!!.saldoLivre, 0.001)
    }

    @Test
    fun refusedBalanceWithNothingStoredIsAnError() {
        val unknown = "39053344705"
        // No register is committed for this CPF, so cpfReg is the CPF the Server sends, as
        // ServerHeadersTest shows.
        user.cpfReg = unknown
        val api = Server(BuildConfig.API_URL, user, null, false).apiService()

        val error = BalanceApi(context, UserDatabase(context), api).get(unknown).lces().last().error
        assertTrue(error is ServerErrorException)
        assertEquals("CPF não cadastrado.", error!!.message)
    }
}
