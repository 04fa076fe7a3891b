package com.sysaro.sistema.api.model.ranking

import com.sysaro.sistema.api.model.StatusMessageBackendModel

/**
 * Response holding the award list. Every status field may be null.
 */
data class RankingAwardsBackendModel(
    val Premios: List<RankingAwardBackendModel>,
    override val status2: Int?,
    override val Result: Int?,
    override val Codigo: Int?,
    override val Mensagem: String?,
    override val ResultMensagem: String?
) : StatusMessageBackendModel
