package com.sysaro.sistema.api.model.ranking

import com.sysaro.sistema.api.model.StatusMessageBackendModel

/**
 * The points list plus the status fields required by StatusMessageBackendModel; every status field
 * may be null.
 */
data class RankingPointsBackendModel(
        val Pontos: List<RankingPointBackendModel>,

        override val Status: Int?,
        override val Codigo: Int?,
        override val Result: Int?,
        override val Mensagem: String?,
        override val ResultMensagem: String?
): StatusMessageBackendModel
