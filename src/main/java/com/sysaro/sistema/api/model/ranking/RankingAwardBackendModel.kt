package com.sysaro.sistema.api.model.ranking

/**
 * One entry of RankingAwardsBackendModel.Premios.
 */
data class RankingAwardBackendModel(
    val Descricao: String,
    val PalavraChave: String
)
