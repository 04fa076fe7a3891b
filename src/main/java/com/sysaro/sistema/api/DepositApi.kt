/*
 * Sends a deposit schedule to ApiService and reports the outcome as an LCE stream of Boolean. The
 * network check runs first and short-circuits with an error item. The request itself runs
 * synchronously inside LCE.createObservable.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.backendModel.GenericResponse
import com.sysaro.sistema.api.server.backendModel.PaymentDepositBackendModel
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import io.reactivex.Observable

class DepositApi(private val context: Context, private val api: ApiService) {

    fun programacaodeposito(body: PaymentDepositBackendModel): Observable<LCE<Boolean>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        return LCE.createObservable<Boolean> {
            // A null body fails the cast and throws inside the block.
            val response = api.programacaodeposito(body).execute().body() as GenericResponse
            // A nonzero result is thrown with the whole response attached.
            if (response.result != 0) {
                throw ServerErrorException(response)
            }
            // This line is reached only when result is 0, so the value is always true.
            response.result == 0
        }
    }

}
