package com.sysaro.sistema.api

import com.sysaro.sistema.api.server.backendModel.AuthResponse
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.api.server.backendModel.RegisterAuthData
import com.sysaro.sistema.api.server.backendModel.RegisterCommitResponse
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE

import f.a.a.a.a

import h.b.f_2

import org.json.JSONObject

class UserApi(private val urlUtil: UrlUtil,
              private val api: ApiService) {

    fun registerCommit(cpf: String, registerToken: String): f_2<LCE<RegisterCommitResponse>> =
            LCE.createObservable {
                // A null body is replaced by a response holding only an error message, so no null
                // is passed on.
                api.registerCommit(cpf, registerToken).execute().a() ?: RegisterCommitResponse(
                        ResultMensagem = "Erro ao efetuar a requisição")
            }

    fun registerAuth(body: RegisterAuthData): f_2<LCE<AuthResponse>> =
            LCE.createObservable { api.registerAuth(body).execute().a()!! }

    /**
     * Any failure while reporting is only logged, so this method never throws to its caller.
     */
    fun registerError(e: Exception, type: String) {
        try {
            val data = HashMap<String, String>()
            data["type"] = type
            data["errorLog"] = e.toString()

            val request = a.a(urlUtil.registerError())
            request.a(data)
            request.a()
        } catch (e1: Exception) {
            o.a.a.a(UserApi::class.java.simpleName).e(e1)
        }
    }

    fun register(data: Map<String, String>): JSONObject? {
        val request = a.a(urlUtil.registerAuth())
        request.a(data)

        val response = request.a()

        // A null or empty reply gives null without parsing. A reply that is not JSON makes
        // JSONObject throw.
        return if (response?.isNotEmpty() == true) JSONObject(response) else null
    }

    /**
     * Throwables reaching the second lambda are logged and turned into LCE.error.
     */
    fun updateRegId(cpf: String, tokenConfirmacao: String, otp: String): f_2<LCE<GenericResponse>> =
            api.updateRegId(cpf, tokenConfirmacao, otp)
                    .a { it: GenericResponse ->
                        LCE.content(it)
                    }
                    .b { it: Throwable ->
                        o.a.a.a(javaClass.name).e(it)

                        LCE.error<GenericResponse>(it)
                    }
                    .a(LCE.loading())
}
