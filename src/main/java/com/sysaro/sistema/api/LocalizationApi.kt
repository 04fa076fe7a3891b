package com.sysaro.sistema.api

import android.content.Context
import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.LocalizationBackendModel
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable
import com.sysaro.sistema.database.model.Localization
import io.reactivex.Observable
import timber.log.Timber

class LocalizationApi(private val context: Context, private val api: ApiService) {

    fun syncLocalization(unsync: List<Localization>): Observable<LCE<List<Localization>>> {
        if (!context.isNetworkAvailable()) {
            return Observable.just(LCE.error(UnconnectedErrorException()))
        }
        return LCE.createObservable<List<Localization>> {
            // Only latitude, longitude and date are sent. Any other field of each Localization is
            // dropped.
            val response = api.synchronousSyncLocalization(unsync.map {
                LocalizationBackendModel(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        date = it.date
                )
            }).execute()
            // An unsuccessful response is only logged. The input list is still returned either
            // way, so the content does not tell whether the server accepted it.
            if (!response.isSuccessful) {
                Timber.tag(javaClass.name).e(response.message())
            }
            return@createObservable unsync
        }
    }

}
