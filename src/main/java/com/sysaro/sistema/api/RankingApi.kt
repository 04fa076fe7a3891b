/*
 * Exposes four ranking endpoints as observables of LCE values, each emitting one error when
 * offline. Online, each runs its call synchronously inside LCE.createObservable and unwraps the
 * body with !!. A missing body therefore throws a NullPointerException there, and no Result code
 * is checked, unlike ProofOfIncomesApi.
 */
package com.sysaro.sistema.api

import android.content.Context

import com.sysaro.sistema.api.exceptions.UnconnectedErrorException
import com.sysaro.sistema.api.model.ranking.RankingAwardsBackendModel
import com.sysaro.sistema.api.model.ranking.RankingBackendModel
import com.sysaro.sistema.api.model.ranking.RankingExtractBackendModel
import com.sysaro.sistema.api.model.ranking.RankingPointsBackendModel
import com.sysaro.sistema.api.server.interfaces.ApiService
import com.sysaro.sistema.core.LCE
import com.sysaro.sistema.core.util.isNetworkAvailable

import io.reactivex.Observable

class RankingApi(private val context: Context,
                 private val api: ApiService) {

    /**
     * The connectivity check runs when ranking() is called, not on subscription, so a kept
     * observable retains the branch chosen at creation.
     */
    fun ranking(): Observable<LCE<RankingBackendModel>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.ranking().execute().body()!! }

    fun points(): Observable<LCE<RankingPointsBackendModel>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.rankingPoints().execute().body()!! }

    fun extract(): Observable<LCE<RankingExtractBackendModel>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.extractPoints().execute().body()!! }

    fun awards(): Observable<LCE<RankingAwardsBackendModel>> =
            if (!context.isNetworkAvailable()) Observable.just(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.awards().execute().body()!! }
}
