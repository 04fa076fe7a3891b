/*
 * Wraps two proof-of-income server calls in LCE observables and emits a single error at once when
 * the device has no network. Online, each runs a synchronous execute() inside
 * LCE.createObservable. A Result of 0 counts as success. Any other code, a missing body or an
 * unsuccessful HTTP response becomes a ServerErrorException.
 */
package com.sysaro.sistema.api

import android.content.Context

import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable

import io.reactivex.Observable

class ProofOfIncomesApi(private val context: Context,
                        private val api: ApiService) {

    fun requestProofOfIncomes(): Observable<LCE<List<ProofOfIncomeFile>>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable {
                val res = api.requestProofOfIncomes().execute()

                if (res.isSuccessful()) {
                    val body = res.body()

                    // A null body fails the == 0 test and reaches the error branch, where Result
                    // defaults to 2. A null ResultData on success becomes an empty list.
                    if (body?.Result == 0) body.ResultData ?: listOf()
                    else throw ServerErrorException(body?.Result ?: 2,
                            body?.ResultMensagem ?: "Erro desconhecido")
                } else throw ServerErrorException("Erro desconhecido")
            }

    fun downloadProofOfIncomeFile(filename: String): Observable<LCE<ProofOfIncomeFileDownload>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable {
                val res = api.downloadProofOfIncomesFile(filename).execute()

                if (res.isSuccessful()) {
                    val body = res.body()

                    // Unlike the listing, a success body without ResultData throws at !! instead
                    // of falling back to a default.
                    if (body?.Result == 0) body.ResultData!!
                    else throw ServerErrorException(body?.Result ?: 2,
                            body?.ResultMensagem ?: "Erro desconhecido")
                } else throw ServerErrorException("Erro desconhecido")
            }
}
