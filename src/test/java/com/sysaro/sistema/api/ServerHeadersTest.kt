/*
 * Checks the headers the app's Server puts on each request: platform, app version, device id and
 * CPF. When a committed register has set a default CPF, that CPF is sent. With no default CPF, the
 * CPF set as cpfReg is sent instead.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.core.util.VersaoUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class ServerHeadersTest : StubBackendTest() {

    @Test
    fun everyRequestNamesPlatformVersionDeviceAndDefaultCpf() {
        // Called first, so that the versao header carries the stored version, 5.9.5 here.
        VersaoUtil.updateVersao(context)
        user.setRegId("reg-device-1")
        registeredApi().balance().blockingFirst()

        val request = backend.lastRequest("mobile/saldo/index")
        assertEquals("Android", request.header("plataforma"))
        assertEquals("5.9.5", request.header("versao"))
        assertEquals("reg-device-1", request.header("id"))
        assertEquals(CPF, request.header("cpf"))
    }

    @Test
    fun withoutDefaultCpfTheCpfUnderRegistrationIsSent() {
        user.cpfReg = CPF
        Server(BuildConfig.API_URL, user, null, false).apiService().balance().blockingFirst()

        assertEquals(CPF, backend.lastRequest("mobile/saldo/index").header("cpf"))
    }
}
