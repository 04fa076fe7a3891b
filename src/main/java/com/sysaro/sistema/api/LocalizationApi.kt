/*
 * Uploads stored location points to the server. Each Localization is reduced to latitude,
 * longitude and date before one synchronous call, and on success the same input list is handed
 * back as content.
 */
package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.ServerErrorException
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.LocalizationBackendModel
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import com.sysaro.sistema.database.model.Localization
import io.reactivex.Observable

class LocalizationApi(private val context: Context, private val api: ApiService) {

    fun syncLocalization(unsync: List<Localization>): Observable<LCE<List<Localization>>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        return LCE.createObservable<List<Localization>> {
            // The whole batch goes in a single request, and an empty list is still sent.
            val response = api.synchronousSyncLocalization(unsync.map {
                LocalizationBackendModel(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        date = it.date
                )
            }).execute()
            // An unsuccessful response becomes an error, so the positions stay unsynced; only
            // an accepted list is returned as content.
            if (!response.isSuccessful) {
                // The error carries the HTTP status message, not the response body.
                throw ServerErrorException(response.message())
            }
            // This returns the caller's own list unchanged. Nothing is read from the response
            // body.
            return@createObservable unsync
        }
    }

}
