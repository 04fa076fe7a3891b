/*
 * Fetches the form list from ApiService. It returns a single error item when offline and otherwise
 * wraps the synchronous call in LCE.createObservable.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.server.backendModel.FormData
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import io.reactivex.Observable

class ESeguroApi(val context: Context, private val api: ApiService) {

    fun formList(): Observable<LCE<List<FormData>>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        // The !! turns a missing body into a thrown NullPointerException rather than an empty
        // list.
        return LCE.createObservable<List<FormData>> { api.formList().execute().body()!! }
    }
}
