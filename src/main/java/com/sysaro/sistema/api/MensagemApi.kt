/*
 * Lists messages from ApiService, giving an offline error item or the result of a synchronous call
 * wrapped by LCE.createObservable.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.MensagemBackendModel
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import io.reactivex.Observable

class MensagemApi(private val context: Context, private val api: ApiService) {

    fun list(): Observable<LCE<List<MensagemBackendModel>>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        return LCE.createObservable<List<MensagemBackendModel>> {
            // 0 is passed as is. A null body yields an empty list.
            api.mensagemList(0).execute().body()?.toList() ?: listOf()
        }
    }
}
