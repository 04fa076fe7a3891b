/*
 * Fetches campaigns and posts campaign answers through ApiService, wrapping each blocking call in
 * LCE.createObservable. When offline, both methods return a single error item without calling the
 * server.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.CampanhaBackendModel
import com.sysaro.sistema.api.server.backendModel.CampanhaRespostaBackendModel
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import com.sysaro.sistema.database.model.Campanha
import io.reactivex.Observable

class CampanhaApi(private val context: Context, private val api: ApiService) {

    fun campanhaList(): Observable<LCE<List<CampanhaBackendModel>>> {
        if (!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        return LCE.createObservable {
            // A null body gives an empty list instead of an error.
            api.campanhaList().execute().body()?.toList() ?: listOf()
        }
    }

    fun sync(unsync: List<Campanha>): Observable<LCE<List<Campanha>>> {
        if (!context.isNetworkAvailable()) return Observable.just(LCE.error(UnconnectedErrorException()))
        // Answers are posted one at a time. Only campaigns whose response has result 0 are
        // returned, so a null body or a nonzero code leaves that item out without failing. A null
        // entityId or resposta throws through the assertions.
        return LCE.createObservable {
            val result = ArrayList<Campanha>()
            unsync.forEach {
                val response: GenericResponse? =
                    api.campanhaResposta(CampanhaRespostaBackendModel(it.entityId!!, it.resposta!!)).execute().body()
                if (response?.result == 0)
                    result.add(it)
            }
            result
        }
    }

}
