package com.sysaro.sistema.api

import android.content.Context

import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable

import h.b.f_2

class ProofOfIncomesApi(private val context: Context,
                        private val api: ApiService) {

    /**
     * When offline, this returns UnconnectedErrorException at once and sends no request.
     */
    fun requestProofOfIncomes(): f_2<LCE<List<ProofOfIncomeFile>>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable {
                val res = api.requestProofOfIncomes().execute()

                if (res.c()) {
                    val body = res.a()

                    // A null body makes Result null, so it goes to the error branch with code 2. A
                    // null list on success becomes an empty list.
                    if (body?.Result == 0) body.ResultData ?: listOf()
                    else throw ServerErrorException(body?.Result ?: 2,
                            body?.ResultMensagem ?: "Erro desconhecido")
                } else throw ServerErrorException("Erro desconhecido")
            }

    fun downloadProofOfIncomeFile(filename: String): f_2<LCE<ProofOfIncomeFileDownload>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable {
                val res = api.downloadProofOfIncomesFile(filename).execute()

                if (res.c()) {
                    val body = res.a()

                    // A Result of 0 requires ResultData to be present, or the `!!` throws.
                    if (body?.Result == 0) body.ResultData!!
                    else throw ServerErrorException(body?.Result ?: 2,
                            body?.ResultMensagem ?: "Erro desconhecido")
                } else throw ServerErrorException("Erro desconhecido")
            }
}
