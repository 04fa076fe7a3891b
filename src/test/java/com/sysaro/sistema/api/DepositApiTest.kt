/*
 * Drives DepositApi.programacaodeposito against the test backend. A request with an empty token
 * has content true, and a wrong token is refused with a ServerErrorException that has both a
 * message and a title. A token made by TokenGenerator from the value stored at registration is
 * accepted. The test then reads the payment's balance from the backend's own data for the driver.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.server.backendModel.PaymentDepositBackendModel
import com.sysaro.sistema.core.TokenGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DepositApiTest : StubBackendTest() {

    @Test
    fun depositIsRequestedThenConfirmedOnlyWithTheRightToken() {
        val api = DepositApi(context, registeredApi())
        val deposit = PaymentDepositBackendModel(contratoId = "ctd-1", codigoContrato = "100000000001/0001", token = "",
                categoriaPagamento = "1", tipoConta = "ContaCorrente", idBanco = "001", agencia = "1234", dv = "",
                conta = "56789", digito = "0", valor = "200,5")

        // An empty token is the first step of the request, and its content is true.
        assertEquals(true, api.programacaodeposito(deposit).lces().last().content)

        deposit.token = "000000"
        val refused = api.programacaodeposito(deposit).lces().last().error
        assertTrue(refused is ServerErrorException)
        assertEquals("Token inválido.", refused!!.message)
        assertEquals("Atenção", (refused as ServerErrorException).title)

        // The one-time password as DepositActivity makes it, from the access value stored at registration.
        val generator = TokenGenerator(user.getOneTimePassword(CPF))
        generator.refresh()
        deposit.token = generator.oneTimePassword()
        assertEquals(true, api.programacaodeposito(deposit).lces().last().content)

        val payment = backend.driver(CPF).getAsJsonArray("contratos")
                .flatMap { it.asJsonObject.getAsJsonArray("Pagamentos") }.first { it.asJsonObject.get("Id").asString == "p-1001-1" }
        // The balance is read from the backend's data for this CPF, not from the app's database.
        assertEquals(999.5, payment.asJsonObject.get("Saldo").asDouble, 0.001)
    }
}
