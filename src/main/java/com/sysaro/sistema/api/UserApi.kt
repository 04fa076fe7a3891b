/*
 * Handles registration and device-token requests. It mixes ApiService calls wrapped in LCE
 * observables with blocking form posts made through HttpRequest. registerCommit and registerAuth
 * run synchronously inside LCE.createObservable, and updateRegId maps an ApiService observable
 * into loading, content or error values. registerError and register post forms to URLs built by
 * UrlUtil.
 */
package com.sysaro.sistema.api

import com.sysaro.sistema.api.server.backendModel.AuthResponse
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.api.server.backendModel.RegisterAuthData
import com.sysaro.sistema.api.server.backendModel.RegisterCommitResponse
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE

import com.github.kevinsawicki.http.HttpRequest

import io.reactivex.Observable

import org.json.JSONObject

class UserApi(private val urlUtil: UrlUtil,
              private val api: ApiService) {

    fun registerCommit(cpf: String, registerToken: String): Observable<LCE<RegisterCommitResponse>> =
            LCE.createObservable {
                // A missing body is replaced by a response that carries only a message, so callers
                // get content rather than an error.
                api.registerCommit(cpf, registerToken).execute().body() ?: RegisterCommitResponse(
                        message = "Erro ao efetuar a requisição")
            }

    fun registerAuth(body: RegisterAuthData): Observable<LCE<AuthResponse>> =
            LCE.createObservable { api.registerAuth(body).execute().body()!! }

    /**
     * Posts on the caller's thread and logs any failure instead of rethrowing it.
     */
    fun registerError(e: Exception, type: String) {
        try {
            val data = HashMap<String, String>()
            data["type"] = type
            data["errorLog"] = e.toString()

            val request = HttpRequest.post(urlUtil.registerError())
            request.form(data)
            request.body()
        } catch (e1: Exception) {
            timber.log.Timber.tag(UserApi::class.java.simpleName).e(e1)
        }
    }

    fun register(data: Map<String, String>): JSONObject? {
        val request = HttpRequest.post(urlUtil.registerAuth())
        request.form(data)

        val response = request.body()

        // A null or empty response gives null. Text that is not JSON makes the JSONObject
        // constructor throw a JSONException.
        return if (response?.isNotEmpty() == true) JSONObject(response) else null
    }

    fun updateRegId(cpf: String, tokenConfirmacao: String, otp: String): Observable<LCE<GenericResponse>> =
            api.updateRegId(cpf, tokenConfirmacao, otp)
                    .map { it: GenericResponse ->
                        LCE.content(it)
                    }
                    .onErrorReturn { it: Throwable ->
                        timber.log.Timber.tag(javaClass.name).e(it)

                        // Errors become LCE values, so the stream ends normally. startWith puts
                        // loading ahead of every value from the call.
                        LCE.error<GenericResponse>(it)
                    }
                    .startWith(LCE.loading())
}
