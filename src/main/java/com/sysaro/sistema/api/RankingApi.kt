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

import h.b.f_2

class RankingApi(private val context: Context,
                 private val api: ApiService) {

    /**
     * Each call checks the network first and returns UnconnectedErrorException without a request
     * when offline.
     */
    fun ranking(): f_2<LCE<RankingBackendModel>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.ranking().execute().a() }

    fun points(): f_2<LCE<RankingPointsBackendModel>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.rankingPoints().execute().a() }

    fun extract(): f_2<LCE<RankingExtractBackendModel>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.extractPoints().execute().a() }

    fun awards(): f_2<LCE<RankingAwardsBackendModel>> =
            if (!context.isNetworkAvailable()) f_2.b(LCE.error(UnconnectedErrorException()))
            else LCE.createObservable { api.awards().execute().a() }
}
