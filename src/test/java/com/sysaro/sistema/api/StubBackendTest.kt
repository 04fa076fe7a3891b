package com.sysaro.sistema.api

import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.api.server.Server
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.push.AppTest
import com.sysaro.sistema.push.CPF
import io.reactivex.Observable

/** Base of the API tests: the app against the backend stand-in, through the app's own Server. */
abstract class StubBackendTest : AppTest() {
    /** The app's Server, as BaseApplication builds it, for a driver registered on this device. */
    protected fun registeredApi(cpf: String = CPF): ApiService {
        user.setupRegister(cpf, "s3nha", backend.access(cpf) ?: "")
        user.commitRegister(cpf, "register-token")
        return Server(BuildConfig.API_URL, user, null, false).apiService()
    }

    protected fun <T> Observable<LCE<T>>.lces(): List<LCE<T>> = toList().blockingGet()
}
